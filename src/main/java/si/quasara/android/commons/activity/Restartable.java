package si.quasara.android.commons.activity;

/** Represents an {@link android.app.Activity} that can be restarted */
public interface Restartable {

    public void restart();
}
