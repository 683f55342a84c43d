/*
 * Hands out one shared TimingStats per label when enabled, creating it on first request. When
 * disabled, every call returns a fresh no-op DisabledTimingStats, nothing is stored, and toString
 * prints "disabled".
 */
package com.selletor;
import com.google.common.collect.MapMaker;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * A named collection of {@link TimingStats}, one per label.
 */
public class TimerRegistry {

    private final String name;
    private final boolean enabled;
    /**
     * Guava's MapMaker builds a concurrent map that keeps no insertion order, so toString lists
     * labels in no fixed order.
     */
    private final ConcurrentMap<String, TimingStats> stats = new MapMaker().makeMap();

    public TimerRegistry(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public TimingStats getStats(String label) {
        TimingStats retval;
        if (!this.enabled) {
            retval = new TimingStats.DisabledTimingStats();
        } else {
            // Two threads racing on a new label may both build a TimingStats, but putIfAbsent
            // keeps the first one and the losing thread returns it, so every caller shares a
            // single instance per label.
            TimingStats r = this.stats.get(label);
            if (r == null) {
                r = new TimingStats();
                TimingStats old = this.stats.putIfAbsent(label, r);
                if (old != null) {
                    r = old;
                }
            }
            retval = r;
        }
        return retval;
    }

    @Override
    public String toString() {
        String r;
        if (!this.enabled) {
            r = "disabled";
        } else {
            StringBuilder buf = new StringBuilder();
            buf.append(this.name).append(" [");
            boolean first = true;
            for (Map.Entry<String, TimingStats> e : this.stats.entrySet()) {
                if (!first) {
                    buf.append(", ");
                } else {
                    first = false;
                }
                // Produces text such as "ThriftSerializer [thrift toBinary : ..., thrift toJson :
                // ...]".
                buf.append(e.getKey()).append(" : ").append(e.getValue());
            }
            buf.append("]");
            r = buf.toString();
        }
        return r;
    }

}
