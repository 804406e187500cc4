package si.quasara.android.commons.system.reporting;

/**
 * The payload for the workstation report. Gson reads fields, not getters, so every field here is
 * part of the sent JSON.
 */
public class WorkstationData {

  private String uuid;
  private String name;
  private String code;
  private String receiptHeader;
  private String taxNumber;
  private WorkstationType type;
  private String version;
  private String organizationUnit;

  public WorkstationData() {
  }

  public WorkstationData(String uuid,
                         String name,
                         String code,
                         String receiptHeader,
                         String taxNumber,
                         WorkstationType type,
                         String version,
                         String organizationUnit) {
    this.uuid = uuid;
    this.name = name;
    this.code = code;
    this.receiptHeader = receiptHeader;
    this.taxNumber = taxNumber;
    this.type = type;
    this.version = version;
    this.organizationUnit = organizationUnit;
  }

  public String getUuid() {
    return uuid;
  }

}
