/*
 * Lets the user pick a Naveza member for one order line and returns that member to the caller
 * together with the line it belongs to. The only UI is an action dialog with four ways to get a
 * member: scan a card code, search by names, search by card number, or add a new one. Each starts
 * a sub-activity whose result comes back in onActivityResult, and any member obtained goes through
 * validateAndFinish. Backing out of a sub-step reopens the dialog, and every result, OK or
 * canceled, carries the LINE and LINE_INDEX extras received at start.
 */
package si.quasara.simpos.client.android.core.plugin.pzs.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.gui.ActionDialog;
import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.task.ResultTaskCallback;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.plugin.pzs.NavezaApi;
import si.quasara.simpos.client.android.core.plugin.pzs.NavezaAuthTokenProvider;
import si.quasara.simpos.client.android.core.plugin.pzs.NavezaFilter;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;

public class SelectMemberActivity extends FragmentActivity {

    /**
     * The caller passes the order line and its index under these keys; both are echoed back in
     * every result so the caller knows which line it concerns.
     */
    public static final String LINE = "SelectMemberActivity.LINE";
    public static final String LINE_INDEX = "SelectMemberActivity.LINE_INDEX";
    /**
     * Holds the chosen member in this activity's result. Its value differs from
     * SearchMemberActivity.SELECTED_MEMBER_EXTRA, so callers must read it with this constant.
     */
    public static final String SELECTED_MEMBER_EXTRA = "SELECTED_MEMBER_EXTRA";

    /**
     * Key under which the scanner app returns the decoded text.
     */
    public static final String SCAN_RESULT_EXTRA = "SCAN_RESULT";

    /**
     * These request codes tell onActivityResult which sub-activity has returned.
     */
    public static final int READ_QR_REQUEST_CODE = 0;
    public static final int SEARCH_REQUEST_CODE = 1;
    public static final int ADD_REQUEST_CODE = 2;

    private Line line;
    private int lineIndex;

    private List<Action> actions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        line = (Line) getIntent().getSerializableExtra(LINE);
        // A missing index falls back to 0.
        lineIndex = getIntent().getIntExtra(LINE_INDEX, 0);

        // The order of this list is the order in which the entries appear in the dialog.
        actions = new ArrayList<Action>();
        actions.add(new ReadQrCodeAction());
        actions.add(new SearchMemberByNamesAction());
        actions.add(new SearchMemberByCardNumberAction());
        actions.add(new AddMemberAction());

