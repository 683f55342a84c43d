package com.selletor;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream wrapper that notifies the client of read progress.
 */
public class ProgressInputStream extends FilterInputStream {
    private final ReadProgressListener listener;
    /**
     * Counts only bytes returned by read; bytes passed over by skip are not included.
     */
    private long bytesRead;
    private final long totalLength;
    
    public ProgressInputStream(InputStream in, long totalLength, ReadProgressListener listener) {
        super(in);
        this.listener = listener;
        this.totalLength = totalLength;
        this.bytesRead = 0;
    }
    
    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // FilterInputStream.read(byte[]) routes through this method, so whole-array reads are
        // counted here too.
        int read = super.read(buffer, byteOffset, byteCount);
        if (read > 0) {
            this.bytesRead += read;
        }
        // Also called at end of stream and on zero-byte reads, with an unchanged count. The
        // listener must not be null.
        this.listener.onProgress(this.bytesRead, this.totalLength);
        return read;
    }
    
    @Override
    public int read() throws IOException {
        int read = super.read();
        if (read != -1) {
            this.bytesRead += 1;
        }
        this.listener.onProgress(this.bytesRead, this.totalLength);
        return read;
    }

    public static interface ReadProgressListener {
        /** Called when some progress has been made. May be called in between every byte read, thus 
         * under normal operation this gets invoked really often. Implementors should be wary of doing
         * heavy computations here. */
        public void onProgress(long currentBytesRead, long contentLength);
    }
}
