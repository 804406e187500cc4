/*
 * HTTP task subtype with the same constructor and behaviour; subclasses still supply
 * createRequest.
 */
package si.quasara.android.commons.task;

import android.content.Context;

public abstract class RestTask extends HttpTask {

  public RestTask(Context context, String dialogTitle, String dialogMessage, ResultTaskCallback callback) {
    super(context, dialogTitle, dialogMessage, callback);
  }
}
