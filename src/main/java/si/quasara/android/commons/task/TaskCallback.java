/*
 * Completion contract for tasks without a result, with a message on failure.
 */
package si.quasara.android.commons.task;

public interface TaskCallback {

  void onTaskCompleted();
  void onTaskFailed(String message);

}
