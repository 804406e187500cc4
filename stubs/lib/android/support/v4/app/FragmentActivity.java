/* Stand-in for the Android support library's FragmentActivity (com.android.support:support-v4, not served by
 * Maven Central), which ACRA 4.9.2's crash dialog extends: the AndroidX FragmentActivity under the old name. */
package android.support.v4.app;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
