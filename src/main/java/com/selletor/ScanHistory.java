/*
 * Keeps a list of survey points per key and creates a key's list on its first scan. copy builds a
 * new map from each list's copy(), so keys added to one history do not appear in the other.
 */
package com.selletor;
import com.google.common.collect.Maps;
import java.util.HashMap;
import java.util.Map;

public class ScanHistory {

    private final HashMap<Long, SharedHistoryList<SurveyPoint>> scansByKey = Maps.newHashMap();

    public ScanHistory copy() {
        ScanHistory history = new ScanHistory();
        for (Map.Entry<Long, SharedHistoryList<SurveyPoint>> e : this.scansByKey.entrySet()) {
            history.scansByKey.put(e.getKey(), e.getValue().copy());
        }
        return history;
    }

    public void addScan(long key, SurveyPoint scanPoint) {
        if (!scansByKey.containsKey(key)) {
            scansByKey.put(key, SharedHistoryList.<SurveyPoint>create());
        }
        scansByKey.get(key).add(scanPoint);
    }
}
