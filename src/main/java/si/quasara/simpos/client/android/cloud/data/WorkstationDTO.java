/*
 * Holds one workstation record of the cloud data model: an inherited id and name, plus codes, a
 * disabled flag, a uuid, a template workstation and receipt-numbering data, each read and written
 * through its own getter and setter.
 */
package si.quasara.simpos.client.android.cloud.data;

import si.quasara.android.commons.datetime.Timestamp;

public class WorkstationDTO extends NamedEntity<String> {

  private String pairingCode;
  private String code;
  private String orgUnitCode;
  private boolean disabled;

  private String uuid;


  /**
   * Points to another workstation by id and name only, not by a full embedded record.
   */
  private WorkstationReference template;

  /**
   * Boxed, so it can be null when no next receipt number has been set.
   */
  private Long nextPosSalesReceiptNumber;

  private Timestamp firstIssuedDocumentTimestamp;


  public WorkstationDTO() {

  }

  /**
   * Passes a null id to the parent, so a workstation built here has a code and name but no id
   * until one is assigned elsewhere.
   */
  public WorkstationDTO(String code, String name) {
    super(null, name);
    this.code = code;
  }

  public String getPairingCode() {
    return pairingCode;
  }

  public void setPairingCode(String pairingCode) {
    this.pairingCode = pairingCode;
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



  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }


  public WorkstationReference getTemplate() {
    return template;
  }

  public void setTemplate(WorkstationReference template) {
    this.template = template;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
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

  /**
   * Prints only pairing code, code, name, org unit code and the disabled flag; id, uuid, template,
   * next receipt number and first-issued timestamp are left out.
   */
  @Override
  public String toString() {
    return "WorkstationDTO{" +
            "pairingCode='" + pairingCode + '\'' +
            ", code='" + code + '\'' +
            ", name='" + getName() + '\'' +
            ", orgUnitCode='" + orgUnitCode + '\'' +
            ", disabled=" + disabled +
            '}';
  }
}
