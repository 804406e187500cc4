/*
 * Executes print jobs in the background and passes each one a handler that can post results back.
 */
package si.quasara.android.commons.task;

import android.os.AsyncTask;

import si.quasara.android.commons.printer.PrintJob;
import si.quasara.android.commons.printer.PrintingException;

public class PrintTask extends AsyncTask<PrintJob, Void, Void> {

  private TaskHandler handler;

  public PrintTask(TaskHandler handler) {
    super();
    this.handler = handler;
  }

  @Override
  protected Void doInBackground(PrintJob... jobs) {
    try {
      // Jobs run in the given order. The first PrintingException or runtime exception stops the
      // remaining jobs and posts a single error message.
      for (PrintJob job : jobs) {
        job.execute(handler);
      }
    } catch (PrintingException e) {
      handler.sendErrorMessage();
    } catch (RuntimeException e) {
      handler.sendErrorMessage();
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
  }

}
