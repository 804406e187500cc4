/*
 * Holds the extended workstation figures on top of the inherited basic record: database version,
 * free space, runtime instance and minutes, operating system, Java version, VPN address and a
 * 30-day receipt count. The reporter fills it through the full constructor, and the extended
 * request serializes the whole object, inherited fields included, with Gson.
 */
package si.quasara.android.commons.system.reporting;

public class ExtendedWorkstationData extends WorkstationData {

  private String databaseVersion;
  /**
   * The numeric values are boxed Integers, so each may be null. The reporter passes on whatever
   * its subclass getters return without checking.
   */
  private Integer freeSpacePercentage;
  private Integer freeSpaceMegabytes;
  private String runtimeInstanceId;
  private Integer runtimeMinutes;
  private String operatingSystem;
  private String javaVersion;
  /**
   * The reporter's constructor call sets this to null, so only setVpnIp can give it a value.
   */
  private String vpnIp;
  private Integer last30DaysReceiptCount;

  /**
   * Leaves every field null. Gson and other reflection-based mappers can use it to create
   * instances.
   */
  public ExtendedWorkstationData() {
  }

  /**
   * The argument order differs from the field order: organizationUnit comes after javaVersion but
   * is passed to the superclass, and vpnIp sits just before the receipt count. Callers must match
   * this order exactly, because many neighbouring parameters share a type and a swap still
   * compiles.
   */
  public ExtendedWorkstationData(String uuid,
                                 String name,
                                 String code,
                                 String receiptHeader,
                                 String taxNumber,
                                 WorkstationType type,
                                 String version,
                                 String databaseVersion,
                                 Integer freeSpacePercentage,
                                 Integer freeSpaceMegabytes,
                                 String runtimeInstanceId,
                                 Integer runtimeMinutes,
                                 String operatingSystem,
                                 String javaVersion,
                                 String organizationUnit,
                                 String vpnIp,
                                 Integer last30DaysReceiptCount) {

    // The eight basic values go to WorkstationData first, and the remaining nine are stored here.
    super(uuid, name, code, receiptHeader, taxNumber, type, version, organizationUnit);
    this.databaseVersion = databaseVersion;
    this.freeSpacePercentage = freeSpacePercentage;
    this.freeSpaceMegabytes = freeSpaceMegabytes;
    this.runtimeInstanceId = runtimeInstanceId;
    this.runtimeMinutes = runtimeMinutes;
    this.operatingSystem = operatingSystem;
    this.javaVersion = javaVersion;
    this.vpnIp = vpnIp;
    this.last30DaysReceiptCount = last30DaysReceiptCount;
  }

  public String getDatabaseVersion() {
    return databaseVersion;
  }

  public void setDatabaseVersion(String databaseVersion) {
    this.databaseVersion = databaseVersion;
  }

  public Integer getFreeSpacePercentage() {
    return freeSpacePercentage;
  }

  public void setFreeSpacePercentage(Integer freeSpacePercentage) {
    this.freeSpacePercentage = freeSpacePercentage;
  }

  public Integer getFreeSpaceMegabytes() {
    return freeSpaceMegabytes;
  }

  public void setFreeSpaceMegabytes(Integer freeSpaceMegabytes) {
    this.freeSpaceMegabytes = freeSpaceMegabytes;
  }

  public String getRuntimeInstanceId() {
    return runtimeInstanceId;
  }

  public void setRuntimeInstanceId(String runtimeInstanceId) {
    this.runtimeInstanceId = runtimeInstanceId;
  }

  public Integer getRuntimeMinutes() {
    return runtimeMinutes;
  }

  public void setRuntimeMinutes(Integer runtimeMinutes) {
    this.runtimeMinutes = runtimeMinutes;
  }

  public String getOperatingSystem() {
    return operatingSystem;
  }

  public void setOperatingSystem(String operatingSystem) {
    this.operatingSystem = operatingSystem;
  }

  public String getJavaVersion() {
    return javaVersion;
  }

  public void setJavaVersion(String javaVersion) {
    this.javaVersion = javaVersion;
  }

  public String getVpnIp() {
    return vpnIp;
  }

  public void setVpnIp(String vpnIp) {
    this.vpnIp = vpnIp;
  }

  public Integer getLast30DaysReceiptCount() {
    return last30DaysReceiptCount;
  }

  public void setLast30DaysReceiptCount(Integer last30DaysReceiptCount) {
    this.last30DaysReceiptCount = last30DaysReceiptCount;
  }

}
