/*
 * Reports startup progress as completed and total byte counts for a prepare or download stage.
 */
package com.daltato.indoorlocation;

public interface StartupProgressListener {
	public enum Stage {
		PREPARE, DOWNLOAD
	}

	public void onProgress(final Stage progressType, final long bytesComplete,
			final long totalBytes);
}
