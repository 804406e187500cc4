/*
 * Abstract activity that requires subclasses to provide a public refresh method.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Activity;

public abstract class RefreshableActivity extends Activity {

    public abstract void refresh();
}
