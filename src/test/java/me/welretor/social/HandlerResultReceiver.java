package me.welretor.social;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own ResultReceiver shadow calls onReceiveResult on the sending thread; this empty one lets the
 * framework's send() run, which posts to the receiver's Handler as a device does.
 */
@Implements(ResultReceiver.class)
public class HandlerResultReceiver {
}
