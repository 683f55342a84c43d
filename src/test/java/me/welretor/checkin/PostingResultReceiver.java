package me.welretor.checkin;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * ResultReceiver.send as a device does it: posted to the receiver's Handler (Robolectric's own shadow calls
 * onReceiveResult on the sending thread, so a sync service's background thread would touch the list's views).
 */
@Implements(ResultReceiver.class)
public class PostingResultReceiver {

	@RealObject
	private ResultReceiver real;

	@Implementation
	protected void send(final int resultCode, final Bundle resultData) {
		Handler handler = ReflectionHelpers.getField(real, "mHandler");
		Runnable deliver = () -> ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
		if (handler != null) handler.post(deliver);
		else deliver.run();
	}
}
