/*
 * Callback whose onFinish is called when a countdown finishes.
 */
package si.quasara.android.commons.gui;

public interface OnCountDownFinishListener {

    void onFinish();
}
