/*
 * Handles each intent on the IntentService worker thread. It reads the upload directory, URL, file
 * suffix and notify flag from the extras, lists the matching files, sorts them and hands them to a
 * FileUploader built around a new DefaultHttpClient.
 */
package com.daltato.sync;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selletor.FileUploader;
import com.selletor.FileHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

public class DataUploader extends IntentService {
    private static final String TAG = DataUploader.class.getSimpleName();

    public DataUploader() { super(TAG);
    
    // With redelivery on, an intent whose handling is cut short by the process being killed is
    // delivered again.
    setIntentRedelivery(true);
    }

    private FileUploader uploader;

    @Override protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Creating data uploader");
        

        Bundle params = intent.getExtras();

        boolean notifyComplete = params.getBoolean("notifyUser", false);
        String fileExt = params.getString("uploadFileExtension");
        // The suffix defaults to ".zip" when the extra is absent.
        if (fileExt == null) fileExt = ".zip";
        String uploadDir = params.getString("uploadDir");
        String uploadUrl = params.getString("uploadUrl");

        // Upload the files in sorted order.
        List<File> files = Arrays.asList(FileHelper.listFilesWithSuffix(uploadDir, fileExt));
        // File.compareTo orders by path name, so files upload in lexicographic path order.
        Collections.sort(files);

        uploader = new FileUploader(this, new DefaultHttpClient());
        uploader.uploadFiles(files, uploadUrl, notifyComplete);
    }
}
