/*
 * Base class for background tasks that show a blocking progress dialog while they run and keep any
 * exception for the completion step on the UI thread. Subclasses supply the dialog text, do their
 * work in doInBackground, record failures with setException and call dismissProgressDialog when
 * they finish.
 */
package si.quasara.android.commons.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class AbstractLongRunningTask<RESULT> extends AsyncTask<Void, Void, RESULT> {

  private Context context;
  /**
   * Read in onPreExecute and again when dismissing, so change it only before execute. When it is
   * false, no dialog is created.
   */
  private boolean showProgressDialog = true;
  private ProgressDialog progressDialog;
  private Exception exception;

  public AbstractLongRunningTask(Context context) {
    this.context = context;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    if (showProgressDialog) {
      // The dialog is indeterminate and not cancelable, so the user cannot close it; only
      // dismissProgressDialog removes it.
      progressDialog = ProgressDialog.show(context, getDialogTitle(), getDialogMessage(), true, false);
    }
  }

  protected abstract String getDialogTitle();
  protected abstract String getDialogMessage();

  public void setShowProgressDialog(boolean showProgressDialog) {
    this.showProgressDialog = showProgressDialog;
  }

  protected void setException(Exception exception) {
    this.exception = exception;
  }

  public Exception getException() {
    return exception;
  }

  protected void dismissProgressDialog() {
    if (showProgressDialog) {
      progressDialog.dismiss();
    }
  }

  protected Context getContext() {
    return context;
  }
}
