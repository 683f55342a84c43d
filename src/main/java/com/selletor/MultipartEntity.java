/*
 * A multipart upload body that counts the bytes it writes and reports the running total, with the
 * content length, to a listener. writeTo wraps the target stream in a counting filter, and every
 * write through that filter adds to the count before calling the listener. Each writeTo call makes
 * a fresh counter, so writing the entity again starts from zero.
 */
package com.selletor;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    /**
     * Handed to each counting stream; it must not be null, since every write calls it.
     */
    private WriteProgressListener listener;

    public MultipartEntity(WriteProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Every byte the base class writes passes through the wrapper; getContentLength supplies
        // the total handed to the listener.
        super.writeTo(new ProgressOutputStream(out, listener, getContentLength()));
    }

    static class ProgressOutputStream extends FilterOutputStream {

        private long bytesWritten;
        /**
         * Fixed when the stream is created and passed unchanged with every report.
         */
        private final long totalLength;
        private final WriteProgressListener listener;
        public ProgressOutputStream(OutputStream out, WriteProgressListener listener, long totalLength) {
            super(out);
            this.listener = listener;
            this.totalLength = totalLength;
            this.bytesWritten = 0;
        }
        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            // Calls out directly because FilterOutputStream's own version writes byte by byte
            // through write(int), which would be slow and count each byte twice.
            out.write(buffer, byteOffset, byteCount);
            this.bytesWritten += byteCount;
            // Progress is reported only after the delegate returns, so a failing write is not
            // counted.
            this.listener.onProgress(this.bytesWritten, this.totalLength);
        }
        @Override
        public void write(int oneByte) throws IOException {
            // The single-byte path hands one byte to the wrapped stream and reports after it, so a
            // body written this way calls the listener once per byte.
            super.write(oneByte);
            this.bytesWritten += 1;
            this.listener.onProgress(this.bytesWritten, this.totalLength);
        }
    }

    /** The listener callers hand in. */
    public static interface ProgressListener extends WriteProgressListener {
    }

    public static interface WriteProgressListener {
        /** Called when some progress has been made. May be called in between every byte written, thus 
         * under normal operation this gets invoked really often. Implementors should be wary of doing
         * heavy computations here. */
        public void onProgress(long currentBytesWritten, long contentLength);
    }

}
