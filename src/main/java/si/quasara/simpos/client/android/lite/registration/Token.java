/*
 * Serializable registration token as held on the client: id, invoice header, creation time,
 * company details, optional approval, acquire and cancellation records, a comment, an origin
 * country and the latest deprecated app version. The token counts as canceled exactly when a
 * cancellation record is present. Equality and hashing compare every field except the acquire
 * record, so two tokens that differ only there compare equal.
 */
package si.quasara.simpos.client.android.lite.registration;

import java.io.Serializable;
import java.util.Date;

import si.quasara.android.commons.Version;

public class Token implements Serializable {
    private String id;
    private String invoiceHeader;
    private Date createdTimestamp;
    private CompanyInfo companyInfo;
    private ApprovalInfo approvalInfo;
    private AcquireInfo acquireInfo;
    private CancellationInfo cancellationInfo;
    private String comment;
    private OriginCountry originCountry;
    /**
     * May be null; the getter then supplies version 1.0.0 in its place.
     */
    private Version latestDeprecatedVersion;

    public Token(String id, String invoiceHeader, Date createdTimestamp, CompanyInfo companyInfo, ApprovalInfo approvalInfo, AcquireInfo acquireInfo, CancellationInfo cancellationInfo, String comment, OriginCountry originCountry, Version latestDeprecatedVersion) {
        this.id = id;
        this.invoiceHeader = invoiceHeader;
        this.createdTimestamp = createdTimestamp;
        this.companyInfo = companyInfo;
        this.approvalInfo = approvalInfo;
        this.acquireInfo = acquireInfo;
        this.cancellationInfo = cancellationInfo;
        this.comment = comment;
        this.originCountry = originCountry;
        this.latestDeprecatedVersion = latestDeprecatedVersion;
    }

    public String getId() {
        return id;
    }

    public String getInvoiceHeader() {
        return invoiceHeader;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public ApprovalInfo getApprovalInfo() {
        return approvalInfo;
    }

    public AcquireInfo getAcquireInfo() {
        return acquireInfo;
    }

    public Date getCreatedTimestamp() {
        return createdTimestamp;
    }

    public CancellationInfo getCancellationInfo() {
        return cancellationInfo;
    }

    public String getComment() {
        return comment;
    }

    public OriginCountry getOriginCountry() {
        return originCountry;
    }

    /**
     * Only the presence of a cancellationInfo marks the token canceled; the record's contents are
     * not looked at.
     */
    public boolean isCanceled() {
        return cancellationInfo != null;
    }

    /**
     * When no version is stored, a new 1.0.0 Version is created on each call, so callers always
     * get a non-null value.
     */
    public Version getLatestDeprecatedVersion() {
        return latestDeprecatedVersion != null ? latestDeprecatedVersion : new Version("1.0.0");
    }

    /**
     * id, invoiceHeader, createdTimestamp and companyInfo are used without null checks and must be
     * set, and originCountry is compared by identity as an enum. A stored null
     * latestDeprecatedVersion equals only another null, not a stored 1.0.0, although the getter
     * returns 1.0.0 for both.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Token token = (Token) o;

        if (!id.equals(token.id)) return false;
        if (!invoiceHeader.equals(token.invoiceHeader)) return false;
        if (!createdTimestamp.equals(token.createdTimestamp)) return false;
        if (!companyInfo.equals(token.companyInfo)) return false;
        if (approvalInfo != null ? !approvalInfo.equals(token.approvalInfo) : token.approvalInfo != null) return false;
        if (cancellationInfo != null ? !cancellationInfo.equals(token.cancellationInfo) : token.cancellationInfo != null)
            return false;
        if (comment != null ? !comment.equals(token.comment) : token.comment != null) return false;
        if (originCountry != token.originCountry) return false;
        return (latestDeprecatedVersion != null ? latestDeprecatedVersion.equals(token.latestDeprecatedVersion) : token.latestDeprecatedVersion == null);
    }

    /**
     * Mirrors equals, with the same fields in the same order and 0 for nullable fields that are
     * absent; acquireInfo is left out so that equal tokens hash alike.
     */
    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + invoiceHeader.hashCode();
        result = 31 * result + createdTimestamp.hashCode();
        result = 31 * result + companyInfo.hashCode();
        result = 31 * result + (approvalInfo != null ? approvalInfo.hashCode() : 0);
        result = 31 * result + (cancellationInfo != null ? cancellationInfo.hashCode() : 0);
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (originCountry != null ? originCountry.hashCode() : 0);
        result = 31 * result + (latestDeprecatedVersion != null ? latestDeprecatedVersion.hashCode() : 0);
        return result;
    }
}
