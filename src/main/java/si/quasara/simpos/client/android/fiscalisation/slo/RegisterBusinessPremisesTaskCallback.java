/*
 * Callback type for String results; it adds no members to ResultTaskCallback.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import si.quasara.android.commons.task.ResultTaskCallback;

public abstract class RegisterBusinessPremisesTaskCallback implements ResultTaskCallback<String> {}
