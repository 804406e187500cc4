/*
 * Runs a first-run setup wizard over a fixed, ordered list of SetupWizardStep objects and keeps
 * progress in the default shared preferences. The saved value is the id of the last step that was
 * finished or skipped, and getNextStepIndex turns it into the position of the step to run next.
 * Each step first shows its own dialog through a WizardStepProcessHandler. The user then either
 * starts the step's activity, with the step index as request code, or skips it. A successful
 * result or a skip saves the step id and moves on, and the wizard finishes once the saved id
 * equals LAST_STEP_ID.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.activity.ServiceActivity;

public class SetupWizardActivity extends Activity {

    private SharedPreferences settings;
    /**
     * Key under which the id of the most recently completed or skipped step is saved; an absent
     * value means no step is done yet.
     */
    private static final String SETUP_WIZARD_STEP_PREFERENCE = "SETUP_WIZARD_STEP";
    /**
     * Saving this id marks setup as finished, both for this activity and for isSetupNeeded.
     */
    private static final String LAST_STEP_ID = "PRINTER_SETUP_WIZARD_STEP";
    private SetupWizardStep currentStep;
    /**
     * Position of currentStep in steps; it is also the request code when a step activity is
     * launched.
     */
    private int currentStepIndex;
    private List<SetupWizardStep> steps = new ArrayList<SetupWizardStep>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_wizard);
        TextView welcome = (TextView) this.findViewById(R.id.welcome_text_view);
        welcome.setText(Html.fromHtml(getString(R.string.welcome_text)));
        welcome.setMovementMethod(LinkMovementMethod.getInstance());
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        // Runs before initSteps on each creation of the activity.
        new InitialDataHelper(this).createDataIfNecessary();

        initSteps();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wizzard_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        int id = menuitem.getItemId();
        if (id == R.id.service_menu_item) {
            Intent intent = new Intent(this, ServiceActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(menuitem);
    }

    /**
     * Takes a View so it fits a layout onClick binding; it starts at whatever step the saved
     * preference points to, not necessarily the first.
     */
    public void startSetupWizard(View view) {
        executeNextStep();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose request code matches the current step index advances the wizard.
        if (requestCode == currentStepIndex) {
            if (resultCode == RESULT_OK) {
                updateStepPreferenceToCurrent();
                executeNextStepIfNecessary();
            } else {
                // Any result other than RESULT_OK closes the wizard without saving, so the same
                // step is offered again next time.
                finish();
            }
        }
    }

    private void executeNextStep() {
        setCurrent();
        currentStep.showInitDialog(this, new WizardStepProcessHandler() {
            @Override
            public void proceed() {
                // Passing currentStepIndex as request code lets onActivityResult match the result
                // to this step.
                currentStep.startStepActivityForResult(SetupWizardActivity.this, currentStepIndex);
            }

            @Override
            public void skip() {
                // A skipped step is saved exactly like a completed one.
                updateStepPreferenceToCurrent();
                executeNextStepIfNecessary();
            }
        });
    }

    private void executeNextStepIfNecessary() {
        if (isSetupFinished(currentStep.getId())) {
            finish();
        } else {
            executeNextStep();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputes the current step from the saved preference each time the activity comes to
        // the front.
        setCurrent();
    }

    private void updateStepPreferenceToCurrent() {
        if (currentStep != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SETUP_WIZARD_STEP_PREFERENCE, currentStep.getId());
            // commit writes synchronously, so the setCurrent that follows already reads the new id
            // back from preferences.
            editor.commit();
        }
    }

    // nastavi currentStep in currentStepIndex
    private void setCurrent() {
        // The index must be set first because getNextStep reads currentStepIndex.
        currentStepIndex = getNextStepIndex();
        currentStep = getNextStep();
    }

    private SetupWizardStep getNextStep() {
        SetupWizardStep nextStep = steps.get(currentStepIndex);
        return nextStep;
    }

    private int getNextStepIndex() {
        // Example: an empty value gives 0, and if the saved id matches the step at position 2 the
        // result is 3.
        String currentStepId = settings.getString(SETUP_WIZARD_STEP_PREFERENCE, "");
        if (currentStepId.length() == 0) {
            // ni doloceno, zaenemo na zacetku
            return 0;
        }
        for (int i = 0; i < steps.size(); i++) {
            SetupWizardStep step = steps.get(i);
            if (step.getId().equals(currentStepId)) {
                // najden korak, gremo na naslednji korak
                return i + 1;
            }
        }
        // A saved id that matches no step in the list is an error here rather than a restart from
        // the beginning.
        throw new RuntimeException("No wizard step with id " + currentStepId + " found!");
    }

    /**
     * List order is the wizard order, and the saved id is resolved by its position in this list.
     */
    private void initSteps() {
        steps.add(new DefaultPartyWizardStep());
        steps.add(new PosSettingsWizardStep());
        steps.add(new PaymentMethodsWizardStep());
        steps.add(new ProductGroupsWizardStep());
        steps.add(new ProductsWizardStep());
        steps.add(new PrinterSetupWizardStep());
    }

    public static boolean isSetupNeeded(Context context) {
        return isSetupNeeded(PreferenceManager.getDefaultSharedPreferences(context));
    }

    private static boolean isSetupNeeded(SharedPreferences settings) {
        // A missing preference reads as empty, which is not LAST_STEP_ID, so setup counts as
        // needed.
        return !isSetupFinished(settings.getString(SETUP_WIZARD_STEP_PREFERENCE, ""));
    }

    private static boolean isSetupFinished(String stepId) {
        return stepId.equals(LAST_STEP_ID);
    }
}
