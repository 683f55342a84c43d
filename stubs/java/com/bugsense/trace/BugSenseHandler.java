// Stand-in for the crash-report client class of this name (not served by any registry); not
// the real library. Sends nothing anywhere: setup only notes the key in the log.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
	public static void setup(Context context, String apiKey) {
		// The real client installs an uncaught-exception handler in setup. This stub installs
		// none.
		Log.d("BugSense", "crash reports stay on the device (key " + apiKey + ")");
	}
}
