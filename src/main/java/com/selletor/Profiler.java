/*
 * Collects named timers that each add up running time and count completed start/stop pairs. It
 * also keeps one profiler-wide stopwatch that runs while at least one timer is open, with enter
 * and exit tracking how deeply timers overlap. When disabled, getTimer hands out a new
 * DisabledTimer on every call, and its start and stop do nothing, so callers need not check
 * isEnabled. toString reports time spent inside timers against wall time since construction, then
 * each timer's totals in the order the timers were first requested.
 */
package com.selletor;
import com.google.common.base.Preconditions;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

public class Profiler {
    /**
     * The LinkedHashMap keeps timers in first-request order, which is the order toString prints
     * them in.
     */
    private final HashMap<String, Timer> timers = new LinkedHashMap<String, Timer>();
    private final Stopwatch stopwatch;
    private final String name;
    private final long startTimeMillis;
    /**
     * Fixed at construction; when false the stopwatch is null, so every path that touches it
     * checks this flag first.
     */
    private boolean enabled = false;
    /**
     * Counts timers currently open. The shared stopwatch starts on the 0 to 1 step and stops on
     * the 1 to 0 step, so overlapping timers are not counted twice: A from 0 to 5 ms and B from 2
     * to 3 ms add 5 ms, not 6.
     */
    private int depth = 0;
    
    public Profiler(Object caller, boolean enabled) {
        // Left null when disabled or when no caller is given, and toString then omits the "name =
        // " prefix.
        this.name = (caller == null || !enabled) ? null : caller.toString();
        this.enabled = enabled;
        this.stopwatch = (enabled ? new Stopwatch() : null);
        this.startTimeMillis = System.currentTimeMillis();
    }
    
    public Profiler() {
        this(null, false);
    }
    
    public Profiler(boolean enabled) {
        this(null, enabled);
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    /**
     * When enabled, the same name always yields the same Timer, so starting a name twice without a
     * stop fails the running check in Timer.start.
     */
    public Timer startTimer(String name) {
        Timer r = this.getTimer(name);
        r.start();
        return r;
    }
    
    private void enter() {
        if (this.enabled) {
            if (this.depth == 0) {
                this.stopwatch.start();
            }
            this.depth++;
        }
    }
    
    private void exit() {
        if (this.enabled) {
           this.depth--;
           if (this.depth == 0) {
               this.stopwatch.stop();
           }
        }
    }
    
    /**
     * When enabled, timers are created on first use and reused by name afterwards. When disabled,
     * nothing is stored and each call returns a fresh no-op timer.
     */
    public Timer getTimer(String name) {
        Timer r;
        if (!this.enabled) {
            r = new DisabledTimer(name);
        } else {
            r = this.timers.get(name);
            if (r == null) {
                r = new Timer(name);
                this.timers.put(name, r);
            }
        }
        return r;
    }
    
    public long elapsedMillis() {
        long now = System.currentTimeMillis();
        return now - this.startTimeMillis;
    }
    
    @Override
    public String toString() {
        String retval;
        if (!this.enabled) {
            retval = "disabled";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (Timer timer : this.timers.values()) {
                sb.append("\n\t").append(timer).append(" | ");
            }
            sb.append("]");
            StringBuilder top = new StringBuilder();
            if (this.name != null) {
                top.append(this.name).append(" = ");
            }
            // ms is the time at least one timer was open and totalMs is the wall time since
            // construction, so 250 of 1000 ms prints 25.0%. The float division yields Infinity or
            // NaN rather than throwing when totalMs is 0.
            long ms = this.stopwatch.elapsedMillis();
            long totalMs = elapsedMillis();
            top.append("total ").append(ms).append("/").append(totalMs).append(" ms (")
                             .append(ms * 100.0f / totalMs).append("%)").append(sb);
            retval = top.toString();
        }
        return retval;
    }

    @Override
    public int hashCode() {
        // Timer equality is identity and each profiler creates its own timers, so two distinct
        // profilers are equal only while both maps are empty, as with any two disabled profilers.
        return this.timers == null ? 0 : this.timers.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;
        if (this == obj) {
            equals = true;
        } else if (obj == null) {
            equals = false;
        } else if (this.getClass() != obj.getClass()) {
            equals = false;
        } else {
            Profiler other = (Profiler) obj;
            equals = true;
            if (this.timers == null) {
                if (other.timers != null) {
                    equals = false;
                }
            } else if (!this.timers.equals(other.timers)) {
                equals = false;
            }
        }
        return equals;
    }
    
    /**
     * An inner class so that start and stop can drive the enclosing profiler's enter and exit.
     */
    public class Timer {
        private final Stopwatch stopwatch = new Stopwatch();
        private final String name;
        private int count = 0;
        
        protected Timer(String name) {
            this.name = name;
        }
        
        public void start() {
            // Starts the profiler-wide stopwatch first if this is the outermost open timer.
            enter();
            Preconditions.checkState(!this.stopwatch.isRunning(), "timer for %s is already running", this.name);
            this.stopwatch.start();
        }
        
        public void stop() {
            exit();
            Preconditions.checkState(this.stopwatch.isRunning(), "timer for %s is not running", this.name);
            this.stopwatch.stop();
            // Counts only completed stops; toString divides the total time by this count to get
            // the per-call average.
            count++;
        }
        
        public long getElapsed(TimeUnit units) {
            return this.stopwatch.elapsed(units);
        }
        
        public long getTotalElapsed() {
            return this.stopwatch.elapsedMillis();
        }
        
        @Override
        public String toString() {
            String retval;
            if (this.name == null) {
                retval = "";
            } else {
                if (this.count == 0) {
                    retval = this.name + ": 0";
                } else {
                    // The average is taken in nanoseconds and then truncated to milliseconds: 3
                    // calls totalling 10 ms give 3333333 ns, printed as 3 ms/call.
                    long average = (this.getElapsed(TimeUnit.NANOSECONDS) / this.count);
                    long averageMs = TimeUnit.MILLISECONDS.convert(average, TimeUnit.NANOSECONDS);
                    retval = this.name + ": " + this.getTotalElapsed() + " ms (" + averageMs + "/call)";
                }
            }
            return retval;
        }
        
        @Override
        public int hashCode() {
            return this.name == null ? 0 : this.name.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj;
        }
    }
    
    /**
     * Overrides start and stop without calling enter, exit or the stopwatch, so count stays 0 and
     * toString prints "name: 0".
     */
    public class DisabledTimer extends Timer {
        protected DisabledTimer(String name) {
            super(name);
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public long getElapsed(TimeUnit units) {
            return 0;
        }
        @Override
        public long getTotalElapsed() {
            return 0;
        }
    }
    
}
