package si.quasara.simpos.client.android.lite.activity;

import androidx.fragment.app.Fragment;

/**
 * Has no view of its own, so it shows nothing where it is placed.
 */
public class DummyFragment extends Fragment {

	// NOOP: This is empty fragment.

}
