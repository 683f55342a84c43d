/*
 * Shows the progress of uploading one file in a notification with a custom layout. showUploading
 * builds that notification and must come before setProgress, which updates its text, percent and
 * bar and reposts it. showComplete marks the upload finished; after that every status call only
 * logs a warning. All posts share one poster id, so each replaces the previous one.
 */
package com.selletor;

import android.app.Notification;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;

public class UploadNotification {

	private static final String TAG = UploadNotification.class.getSimpleName();

	private final NotificationPoster notifier;
	private final File file;
	private final Context context;

	private long lastUpdate;
	private Notification notification;
	private boolean finished;

	public UploadNotification(Context context,
			File file,
			boolean show) {
		this.context = context;
		notifier = new NotificationPoster(context, show);
		this.file = file;
		lastUpdate = 0;
		finished = false;
	}

	private static Notification buildNotification(Context context,
			int icon, String title, String text, boolean ongoing) {
		Notification n = NotificationPoster.build(context, icon, title, text, ongoing);
		
		// Defines a custom layout of the notification
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				DefaultConfig.Layouts.uploadNotification);
		contentView.setImageViewResource(DefaultConfig.Elements.icon, icon);
		contentView.setTextViewText(DefaultConfig.Elements.title, title);
		contentView.setTextViewText(DefaultConfig.Elements.detail, "");
		contentView.setTextViewText(DefaultConfig.Elements.percent, "");
		// Indeterminate until the first progress update.
		contentView.setProgressBar(DefaultConfig.Elements.progress, 1, 0, true);
		
		// Set the content view
		n.contentView = contentView;
		return n;
	}
	
	private void updateContent(long bytesUploaded, long bytesTotal)	{
		RemoteViews contentView = this.notification.contentView;
		
		// Update uploaded/total size
		if (bytesTotal == 0){
			// A zero total is shown as 0 of 1, which avoids dividing by zero and reads 0%.
			bytesTotal = 1;
			bytesUploaded = 0;
		}
		String s = FileHelper.humanReadableSize(bytesUploaded, bytesTotal, true);
		contentView.setTextViewText(DefaultConfig.Elements.detail, s);
		
		// Update percent
		int p = (int) (100*bytesUploaded/bytesTotal); 
		contentView.setTextViewText(DefaultConfig.Elements.percent, ""+p+"%");
		
		// Update bar
		int div = 100;
		// The bar has 10000 steps, so 250 of 1000 bytes sets it to 2500.
		contentView.setProgressBar(DefaultConfig.Elements.progress, 100*div, 
				(int) (100*div*bytesUploaded/bytesTotal), false);
		
		Log.d(TAG, "updating progress "+p+" bytes="+bytesUploaded
				+" totalBytes="+bytesTotal);
		// Reposting the same Notification object under the same id replaces the shown one with the
		// updated view.
		notifier.post(notification);
	}

	public void setProgress(long bytesUploaded, long totalBytes) {
		if(!finished){
			long now = System.currentTimeMillis();
			// Skips updates within 50 ms of the last one, but an update that reaches the total is
			// never skipped.
			if(now-lastUpdate<50 && bytesUploaded<totalBytes)
				return;
			lastUpdate = now;
			updateContent(bytesUploaded, totalBytes);
		}else
			Log.w(TAG, "Trying to set progress for a finished upload");
	}

	private void show(int icon, String tickerText, String longText,
			boolean ongoing) {
		this.notification = buildNotification(context, icon,
				tickerText, longText, ongoing);
		notifier.post(this.notification);
	}
	
	public void showUploading() {
		if(!finished)
			show(android.R.drawable.stat_sys_upload, "Uploading "
					+ file.getName(), "Uploading " + file.getName(), true);
		else 
			Log.w(TAG, "Trying to change status to 'Uploading' for a finished upload");
	}

	public void showComplete() {
		if(!finished){
			// Only completion sets finished; failed and queued leave later calls working. The
			// standard notice posted here replaces the custom progress view.
			finished = true;
			notifier.post(android.R.drawable.stat_sys_upload_done,
				/* tickerText= */"Uploaded " + file.getName(),
				/* longText= */"Uploaded " + file.getName(),
				/* ongoing= */false);
		}
		else 
			Log.w(TAG, "Trying to change status to 'Complete' for a finished upload");
	}

	public void showUploadFailed(String reason) {
		if(!finished)
			notifier.post(android.R.drawable.stat_notify_error,
				/* tickerText= */"Upload " + file.getName() + " failed",
				/* longText= */reason,
				/* ongoing= */false);
		else 
			Log.w(TAG, "Trying to change status to 'Failed' for a finished upload");
	}
	
	public void showQueued(){
		// Posted as ongoing, so it stays until a later post replaces it or it is cancelled.
		if(!finished)
			notifier.post(android.R.drawable.stat_notify_error,
					/* tickerText= */"Queued " + file.getName(),
					/* longText= */"Waiting for connection...",
					/* ongoing= */true);
		else 
			Log.w(TAG, "Trying to change status to 'Waiting' for a finished upload");		
	}
}
