/*
 * Reports the compression of one file through a NotificationPoster: showStart posts an ongoing
 * notice, showFailed replaces it with a dismissable error under the same id, and dismiss removes
 * it.
 */
package com.selletor;

import android.content.Context;

import java.io.File;

public class CompressionNotifier {

	private final NotificationPoster notifier;
	private final File file;

	public CompressionNotifier(Context context,
			File file,
			boolean show) {
		// When show is false, nothing is posted, but dismiss still cancels the id.
		notifier = new NotificationPoster(context, show);
		this.file = file;
	}

	public void showStart() {
		notifier.post(android.R.drawable.stat_notify_sdcard,
			/* tickerText= */"Compressing " + file.getName() + "...",
			/* longText= */"Compressing " + file.getName() + "...",
			/* ongoing= */true);
	}

	public void showFailed(String reason) {
		notifier.post(android.R.drawable.stat_notify_error,
				/* tickerText= */"Compressing " + file.getName() + " failed",
				/* longText= */reason,
				/* ongoing= */ false);
	}

	public void dismiss() {
		notifier.cancel();
	}
}
