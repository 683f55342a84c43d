/*
 * Sends files with MultipartUploader over a shared HttpClient, checking for a network before each
 * try and sleeping between tries. It waits 30 seconds when offline and 15 after a failed request,
 * and each wait counts as one attempt up to maxAttempts. uploadFile handles one file and reports
 * success, while uploadFiles walks a list and deletes each file once its upload succeeds. An
 * UploadNotification per file mirrors the queued, uploading, progress, failed and complete states.
 */
package com.selletor;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.client.HttpClient;

/*
 * Uploads files, retrying after a delay on failure or while no network is available.
 */
public class FileUploader {
    private static final String TAG = FileUploader.class.getSimpleName();

    private final Context context;
    private final HttpClient httpClient;
    private final int retryDelaySeconds;
    private final int noNetworkDelaySeconds;
    /**
     * Static and mutable, so the limit is shared by all instances. With 86400 attempts each
     * sleeping at least 15 seconds, a failing upload can hold its caller for at least 1,296,000
     * seconds, about 15 days.
     */
    private static long maxAttempts = 86400L;

    public FileUploader(Context context, HttpClient httpClient) {
        this.context = context;
        this.httpClient = httpClient;
        retryDelaySeconds = 15;
        noNetworkDelaySeconds = 30;
    }

    /**
     * Blocks until an upload succeeds (true) or maxAttempts is reached (false); an error response
     * and an IOException both lead to a retry after retryDelaySeconds.
     */
    public boolean uploadFile(
            final File directory,
            final String destUrl,
            boolean showNotifications) {
        final UploadNotification notification = new UploadNotification(context, directory, showNotifications);
        long attempts = 0L;
        while (attempts < maxAttempts) {
            Log.d(TAG, "processing " + directory);
            if (AndroidUtil.isNetworkAvailable(context)) {
                notification.showUploading();
                try {
                    boolean success = MultipartUploader.upload(
                            httpClient,
                            directory,
                            destUrl,
                            new MultipartEntity.ProgressListener() {
                                @Override
                                public void onProgress(long current, long total) {
                                    notification.setProgress(current, total);
                                }
                            });
                    if (success) {
                        notification.showComplete();
                        return true;
                    }
                    notification.showUploadFailed("http response error");
                    sleepSeconds(retryDelaySeconds);
                    attempts++;
                } catch (IOException e) {
                    notification.showUploadFailed(e.getMessage());
                    sleepSeconds(retryDelaySeconds);
                    attempts++;
                }
            } else {
                notification.showQueued();
                sleepSeconds(noNetworkDelaySeconds);
                attempts++;
            }
        }
        return false;
    }

    /**
     * Uploads each file of the list, retrying on errors,
     * and deletes each file after a successful upload
     */
    public void uploadFiles(
            final List<File> directory,
            final String destUrl,
            boolean showNotifications) {
        // Each file gets its own notification and attempt counter, so retries for one file do not
        // use up the budget of the next.
        for (File logFile: directory) {
            final UploadNotification notification = new UploadNotification(context, logFile, showNotifications);
            long attempts = 0L;
            while (attempts < maxAttempts) {
                Log.d(TAG, "processing " + logFile);
                if (AndroidUtil.isNetworkAvailable(context)) {
                    notification.showUploading();
                    try {
                        boolean success = MultipartUploader.upload(
                                httpClient,
                                logFile,
                                destUrl,
                                new MultipartEntity.ProgressListener() {
                                    @Override
                                    public void onProgress(long current, long total) {
                                        notification.setProgress(current, total);
                                    }
                                });
                        Log.d(TAG, "upload success for " + logFile);
                        // After any completed request the loop breaks. A successful file is
                        // deleted, while a failure response is shown and the file is left in place
                        // with no further try; only an IOException or a missing network loops
                        // again.
                        if (success) {
                            notification.showComplete();
                            boolean deleted = logFile.delete();
                            // A failed delete is only logged, and the method moves on to the next
                            // file.
                            if (!deleted) Log.e(TAG, "delete failed for " + logFile);
                            Log.d(TAG, "deleted " + logFile);
                        } else {
                            notification.showUploadFailed("http response error");
                        }
                        Log.d(TAG, "finished " + logFile);

                        break;
                    } catch (IOException e) {
                        Log.d(TAG, "failed to upload " + logFile);
                        notification.showUploadFailed(e.getMessage());
                        sleepSeconds(retryDelaySeconds);
                        attempts++;
                    }
                } else {
                    notification.showQueued();
                    sleepSeconds(noNetworkDelaySeconds);
                    attempts++;
                }
            }
        }
    }

    private void sleepSeconds(int seconds) {
        try {
            // Converts to milliseconds, so 15 becomes 15000. An interrupt ends the sleep early and
            // is only logged, and the retry loop carries on.
            Thread.sleep(1000 * seconds);
        } catch (InterruptedException e) {
            Log.e(TAG, e.toString());
        }
    }
}
