/*
 * Accumulates call count, total time and total bytes in atomics, and tracks four extreme samples
 * under the instance lock. All record overloads convert to nanoseconds and funnel into
 * record(name, amount, unit, bytes). DisabledTimingStats overrides each overload to do nothing.
 * toString takes the same lock so that the four extremes it prints are consistent with one
 * another.
 */
package com.selletor;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class TimingStats {
    
    private final AtomicInteger callCount = new AtomicInteger();
    private final AtomicLong totalNanos = new AtomicLong();
    private final AtomicLong totalBytes = new AtomicLong();
    
    /**
     * These sentinels make the first recorded sample replace all four. Until then, toString shows
     * them with a null name.
     */
    private final TimingSample fastest = new TimingSample(null, Long.MAX_VALUE, TimeUnit.NANOSECONDS, -1);
    private final TimingSample slowest = new TimingSample(null, Long.MIN_VALUE, TimeUnit.NANOSECONDS, -1);
    private final TimingSample smallest = new TimingSample(null, -1, TimeUnit.NANOSECONDS, Long.MAX_VALUE);
    private final TimingSample biggest = new TimingSample(null, -1, TimeUnit.NANOSECONDS, Long.MIN_VALUE);

    TimingStats() {
    }

    /**
     * Synchronized so that each compare and replace on the four samples is atomic. The atomic
     * totals are updated outside this lock.
     */
    private synchronized void updateExtremes(String name, long amount, TimeUnit inputUnit, long bytes) {
        long nanos = TimeUnit.NANOSECONDS.convert(amount, inputUnit);
        // Samples (a, 5 ms, 100 bytes) and (b, 2 ms, 900 bytes) leave fastest and biggest as b,
        // and slowest and smallest as a.
        if (nanos < this.fastest.nanos) {
            this.fastest.set(name, nanos, TimeUnit.NANOSECONDS, bytes);
        }
        if (nanos > this.slowest.nanos) {
            this.slowest.set(name, nanos, TimeUnit.NANOSECONDS, bytes);
        }
        if (bytes < this.smallest.value) {
            this.smallest.set(name, nanos, TimeUnit.NANOSECONDS, bytes);
        }
        if (bytes > this.biggest.value) {
            this.biggest.set(name, nanos, TimeUnit.NANOSECONDS, bytes);
        }
    }

    public void record(String name, TimingInputStream in) {
        this.record(name, in.getReadTime(TimeUnit.NANOSECONDS), TimeUnit.NANOSECONDS, in.getBytesRead());
    }

    public void record(String name, TimedOutputStream out) {
        this.record(name, out.getElapsed(TimeUnit.NANOSECONDS), TimeUnit.NANOSECONDS, out.getBytes());
    }
    
    public void record(String name, Stopwatch stopWatch, long size) {
        this.record(name, stopWatch.elapsed(TimeUnit.NANOSECONDS), TimeUnit.NANOSECONDS, size);
    }

    /**
     * The count and the totals are updated before the extremes, and each step is atomic on its
     * own.
     */
    public void record(String name, long amount, TimeUnit inputUnit, long bytes) {
        this.callCount.incrementAndGet();
        this.totalNanos.addAndGet(TimeUnit.NANOSECONDS.convert(amount, inputUnit));
        this.totalBytes.addAndGet(bytes);
        this.updateExtremes(name, amount, inputUnit, bytes);
    }
    
    public double getTotalSeconds() {
        // Divides by 1e9 in floating point, so 1,500,000,000 ns gives 1.5.
        return this.totalNanos.get() / 1000000000.0;
    }

    @Override
    public String toString() {
        synchronized (this) {
            return format(this.totalBytes.get(), 
                          getTotalSeconds(), 
                          this.biggest, 
                          this.slowest, 
                          this.smallest, 
                          this.fastest);
        }
    }
    
    public static String format(long totalBytes, double totalSeconds, TimingSample biggest, TimingSample slowest, TimingSample smallest, TimingSample fastest) {
        return String.format("%d bytes in %f seconds.  biggest = %s, slowest = %s, smallest = %s, fastest = %s",
            totalBytes,
            totalSeconds,
            biggest,
            slowest,
            smallest,
            fastest);
    }

    /**
     * Inherits everything but the record overloads and toString, so its totals stay zero and
     * getTotalSeconds returns 0.0.
     */
    public static class DisabledTimingStats extends TimingStats {
        @Override
        public void record(String name, long amount, TimeUnit inputUnit, long bytes) {
        }

        @Override
        public void record(String name, TimingInputStream in) {
        }

        @Override
        public void record(String name, TimedOutputStream out) {
        }
        
        @Override
        public void record(String name, Stopwatch timer, long size) {
        }

        @Override
        public String toString() {
            return "disabled";
        }
        
    }
    
    /**
     * Mutable. updateExtremes calls set only while holding the owning TimingStats lock.
     */
    public static class TimingSample {
        private long nanos;
        private String name;
        private long value;
        
        public TimingSample(String name, long amount, TimeUnit inputUnit, long value) {
            this.name = name;
            this.nanos = TimeUnit.NANOSECONDS.convert(amount, inputUnit);
            this.value = value;
        }
        
        public void set(String name, long amount, TimeUnit inputUnit, long value) {
            this.name = name;
            this.nanos = TimeUnit.NANOSECONDS.convert(amount, inputUnit);
            this.value = value;
        }
        
        /**
         * TimeUnit.convert truncates, so 2,500,000 ns reads back as 2 ms.
         */
        public long getValue(TimeUnit desired) {
            return desired.convert(this.nanos, TimeUnit.NANOSECONDS);
        }
        
        @Override
        public String toString() {
            return String.format("%s: %d bytes in %d ms", this.name, this.value, this.getValue(TimeUnit.MILLISECONDS));
        }
    }
    
}
