/*
 * Runs as a WorkManager background job that collects workstation details from subclass hooks and
 * posts them to a reporting service in two requests. doWork checks isReady and then calls report.
 * report sends the basic record first and the extended record second, and each record is built
 * fresh from the abstract getters when it is sent. Any exception from either request ends the run
 * with a failure result, so if the basic send fails, the extended one is never attempted.
 */
package si.quasara.android.commons.system.reporting;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;

import si.quasara.android.commons.HttpRequestException;

public abstract class AbstractWorkstationDataReporter extends Worker implements WorkstationDataReporter {

  private static final String TAG = "WorkstationDataReporter";

  /**
   * Checked on every run. When it returns false, the run sends nothing but still returns success.
   */
  protected abstract boolean isReady();
  protected abstract String getWorkstationUUID();
  protected abstract String getWorkstationName();
  protected abstract String getWorkstationCode();
  protected abstract String getReceiptHeader();
  protected abstract String getTaxNumber();
  protected abstract String getAppVersion();
  protected abstract String getDbVersion();
  protected abstract Integer getFreeSpacePercentage();
  protected abstract Integer getFreeSpaceMegabytes();
  protected abstract WorkstationType getWorkstationType();
  protected abstract String getRuntimeInstanceId();
  protected abstract Integer getRuntimeMinutes();
  protected abstract String getOperatingSystem();
  protected abstract String getJavaVersion();
  protected abstract String getOrganizationUnit();
  protected abstract Integer getReceiptCountForLast30Days();

  /**
   * The period the report manager uses when scheduling: 3,600,000 ms is one hour.
   */
  public static final long DEFAULT_REPORT_INTERVAL = 3600000l;

  public AbstractWorkstationDataReporter(Context context, WorkerParameters parameters) {
    super(context, parameters);
  }

  @Override
  public ListenableWorker.Result doWork() {
    Log.d(TAG, "Reporting ...");

    try {
      if (isReady()) {
        report();
      }
      Log.d(TAG, "Reporting success");
      return ListenableWorker.Result.success();
    } catch (Exception e) {
      Log.d(TAG, "Reporting failed");
      return ListenableWorker.Result.failure();
    }
  }

  @Override
  public void report() throws IOException, HttpRequestException {
    reportWorkstationData();
    reportExtendedWorkstationData();

    Log.d(TAG, "Reporting workstation data ...");
  }

  private void reportWorkstationData() throws IOException, HttpRequestException {
    WorkstationData workstationData = getWorkstationData();
    new ReportWorkstationDataRequest(workstationData, getApplicationContext()).send();
  }

  private void reportExtendedWorkstationData() throws IOException, HttpRequestException {
    ExtendedWorkstationData extendedWorkstationData = getExtendedWorkstationData();
    new ReportExtWorkstationDataRequest(extendedWorkstationData, getApplicationContext()).send();
  }

  private WorkstationData getWorkstationData() {
    return new WorkstationData(
        getWorkstationUUID(),
        getWorkstationName(),
        getWorkstationCode(),
        getReceiptHeader(),
        getTaxNumber(),
        getWorkstationType(),
        getAppVersion(),
        getOrganizationUnit()
    );
  }

  /**
   * Repeats the eight basic fields and adds runtime and storage figures. The vpnIp argument is
   * always passed as null here. Every getter is called again, so these values can differ from
   * those sent in the basic request.
   */
  private ExtendedWorkstationData getExtendedWorkstationData() {
    return new ExtendedWorkstationData(
        getWorkstationUUID(),
        getWorkstationName(),
        getWorkstationCode(),
        getReceiptHeader(),
        getTaxNumber(),
        getWorkstationType(),
        getAppVersion(),
        getDbVersion(),
        getFreeSpacePercentage(),
        getFreeSpaceMegabytes(),
        getRuntimeInstanceId(),
        getRuntimeMinutes(),
        getOperatingSystem(),
        getJavaVersion(),
        getOrganizationUnit(),
        null,
        getReceiptCountForLast30Days()
    );
  }

}
