/*
 * Shows a status screen for invoices still waiting for fiscalisation, plus the expiry of the
 * signing certificate. Subclasses supply the pending count, the oldest-pending description and the
 * deadline text, and decide when to call updateTexts. updateTexts must run after onCreate has set
 * the content view, because it looks up every view by id in that layout.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import si.quasara.android.commons.datetime.Date;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

public abstract class AbstractFiscalizationStatusActivity extends Activity {

    public static final int DEADLINE_DAYS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fiscalisation_status);
        setTitle(R.string.fiscalisation_status);
    }

    protected void updateTexts() {
        TextView statusText = (TextView)findViewById(R.id.fiscalisation_status_text);
        statusText.setText(getStatusText(getCount()));
        TextView oldestPendingText = (TextView)findViewById(R.id.fiscalisation_status_oldest_pending_text);
        TextView deadlineText = (TextView)findViewById(R.id.fiscalisation_status_deadline_text);
        TextView certificateInfoText = (TextView)findViewById(R.id.fiscalisation_status_certificate_info_text);

        // getCount is called a second time here. The oldest-pending and deadline lines appear only
        // while something is pending. With a count of zero they are set to GONE, so they take up
        // no space in the layout.
        if(getCount() > 0) {
            oldestPendingText.setText(getOldestDescriptionText());
            deadlineText.setText(getDeadLineText());
        } else {
            oldestPendingText.setVisibility(View.GONE);
            deadlineText.setVisibility(View.GONE);
        }

        // Any IOException while loading the certificate is replaced by a fallback message, so the
        // rest of the screen still renders.
        try {
            Date validTo = new Date(SigningHelper.getInstance(this).getValidTo());
            certificateInfoText.setText(getString(R.string.certificate_valid_to_text, validTo.toString()));
        } catch (IOException e) {
            certificateInfoText.setText(R.string.certificate_can_no_be_loaded_text);
        }

    }

    /**
     * For example, a count of 0 selects the "none pending" string. A count of 3 formats the
     * pending string with 3 as its argument.
     */
    private String getStatusText(int count) {
        if (count == 0) {
            return getString(R.string.no_invoices_pending_for_fiscalisation_text);
        } else {
            return getString(R.string.invoices_pending_for_fiscalisation_text, count);
        }
    }

    /**
     * The View parameter lets a layout bind this through android:onClick.
     */
    public void close(View view) {
        finish();
    }

    public abstract int getCount();

    public abstract String getDeadLineText();

    public abstract String getOldestDescriptionText();

}
