/* Stand-in for the framework's com.android.internal.util.Predicate, which ACRA 4.9.2 uses and which Android 15
 * (the host's android-all) no longer has. */
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
