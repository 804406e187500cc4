/*
 * Handler that turns incoming messages into ok or error callbacks on its looper's thread.
 */
package si.quasara.android.commons.task;

import android.os.Handler;
import android.os.Message;

public abstract class TaskHandler extends Handler {

  private final int OK_WHAT = 0;
  private final int ERROR_WHAT = 99;

  public abstract void handleOk();
  public abstract void handleError();

  @Override
  public void handleMessage(Message msg) {
    // Only a what of 99 counts as an error; 0 and every other code go to handleOk.
    if (msg.what == ERROR_WHAT) {
      handleError();
    } else {
      handleOk();
    }
  }

  public boolean sendErrorMessage() {
    return sendEmptyMessage(ERROR_WHAT);
  }

  public boolean sendOkMessage() {
    return sendEmptyMessage(OK_WHAT);
  }
}
