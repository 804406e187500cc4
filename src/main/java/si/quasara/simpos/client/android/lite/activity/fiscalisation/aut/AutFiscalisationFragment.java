/*
 * Shows a layout with five receipt buttons and, on a tap, builds the matching special-invoice
 * action for the host activity and runs it at once. onCreateView inflates the layout and wires
 * every button to one shared listener, which picks the action by comparing the clicked view's id.
 * executeAction only calls execute, so all checks and error handling happen inside the action
 * itself.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import si.quasara.android.commons.Action;
import si.quasara.simpos.client.android.lite.R;

public class AutFiscalisationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.aut_fiscalisation, container, false);
        initButtons(view);
        return view;
    }

    private void initButtons(View view) {
        Button startReceiptButton = view.findViewById(R.id.issue_start_receipt_button);
        Button closeReceiptButton = view.findViewById(R.id.issue_close_receipt_button);
        Button monthReceiptButton = view.findViewById(R.id.issue_month_receipt_button);
        Button sumReceiptButton = view.findViewById(R.id.issue_sum_receipt_button);
        Button yearReceiptButton = view.findViewById(R.id.issue_year_receipt_button);

        startReceiptButton.setOnClickListener(onActionButtonClickListener);
        closeReceiptButton.setOnClickListener(onActionButtonClickListener);
        monthReceiptButton.setOnClickListener(onActionButtonClickListener);
        sumReceiptButton.setOnClickListener(onActionButtonClickListener);
        yearReceiptButton.setOnClickListener(onActionButtonClickListener);
    }

    /**
     * One listener serves all five buttons; a click from a view with any other id matches no
     * branch and does nothing.
     */
    private View.OnClickListener onActionButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();

            if (viewId == R.id.issue_start_receipt_button) {
                // Each action receives the host activity as its context, read at click time.
                executeAction(new IssueStartInvoiceAction(getActivity()));
            } else if (viewId == R.id.issue_close_receipt_button) {
                executeAction(new IssueCloseInvoiceAction(getActivity()));
            } else if (viewId == R.id.issue_month_receipt_button) {
                executeAction(new IssueMonthInvoiceAction(getActivity()));
            } else if (viewId == R.id.issue_sum_receipt_button) {
                executeAction(new IssueSumInvoiceAction(getActivity()));
            } else if (viewId == R.id.issue_year_receipt_button) {
                executeAction(new IssueYearInvoiceAction(getActivity()));
            }
        }
    };

    private void executeAction(Action action) {
        action.execute();
    }
}
