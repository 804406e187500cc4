/*
 * Sends an HTTP request on a background thread behind a progress dialog and passes the outcome to
 * a callback on the UI thread. Subclasses build the request in createRequest. doInBackground
 * returns the response body, or returns the null sentinel and stores a message. onPostExecute
 * dismisses the dialog and then calls onTaskCompleted or onTaskFailed.
 */
package si.quasara.android.commons.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.HttpRequestException;
import si.quasara.android.commons.R;

public abstract class HttpTask extends AsyncTask<Void, String, String> {

  public static final String CLIENT_VERSION_TOO_OLD_MESSAGE = "client_version_too_old";

  /**
   * A null sentinel meaning failure. Any null result, including a null body from a successful
   * response, goes to onTaskFailed.
   */
  private static final String ERROR = null;

  private Context context;
  private String dialogTitle;
  private String dialogMessage;
  private ProgressDialog progressDialog;
  /**
   * Written on the background thread and read in onPostExecute. It starts empty.
   */
  private String errorMessage = "";
  private ResultTaskCallback callback;

  protected abstract HttpRequest createRequest();

  public HttpTask(Context context, String dialogTitle, String dialogMessage, ResultTaskCallback callback) {
    this.context = context;
    this.callback = callback;
    this.dialogTitle = dialogTitle;
    this.dialogMessage = dialogMessage;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog = ProgressDialog.show(context, dialogTitle, dialogMessage, true, false);
  }

  @Override
  protected String doInBackground(Void... params) {
    HttpRequest httpRequest = createRequest();
    try {
      return httpRequest.send().getContent();

    } catch (IOException e) {
      errorMessage = e.getMessage() + " " + e.getClass();
      return ERROR;
    } catch (HttpRequestException e) {
      // An exact match on the server's error text replaces the message with the localized
      // client-version text. Other HTTP errors keep the exception's message and class.
      if (e.getErrorMessage().equals(CLIENT_VERSION_TOO_OLD_MESSAGE)) {
        errorMessage = context.getString(R.string.client_version_too_old);
      } else {
        errorMessage = e.getMessage() + " " + e.getClass();
      }

      return ERROR;
    } catch (Exception e) {
      errorMessage = e.getMessage() + " " + e.getClass();
      return ERROR;
    }
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    progressDialog.dismiss();

    if (result != ERROR) {
      callback.onTaskCompleted(result);
    } else {
      callback.onTaskFailed(errorMessage);
    }
  }

  public Context getContext() {
    return context;
  }

}
