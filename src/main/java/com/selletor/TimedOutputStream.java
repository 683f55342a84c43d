/*
 * Counts the bytes written and the time spent in writes, flushes and close. Each of these starts a
 * stopwatch before delegating and stops it in finally, so only time inside these calls
 * accumulates. The byte total comes through the onBytesWritten hook, and TimingStats.record reads
 * both values back.
 */
package com.selletor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Wraps an {@link OutputStream} to count the number of bytes written and how long it took.
 */
public class TimedOutputStream extends ByteReportingOutputStream {
    /**
     * An AtomicLong, so increments from concurrent writers are not lost.
     */
    private final AtomicLong byteCount = new AtomicLong();
    private final Stopwatch stopwatch = new Stopwatch();
    
    /**
     * Private, so wrapIfEnabled is the only way to get an instance, and ThriftSerializer's cast in
     * recordWrite relies on that.
     */
    private TimedOutputStream(OutputStream delegate) {
        super(delegate);
    }
    
    /**
     * Wrap an output stream {@code out} with timings if enabled.
     * 
     * @return {@code out}, or a wrapped {@link TimedOutputStream} chaining to {@code out}
     */
    public static OutputStream wrapIfEnabled(OutputStream out, RuntimeConfig.BooleanKey enableKey) {
        OutputStream returnVal;
        // The flag is read on every call rather than cached, so the decision follows the flag's
        // current value.
        if ((Boolean) enableKey.get().value) {
            returnVal = new TimedOutputStream(out);
        } else {
            returnVal = out;
        }
        return returnVal;
    }

    @Override
    protected void onBytesWritten(int size) throws IOException {
        byteCount.addAndGet(size);
    }
    
    @Override
    public void close() throws IOException {
        // Close is timed too, so the final flush that happens on close is counted.
        stopwatch.start();
        try {
            super.close();
        } finally {
            stopwatch.stop();
        }
    }
    
    @Override
    public void flush() throws IOException {
        stopwatch.start();
        try {
            super.flush();
        } finally {
            stopwatch.stop();
        }
    }
    
    @Override
    public void write(byte[] b) throws IOException {
        stopwatch.start();
        try {
            super.write(b);
        } finally {
            stopwatch.stop();
        }
    }
    
    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        stopwatch.start();
        try {
            super.write(buf, off, len);
        } finally {
            stopwatch.stop();
        }
    }
    
    @Override
    public void write(int b) throws IOException {
        stopwatch.start();
        try {
            super.write(b);
        } finally {
            stopwatch.stop();
        }
    }
    
    public long getBytes() {
        return byteCount.get();
    }
    
    public long getElapsed(TimeUnit unit) {
        return stopwatch.elapsed(unit);
    }
    
}
