/*
 * Receives the choice made in a step's intro dialog: run the step or skip it.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

public interface WizardStepProcessHandler {

    void proceed();

    void skip();

}
