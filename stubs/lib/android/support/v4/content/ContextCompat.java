/* Stand-in for the Android support library's ContextCompat (com.android.support:support-v4, not served by
 * Maven Central), as ACRA 4.9.2 calls it. */
package android.support.v4.content;

import android.content.Context;

import java.io.File;

public class ContextCompat {

	public static File getNoBackupFilesDir(Context context) {
		return context.getNoBackupFilesDir();
	}
}
