/*
 * Variant for work without a result: run executes in the background, and completion or failure
 * goes to a callback that takes no value.
 */
package si.quasara.android.commons.task;

import android.content.Context;

public abstract class NoResultLongRunningTask extends AbstractLongRunningTask<Void> {

  private TaskCallback callback;

  protected abstract void run() throws Exception;

  public NoResultLongRunningTask(Context context, TaskCallback callback) {
    super(context);
    this.callback = callback;
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      run();
    } catch (Exception e) {
      setException(e);
    }
    // Always null; onPostExecute judges success from the stored exception.
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    // Dismisses the dialog first, then calls onTaskCompleted if run threw nothing, or onTaskFailed
    // with the exception message.
    dismissProgressDialog();

    if (getException() == null) {
      callback.onTaskCompleted();
    } else {
      callback.onTaskFailed(getException().getMessage());
    }
  }

  /**
   * An interrupt ends the sleep early. The interrupted flag is set again so callers can see it.
   */
  protected void delay(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
    }
  }
}