        // This activity sets no layout of its own; the action dialog is its only UI. The dialog is
        // shown again whenever a sub-step is backed out of. A dialog restored after recreation is
        // reused and given the new actions.
        Fragment shown = getSupportFragmentManager().findFragmentByTag("PzsSelectMemberActionDialog");
        if (shown instanceof ActionDialog) {
            ((ActionDialog) shown).setActions(actions);
        } else {
            showActionDialog();
        }
    }

    private void showActionDialog() {
        new ActionDialog().setActions(actions).show(getSupportFragmentManager(), "PzsSelectMemberActionDialog");
    }

    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the scan request, RESULT_OK looks up the member by the card UID and RESULT_CANCELED
        // reopens the action dialog; any other result code does nothing.
        if (requestCode == READ_QR_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra(SCAN_RESULT_EXTRA);
                final String cardNumber = extractUidFromCardContent(content);
                // Content with no usable UID line cancels and closes at once, without showing a
                // message.
                if (cardNumber.isEmpty()) {
                    setCanceledResult();
                    finish();
                } else {
                    final NavezaApi api = new NavezaApi(this);
                    String token = NavezaAuthTokenProvider.getToken(this);
                    // The lookup is asynchronous, so the activity stays open with no dialog shown
                    // until one of the callbacks runs.
                    api.findMembers(token, new NavezaFilter(cardNumber), new ResultTaskCallback<String>() {
                        @Override
                        public void onTaskCompleted(String result) {
                            List<NavezaMember> members = api.parserMembersResponse(result);
                            // An unknown card shows an error, and on OK the activity returns a
                            // canceled result and closes.
                            if (members.isEmpty()) {
                                new OkDialog(getString(R.string.error),
                                        "Član s številko izkaznice " + cardNumber + " v Navezi ne obstaja.",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setCanceledResult();
                                                finish();
                                            }
                                        }
                                ).show(SelectMemberActivity.this);
                            } else {
                                // When several members match the card, only the first one is used.
                                validateAndFinish(members.get(0));
                            }
                        }

                        @Override
                        public void onTaskFailed(String message) {
                            // A connection error also ends the whole selection with a canceled
                            // result once the dialog is dismissed.
                            new OkDialog(getString(R.string.error),
                                    "Pri povezavi na Navezo je prišlo do napake: " + message,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setCanceledResult();
                                            finish();
                                        }
                                    }
                            ).show(SelectMemberActivity.this);
                        }
                    });
                }
            }
            if (resultCode == RESULT_CANCELED) {
                showActionDialog();
            }
        } else if (requestCode == SEARCH_REQUEST_CODE) {
            // A canceled search, or an OK result that carries no member, reopens the action
            // dialog.
            if (resultCode == RESULT_OK && data.hasExtra(SearchMemberActivity.SELECTED_MEMBER_EXTRA)) {
                NavezaMember member = (NavezaMember) data.getSerializableExtra(SearchMemberActivity.SELECTED_MEMBER_EXTRA);
                validateAndFinish(member);
            } else {
                showActionDialog();
            }
        } else if (requestCode == ADD_REQUEST_CODE) {
            // The add flow follows the same rule: a member returned by AddMemberActivity is
            // validated, and anything else reopens the dialog.
            if (resultCode == RESULT_OK
                    && data.hasExtra(AddMemberActivity.ADDED_MEMBER_EXTRA)) {
                NavezaMember member = (NavezaMember) data.getSerializableExtra(AddMemberActivity.ADDED_MEMBER_EXTRA);
                validateAndFinish(member);
            } else {
                showActionDialog();
            }
        }
    }

    /**
     * A member who already holds a valid membership needs confirmation, and declining reopens the
     * action dialog so another member can be chosen. Any other member is returned at once.
     */
    private void validateAndFinish(final NavezaMember member) {
        if (member.hasValidMembership()) {
            new ConfirmationDialog(
                    getString(R.string.naveza_member_has_valid_membership_title),
                    getString(R.string.naveza_member_has_valid_membership_message),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                finishWithResult(member);
                            } else {
                                showActionDialog();
                            }
                        }
                    }).show(SelectMemberActivity.this);
        } else {
            finishWithResult(member);
        }
    }

    private void finishWithResult(NavezaMember member) {
        Intent data = new Intent();
        data.putExtra(SELECTED_MEMBER_EXTRA, member);
        putLineExtras(data);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Sets the result but does not finish, so each caller decides when to close. The line extras
     * let the receiver still tell which line was cancelled.
     */
    private void setCanceledResult() {
        Intent data = new Intent();
        putLineExtras(data);
        setResult(RESULT_CANCELED, data);
    }

    private void putLineExtras(Intent data) {
        data.putExtra(SelectMemberActivity.LINE, line);
        data.putExtra(SelectMemberActivity.LINE_INDEX, lineIndex);
    }

    /**
     * Starts the scan intent in QR mode. If starting it throws, as when no app handles the intent,
     * the scanner's store page opens instead and no scan result is awaited.
     */
    public void scanCard() {
        try {
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent, READ_QR_REQUEST_CODE);
        } catch (Exception e) {
            Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        }
    }

    /**
     * Scans the content line by line for the first line starting with UID and returns the text
     * after its first colon, up to any next colon. For example, a second line UID:12345 gives
     * 12345, and UID:12:34 gives 12. Null content, no UID line, or a UID line with nothing after
     * the colon gives an empty string, which the caller treats as a failed scan.
     */
    public String extractUidFromCardContent(String content) {
        if (content == null) {
            return "";
        }
        for (String pair : content.split("\n")) {
            if (pair.startsWith("UID")) {
                String[] parts = pair.split(":");
                return parts.length > 1 ? parts[1] : "";
            }
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // The canceled result is set before super closes the activity, so it is the result
        // delivered and it carries the line extras.
        setCanceledResult();
        super.onBackPressed();
    }

    /**
     * In each action, execute starts its step and getName gives the label shown in the dialog.
     */
    private class ReadQrCodeAction implements Action {

        @Override
        public void execute() {
            scanCard();
        }

        @Override
        public String getName() {
            return getString(R.string.pzs_scan_card);
        }
    }

    private class SearchMemberByNamesAction implements Action {

        @Override
        public void execute() {
            Intent i = new Intent(SelectMemberActivity.this, SearchMemberActivity.class);
            // Both search actions open the same activity and differ only in the data type, which
            // decides the filter fields shown there.
            i.putExtra(SearchMemberActivity.DATA_TYPE_EXTRA, SearchDataType.NAMES);
            startActivityForResult(i, SEARCH_REQUEST_CODE);
        }

        @Override
        public String getName() {
            return getString(R.string.pzs_search_member);
        }
    }

    private class SearchMemberByCardNumberAction implements Action {

        @Override
        public void execute() {
            Intent i = new Intent(SelectMemberActivity.this, SearchMemberActivity.class);
            i.putExtra(SearchMemberActivity.DATA_TYPE_EXTRA, SearchDataType.CARD_NUMBER);
            startActivityForResult(i, SEARCH_REQUEST_CODE);
        }

        @Override
        public String getName() {
            return getString(R.string.pzs_search_member_by_card_number);
        }
    }

    private class AddMemberAction implements Action {

        @Override
        public void execute() {
            Intent i = new Intent(SelectMemberActivity.this, AddMemberActivity.class);
            startActivityForResult(i, ADD_REQUEST_CODE);
        }

        @Override
        public String getName() {
            return getString(R.string.pzs_add_member);
        }
    }
}
