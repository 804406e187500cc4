package si.quasara.android.commons.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import si.quasara.android.commons.gui.DipHelper;

/** Can detect a left-to-right or right-to-left finger swipe */
public abstract class LeftRightSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        if (Math.abs(e1.getY() - e2.getY()) > DipHelper.getRelSwipeMaxOffPath()) {
            // Swipe is too vertical.
            return false;
        }

        // Right to Left Swipe
        if (((e1.getX() - e2.getX()) > DipHelper.getRelSwipeMinDistance())
                && (Math.abs(velocityX) > DipHelper.getRelSwipeThresholdVelocity())) {
            handleRightToLeftFling((int) e1.getX(), (int) e1.getY());
        }
        // Left to Right Swipe
        else if (((e2.getX() - e1.getX()) > DipHelper.getRelSwipeMinDistance())
                && (Math.abs(velocityX) > DipHelper.getRelSwipeThresholdVelocity())) {
            handleLeftToRightFling((int) e1.getX(), (int) e1.getY());
        }
        return false;
    }

    /** Called when user performs a left-to-right finger swipe */
    protected abstract void handleLeftToRightFling(int tapX, int tapY);

    /** Called when user performs a right-to-left finger swipe */
    protected abstract void handleRightToLeftFling(int tapX, int tapY);
}
