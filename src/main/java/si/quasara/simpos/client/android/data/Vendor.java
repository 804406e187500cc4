/*
 * Mutable model of the POS owner: tax data, addresses, an optional mobile premises type, building
 * identifiers and certificate data. Both addresses start as empty GeographicAddress objects and
 * certData starts as CertData.EMPTY, so a freshly built Vendor has no null address or certificate
 * until a setter passes null. isMobileBusinessPremises is derived from mobileOrgUnitType rather
 * than stored separately.
 */
package si.quasara.simpos.client.android.data;

import si.quasara.android.commons.data.NamedEntity;
import si.quasara.android.commons.fiscalisation.CertData;

/**
 * Information about the vendor - owner of a POS.
 */

public class Vendor extends NamedEntity {
    private String taxNumber;
    private boolean isVatLiable;
    /**
     * Starts as an empty instance rather than null, so callers can read or fill its fields without
     * a null check on a new Vendor.
     */
    private GeographicAddress geographicAddress = new GeographicAddress();
    private String openingTime;

    /**
     * Also acts as the mobile-premises flag: isMobileBusinessPremises is true exactly when this is
     * non-null.
     */
    private MobileOrgUnitType mobileOrgUnitType;
    private String cadastralMunicipalityNumber;
    private String buildingNumber;
    private String buildingSegment;
    /**
     * Defaults to the shared CertData.EMPTY instance instead of null.
     */
    private CertData certData = CertData.EMPTY;
    private boolean registeredToFurs = false;

    /**
     * Kept separate from geographicAddress, so the premises address can differ from the vendor's
     * own address; it also starts as an empty instance.
     */
    private GeographicAddress businessPremisesGeographicAddress = new GeographicAddress();

    public Vendor() {
    }

    public Vendor(long id, String name) {
        super(id, name);
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public boolean isVatLiable() {
        return isVatLiable;
    }

    public void setIsVatLiable(boolean vatLiable) {
        isVatLiable = vatLiable;
    }

    public GeographicAddress getGeographicAddress() {
        return geographicAddress;
    }

    public void setGeographicAddress(GeographicAddress geographicAddress) {
        this.geographicAddress = geographicAddress;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public MobileOrgUnitType getMobileOrgUnitType() {
        return mobileOrgUnitType;
    }

    public void setMobileOrgUnitType(MobileOrgUnitType mobileOrgUnitType) {
        this.mobileOrgUnitType = mobileOrgUnitType;
    }

    public String getCadastralMunicipalityNumber() {
        return cadastralMunicipalityNumber;
    }

    public void setCadastralMunicipalityNumber(String cadastralMunicipalityNumber) {
        this.cadastralMunicipalityNumber = cadastralMunicipalityNumber;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public String getBuildingSegment() {
        return buildingSegment;
    }

    public void setBuildingSegment(String buildingSegment) {
        this.buildingSegment = buildingSegment;
    }

    public CertData getCertData() {
        return certData;
    }

    public void setCertData(CertData certData) {
        this.certData = certData;
    }

    public boolean isRegisteredToFurs() {
        return registeredToFurs;
    }

    public void setRegisteredToFurs(boolean registeredToFurs) {
        this.registeredToFurs = registeredToFurs;
    }

    /**
     * No separate boolean is stored; setting a type makes this true and setting null makes it
     * false again.
     */
    public boolean isMobileBusinessPremises() {
        return this.mobileOrgUnitType != null;
    }

    public GeographicAddress getBusinessPremisesGeographicAddress() {
        return businessPremisesGeographicAddress;
    }

    public void setBusinessPremisesGeographicAddress(GeographicAddress businessPremisesGeographicAddress) {
        this.businessPremisesGeographicAddress = businessPremisesGeographicAddress;
    }
}
