/*
 * Collects WiFi scans between motion updates. On each motion call it places every buffered scan at
 * the point linearly interpolated, by timestamp, along the move just reported. Each particle of a
 * placed scan becomes a SurveyPoint passed to addSample, and the scan's position goes to
 * estimates. Queued motion steps are paired with the heading of the move, and then both buffers
 * are cleared. motion checks that each call continues from the entry positionHistory.take()
 * returns, and that every scan falls between the two motion timestamps. The copy constructor
 * duplicates every queue and history.
 */
package com.selletor;
import com.google.common.collect.Lists; import com.google.common.base.Preconditions;
import java.util.Queue;

/**
 * Buffers WiFi scans and attaches them to positions interpolated between consecutive motion updates.
 */
public class WifiLocalizer {
    private final Queue<MeasurementSelector.Selection> wifiScans;
    private final ScanHistory          history;
    private final Queue<MagneticNorth> motionSteps;
    private final SharedHistoryList<MagneticNorth> pendingMotion;
    private final SharedHistoryList<Double>        headings;
    private final PositionTrail         positionHistory;
    private final PositionTrail         estimates;

    public WifiLocalizer() {
        wifiScans = Lists.newLinkedList();
        history = new ScanHistory();
        motionSteps = Lists.newLinkedList();
        pendingMotion = SharedHistoryList.create();
        headings = SharedHistoryList.create();
        positionHistory = new PositionTrail();
        estimates = new PositionTrail();
    }

    public WifiLocalizer(final WifiLocalizer src) {
        wifiScans = Lists.newLinkedList(src.wifiScans);
        history = src.history.copy();
        motionSteps = Lists.newLinkedList(src.motionSteps);
        pendingMotion = src.pendingMotion.copy();
        headings = src.headings.copy();
        positionHistory = src.positionHistory.copy();
        estimates = src.estimates.copy();
    }

    /**
     * Every interpolated sample passes through here into history.
     */
    protected void  addSample(long apId,SurveyPoint point) { history.addScan(apId,point); }

    //load exactly one motion entry
    public void motion(double prevX, double prevY, long prevMotionTimestampNanos,
                       double x, double y, long timestampNanos) {
        //update previous motion entry as needed
        if (!positionHistory.isEmpty()) {
            // The given previous point and timestamp must match this stored entry, or the call is
            // rejected.
            PositionTrail.TrailEntry prev     = positionHistory.take();
            Point2d                  prevPos  = prev.getPosition();

            if (! (prevX == prevPos.xCoord && prevY == prevPos.yCoord && prevMotionTimestampNanos == prev.getTimestamp())) {
                throw new UnsupportedOperationException("Non-consecutive calls to BuildRef#motion ? This _might_ be intentional, but is more likely to catch a bug somewhere. " +
                  String.format("prevX = %f, prevY = %f, prevMotionTimestampNanos = %d, newX = %f, newY = %f, timestampNanos = %d. Stored previous = (%d, %s) \n When you catch this bug please make a unit test elsewhere because this is performance critical code here...",
                      prevX,prevY,prevMotionTimestampNanos,
                      x, y, timestampNanos,
                      prev.getTimestamp(), prevPos));
            }
        } else {
            // First call: nothing is stored yet, so the previous point seeds the trail.
            positionHistory.add(prevMotionTimestampNanos, prevX, prevY);
        }

        positionHistory.add(timestampNanos, x, y);

        // Heading of the move in radians from atan2; a zero move gives 0.
        final double hDiff = Math.atan2(y - prevY, x - prevX);

        // Every queued step gets the same heading.
        for (MagneticNorth motion : motionSteps) {
            pendingMotion.add(motion);
            headings.add(hDiff);
        }

        for (MeasurementSelector.Selection wifi : wifiScans) {
            final double toDoubleRatio = (timestampNanos - prevMotionTimestampNanos);
            // Fraction of the interval at the scan time: previous 100, current 300 and scan 150
            // give 0.25, so a move from (0, 0) to (8, 4) places the scan at (2, 1). Equal motion
            // timestamps give 0.5, the midpoint.
            final double fraction = toDoubleRatio == 0 ? 0.5 : ((wifi.timestamp - prevMotionTimestampNanos) / toDoubleRatio);

            Preconditions.checkState(timestampNanos >= wifi.timestamp,
                "How did you get a WiFi scan in the future? Is the EventGenerator or your queuing buggy?" );

            // Scans are used up by each motion call, so one older than the previous update would
            // have missed its own interval.
            Preconditions.checkState(wifi.timestamp >= prevMotionTimestampNanos,
                "A data bug is causing unpredictable extrapolation in wifi points. Please fix. Basically, every time motion is called it will consume any recent wifi scans in wifiBuffer. New scans are added into wifiBuffer and processed during the next motion step. So how could a scan be left over until the next motion step after that? Did you miss a motion update or something? This wifi scan should have been caught already! wifitime = %s ;  motion times == %s .. %s",
                wifi.timestamp, prevMotionTimestampNanos, timestampNanos);

            final double xPos = prevX + (x - prevX) * fraction;
            final double yPos = prevY + (y - prevY) * fraction;
            final Point2d approximatedPos = new Point2d(xPos, yPos);

            // One sample per particle, all at the same interpolated position.
            for(HexKey p: wifi.particles) {
                final SurveyPoint sp = new SurveyPoint(approximatedPos, p.rssiDbm, p.frequencyMhz);
                addSample(p.id,sp);
            }
            estimates.add(wifi.timestamp,xPos,yPos);
        }

        // Clearing here means each scan and each step is used by exactly one motion call.
        motionSteps.clear();
        wifiScans.clear();
    }

    public void addWifiScan(MeasurementSelector.Selection particles) {
        // Held until the next motion call places it.
        wifiScans.offer(particles);
    }

}
