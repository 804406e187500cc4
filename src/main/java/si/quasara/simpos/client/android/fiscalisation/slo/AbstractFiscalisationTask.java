/*
 * Background task that sends one fiscalisation request, lets the subclass turn the HTTP response
 * into a FiscalisationResult, and passes it to the callback when done. Any exception from sending
 * or parsing becomes a failed result stamped with the current time. The dialog title comes from a
 * string resource.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import android.content.Context;

import java.io.IOException;

import si.quasara.android.commons.HttpRequestException;
import si.quasara.android.commons.HttpResponseWrapper;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.task.AbstractLongRunningTask;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationResult;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationTaskCallback;
import si.quasara.simpos.client.android.fiscalisation.R;

public abstract class AbstractFiscalisationTask extends AbstractLongRunningTask<FiscalisationResult> {

    /**
     * Code put on results that failed with an IOException, so callers can tell them from other
     * failures.
     */
    public static final String IO_EXCEPTION_CODE = "IO_EXCEPTION";

    private FiscalisationTaskCallback callback;
    private AbstractFiscalisationRequest request;

    public AbstractFiscalisationTask(Context context, AbstractFiscalisationRequest request, FiscalisationTaskCallback callback) {
        super(context);
        this.callback = callback;
        this.request = request;
    }

    @Override
    protected FiscalisationResult doInBackground(Void... voids) {
        // IOException gets IO_EXCEPTION_CODE. HttpRequestException joins its two messages with a
        // newline, so "Bad request" and "Invalid tax number" give "Bad request\nInvalid tax
        // number". Any other exception reports its class and message with a null code.
        try {
            return parseResponseValue(request.send());
        } catch (IOException e) {
            return new FiscalisationResult(e.getMessage(), IO_EXCEPTION_CODE, new Timestamp());
        } catch (HttpRequestException e) {
            return new FiscalisationResult(e.getMessage() + "\n" + e.getErrorMessage(), null, new Timestamp());
        } catch (Exception e) {
            return new FiscalisationResult(e.getClass() + " " + e.getMessage(), null, new Timestamp());
        }
    }

    @Override
    protected void onPostExecute(FiscalisationResult result) {
        super.onPostExecute(result);
        dismissProgressDialog();
        callback.onTaskCompleted(result);
    }

    @Override
    protected String getDialogTitle() {
        return getContext().getString(R.string.contacting_furs);
    }

    protected abstract FiscalisationResult parseResponseValue(HttpResponseWrapper response) throws IOException;
}
