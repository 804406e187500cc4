/*
 * Builds the manager menu's button panel and decides which buttons appear. Fiscalisation shows
 * only for the micropos brand, and product groups only when the USE_PRODUCT_GROUPS preference is
 * set. User and settings management appear only for a logged-in user allowed to modify POS
 * settings. The rounded background is applied in onStart, after the view exists.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.lite.R;

public class ManagerMenuFragment extends Fragment {


    private SharedPreferences preferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manager_options_menu, container, false);
        // Preferences must be loaded before handleButtons, which reads USE_PRODUCT_GROUPS from
        // them; a missing preference counts as false and hides product groups.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        handleButtons(view);
        return view;
    }

    private void handleButtons(View view) {
        view.findViewById(R.id.aut_fiscalisation_menu_button).setVisibility(
                Branding.getBrand().isMicropos() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.product_groups_menu_button).setVisibility(
                preferences.getBoolean("USE_PRODUCT_GROUPS", false) ? View.VISIBLE : View.GONE);
        Button manageUsersButton = (Button) view.findViewById(R.id.users_menu_button);
        Button posSettingsButton = (Button) view.findViewById(R.id.pos_settings_menu_button);
        LoginManager loginManager = LoginManager.getInstance(getActivity());
        // The short-circuit keeps getLoggedInParty from being called when nobody is logged in;
        // either failing condition hides both the users and the POS settings button.
        if (!loginManager.isUserLoggedIn() ||
                !loginManager.getLoggedInParty().getPosUserData().isCanModifyPosSettings()) {
            manageUsersButton.setVisibility(View.GONE);
            posSettingsButton.setVisibility(View.GONE);
        }
        if (!Branding.getBrand().isMicropos()) {
            view.findViewById(R.id.aut_fiscalisation_menu_button).setVisibility(
                    View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getView returns the view created in onCreateView, which has already run by the time
        // onStart is called.
        getView().setBackgroundDrawable(
                new RoundedBackgroundDrawable(getResources().getColor(
                        R.color.manager_menu_background)));
    }
}
