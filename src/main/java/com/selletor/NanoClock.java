package com.selletor;

public final class NanoClock {
    
    /**
     * Offset added to {@link System#nanoTime()} to produce the current {@link #nanoTime()}.
     */
    public static final long NANO_OFFSET = (System.currentTimeMillis() * 1000000) - System.nanoTime();
    
    /**
     * A quarter second in milliseconds.
     */
    public static final long DEFAULT_PERIOD_MILLIS = Math.round(1./4 * 1000);
    
    /**
     * A quarter second in nanoseconds.
     */
    public static final long DEFAULT_PERIOD_NANOS = Math.round(1./4 * 1e9);
    
    /**
     * Like {@link System#nanoTime()} but offset to roughly match the wall time, in nanoseconds.
     */
    public static long nanoTime() {
        // NANO_OFFSET is fixed at class load, so later wall clock changes are not reflected;
        // results still advance monotonically.
        return NANO_OFFSET + System.nanoTime();
    }
    
    public static void sleepUntil(long until) throws InterruptedException {
        // until and the difference are in nanoseconds. They are split into whole milliseconds and
        // a 0 to 999999 ns remainder: 1,500,000 ns sleeps 1 ms plus 500000 ns.
        long millis = until - NanoClock.nanoTime();
        if (millis > 0) {
            Thread.sleep(millis / (long)1e6, (int) (millis % (long)1e6));
        }
    }
    
    public static class Backoff {
        
        private final int initialDelay;
        private int currentDelay;
        
        public Backoff(int initialDelay) {
            this.initialDelay = initialDelay;
            this.currentDelay = initialDelay;
        }
        
        public void sleepAndGrow() {
            try {
                Thread.sleep(currentDelay);
            } catch (InterruptedException e) {
            }
            // Doubling stops once the delay reaches Integer.MAX_VALUE/2, so it never overflows.
            // Example: 100 grows to 200, then 400.
            if (this.currentDelay < Integer.MAX_VALUE/2) {
                this.currentDelay *= 2;
            }
        }
        
        public void reset() {
            this.currentDelay = this.initialDelay;
        }
        
        public int getDelay() {
            return this.currentDelay;
        }
    }
}
