/*
 * Mutable payload that InitRegistrationRequest serialises to JSON as the body of the
 * start-registration call: company details, a receipt header, a free-text comment and the origin
 * country.
 */
package si.quasara.simpos.client.android.lite.registration;

public class InitData {
    private CompanyInfo companyInfo;
    private String header;
    private String comment;
    private OriginCountry originCountry;

    /**
     * No checks are made, so any field may be null, and the setters can replace each value before
     * the object is serialised.
     */
    public InitData(CompanyInfo companyInfo, String header, String comment, OriginCountry originCountry) {
        this.companyInfo = companyInfo;
        this.header = header;
        this.comment = comment;
        this.originCountry = originCountry;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public OriginCountry getOriginCountry() {
        return originCountry;
    }

    public void setOriginCountry(OriginCountry originCountry) {
        this.originCountry = originCountry;
    }
}
