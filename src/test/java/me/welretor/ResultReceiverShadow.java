package me.welretor;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own ResultReceiver shadow calls onReceiveResult at once on the sender's thread; the platform
 * posts it to the receiver's Handler. This one runs the platform's send, so DDService's worker thread hands
 * its results to the main thread as on a device. Use with @Config(shadows = ResultReceiverShadow.class).
 */
@Implements(ResultReceiver.class)
public class ResultReceiverShadow {

	@RealObject
	private ResultReceiver realReceiver;

	@Implementation
	protected void send(int resultCode, Bundle resultData) {
		reflector(PlatformResultReceiver.class, realReceiver).send(resultCode, resultData);
	}

	@ForType(ResultReceiver.class)
	interface PlatformResultReceiver {
		@Direct
		void send(int resultCode, Bundle resultData);
	}
}
