// Stand-in for the C2DM push client class of this name (not served by any registry); not the
// real library. Receives the REGISTRATION and RECEIVE broadcasts and hands each to the app's
// service <package>.C2DMReceiver, a C2DMBaseReceiver.
package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".C2DMReceiver");
		// Unlike the real receiver, this starts the service with no wake lock held.
		context.startService(service);
	}
}
