/*
 * Runs a subclass's run method in the background, dismisses the dialog, then reports the result or
 * the failure to a result callback.
 */
package si.quasara.android.commons.task;

import android.content.Context;

public abstract class LongRunningTask<RESULT> extends AbstractLongRunningTask<RESULT> {

  private ResultTaskCallback callback;

  protected abstract RESULT run() throws Exception;

  public LongRunningTask(Context context, ResultTaskCallback callback) {
    super(context);
    this.callback = callback;
  }

  @Override
  protected RESULT doInBackground(Void... params) {
    try {
      return run();
    } catch (Exception e) {
      setException(e);
      return null;
    }
  }

  @Override
  protected void onPostExecute(RESULT result) {
    super.onPostExecute(result);
    dismissProgressDialog();

    if (getException() == null) {
      callback.onTaskCompleted(result);
    } else {
      // Passes only the exception message, which may be null.
      callback.onTaskFailed(getException().getMessage());
    }
  }
}
