/*
 * Sets RESULT_OK and closes inside onCreate, so a step with nothing to edit still hands its caller
 * a result.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.os.Bundle;

/**
 * Dummy activity - automatically finishes immediately
 */
public class DummyWizardActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
