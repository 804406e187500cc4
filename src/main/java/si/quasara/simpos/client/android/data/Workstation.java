/*
 * Mutable model of one POS workstation, holding its codes, uuid, disabled flag, the next sales
 * receipt number and the timestamp of its first issued document. The full constructor passes only
 * the name to NamedEntity, so no id is set there.
 */
package si.quasara.simpos.client.android.data;

import si.quasara.android.commons.data.NamedEntity;
import si.quasara.android.commons.datetime.Timestamp;

public class Workstation extends NamedEntity {
    private String code;
    private String orgUnitCode;
    private String uuid;
    private boolean disabled;
    /**
     * A boxed Long, so it stays null when the no-arg constructor is used or null is passed in.
     */
    private Long nextPosSalesReceiptNumber;
    /**
     * Null until assigned through the constructor or the setter.
     */
    private Timestamp firstIssuedDocumentTimestamp;

    public Workstation() {
    }

    /**
     * Stores every argument as given, with no checks, and passes only name to the superclass
     * constructor.
     */
    public Workstation(String name, String code, String orgUnitCode, String uuid, boolean disabled, Long nextPosSalesReceiptNumber, Timestamp firstIssuedDocumentTimestamp) {
        super(name);
        this.code = code;
        this.orgUnitCode = orgUnitCode;
        this.uuid = uuid;
        this.disabled = disabled;
        this.nextPosSalesReceiptNumber = nextPosSalesReceiptNumber;
        this.firstIssuedDocumentTimestamp = firstIssuedDocumentTimestamp;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrgUnitCode() {
        return orgUnitCode;
    }

    public void setOrgUnitCode(String orgUnitCode) {
        this.orgUnitCode = orgUnitCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Long getNextPosSalesReceiptNumber() {
        return nextPosSalesReceiptNumber;
    }

    public void setNextPosSalesReceiptNumber(Long nextPosSalesReceiptNumber) {
        this.nextPosSalesReceiptNumber = nextPosSalesReceiptNumber;
    }

    public Timestamp getFirstIssuedDocumentTimestamp() {
        return firstIssuedDocumentTimestamp;
    }

    public void setFirstIssuedDocumentTimestamp(Timestamp firstIssuedDocumentTimestamp) {
        this.firstIssuedDocumentTimestamp = firstIssuedDocumentTimestamp;
    }
}
