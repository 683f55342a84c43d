/*
 * show stores the check-in id for the later callback, so it must be called before any text is
 * collected. The collected text is then sent through an ApiCaller to ServerApi.updateCheckIn, with
 * progress and done messages.
 */
package me.welretor.action;

import android.content.Context;

import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.services.ResponseException;

/**
 * Collects a shout in a dialog, then adds it to the check-in as its notes.
 */
public class Shouter extends TextCollector {

	/**
	 * Set by show and read when the text arrives; a second show replaces it.
	 */
	private String checkInId;

	public Shouter(Context context) {
		super(context);
	}

	public void show(final String checkInId) {
		this.checkInId = checkInId;

		super.show(R.string.shout, R.string.shout_done, R.string.shout_cancel);
	}

	@Override
	protected void onTextCollected(final String shoutMessage) {
		// The base class's handling runs before the server call starts.
		super.onTextCollected(shoutMessage);
		performShout(checkInId, shoutMessage);
	}

	protected void performShout(final String checkInId, final String shoutMessage) {
		ApiCaller<Boolean> apiCaller = new ApiCaller<Boolean>(getContext(), "shout",
				R.string.shout_adding, R.string.shout_added) {

			@Override
			protected Boolean callApi(final Object... args) throws ResponseException {
				// args[0] is the shout passed to doCall, and checkInId is the captured parameter,
				// not the field.
				return ServerApi.updateCheckIn(checkInId, (String) args[0]);
			}
		};
		apiCaller.doCall(shoutMessage);
	}
}
