/*
 * Exposes one Base64 encoder under the app's own package, passing input and flags straight to
 * Android.
 */
package me.welretor.api.impl.util;

/**
 * Base64 encoding for uploads; hands on to android.util.Base64 (same flags).
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
