/*
 * One wizard step: shows its intro dialog, launches its activity for a result and supplies the id
 * saved as progress.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.content.Context;

public interface SetupWizardStep {

    void showInitDialog(Context context, WizardStepProcessHandler handler);

    void startStepActivityForResult(Activity activity, int requestCode);

    String getId();

}
