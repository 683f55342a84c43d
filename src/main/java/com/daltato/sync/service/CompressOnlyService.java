/*
 * Builds a DataUploader from the intent's extras and archives the directory named by the "srcDir"
 * extra; an IOException is rethrown as RuntimeException naming the directory and the error text.
 */
package com.daltato.sync.service;

import android.app.IntentService;
import android.content.Intent;

import com.selletor.DataUploader;

import java.io.IOException;

/**
 * Service that only compresses a directory.
 */
public class CompressOnlyService extends IntentService {
	public CompressOnlyService() { super(CompressOnlyService.class.getSimpleName());
		// With redelivery on, a run killed mid-archive is started again.
		setIntentRedelivery(true);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
	final DataUploader uploader = DataUploader.fromIntent(this, intent);

	final String dirToArchive = intent.getStringExtra("srcDir");

	try {
		uploader.archiveForStorage(dirToArchive);
	} catch (IOException e) {
		throw new RuntimeException("Error compressing dir: " + dirToArchive + " Error: " + e.toString() );
	}
	}
}
