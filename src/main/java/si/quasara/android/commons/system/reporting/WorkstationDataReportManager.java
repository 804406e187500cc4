/*
 * Schedules and cancels the periodic reporter job through WorkManager. The caller chooses a name,
 * which serves both as the unique work name and as the tag.
 */
package si.quasara.android.commons.system.reporting;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class WorkstationDataReportManager {

  private final Context context;

  public WorkstationDataReportManager(Context context) {
    this.context = context;
  }

  public void startReporting(
      Class<? extends AbstractWorkstationDataReporter> workstationDataReporterClass,
      String uniqueName) {

    // The job runs only while a network connection is available; otherwise WorkManager defers it.
    Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
    PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(
        workstationDataReporterClass, AbstractWorkstationDataReporter.DEFAULT_REPORT_INTERVAL, TimeUnit.MILLISECONDS)
        .setConstraints(constraints).addTag(uniqueName).build();
    // KEEP leaves an already scheduled job with this name untouched. Calling again, even with a
    // different reporter class, changes nothing until the job is stopped.
    WorkManager.getInstance(context).enqueueUniquePeriodicWork(uniqueName, ExistingPeriodicWorkPolicy.KEEP, workRequest);
  }

  public void stopReporting(String uniqueName) {
    // Cancels by tag, which matches because startReporting added the unique name as a tag.
    WorkManager.getInstance(context).cancelAllWorkByTag(uniqueName);
  }
}
