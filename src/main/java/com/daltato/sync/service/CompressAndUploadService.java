package com.daltato.sync.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selletor.DataUploader;
import com.selletor.ErrorUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;

/**
 * Service to compress a recording directory and upload it.
 */
public class CompressAndUploadService extends IntentService {

    /**
     * Start the service to compress and upload a run.
     *
     * @param context Context to start from.
     * @param uploader Uploader whose configuration is put into the intent.
     * @param runId Identifier of run to compress and upload.
     */
    public static void startUpload(
            Context context, DataUploader uploader, String runId) {

        // startUpload never sets checkIncomplete, so it always takes the single-run path.
        final Intent serviceIntent = new Intent(context, CompressAndUploadService.class);

        // Extract and publish data uploader configuration into intent.
        uploader.writeToIntent(serviceIntent);

        // Intent-specific
        serviceIntent.putExtra("runId", runId);

        context.startService(serviceIntent);
    }

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * There are two modes. With checkIncomplete set, this uploads whatever is pending. Otherwise
     * it processes only the run named by runId.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {

    	if ( intent.getBooleanExtra("checkIncomplete", false )) {
    		final DataUploader uploader = DataUploader.fromIntent(this, intent);
    		uploader.uploadPending();
    	}
    	else {
    		final DataUploader uploader = DataUploader.fromIntent(this, intent);
			final String runId = intent.getStringExtra("runId");

            try {
                // IOException is logged and reported, not rethrown, so the intent still counts as
                // handled.
                uploader.processDirectory(runId);
            } catch ( IOException err ) {
                logger.error("Could not upload " + runId + ": ", err );
                ErrorUtil.report( err );
            }
		}
    }

    public CompressAndUploadService() { super(CompressAndUploadService.class.getSimpleName());
        // If the process is killed mid-run, the last intent is resent.
        setIntentRedelivery(true);
    }
}
