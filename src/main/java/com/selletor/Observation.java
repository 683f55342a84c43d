/*
 * Pairs a scan with a timestamp. The scan holds an immutable copy of its floor environments and
 * can pick one at random, combine their RSSI models through LikelihoodCalculator.combineStats, or
 * list their names.
 */
package com.selletor;
import com.google.common.collect.ImmutableList; import com.google.common.collect.Lists;
import java.util.List;
import java.util.Random;

public final class Observation {
  public final ScanResult2 scan;
  public final long timestamp;

  public Observation(ScanResult2 scan, long timestamp) {
    this.scan = scan;
    this.timestamp = timestamp;
  }

  /**
   * The floor environments of a scan.
   */
  public static final class ScanResult2 {

    private final List<FloorEnvironment> aps;

    public ScanResult2(List<FloorEnvironment> aps) {
      // The copy keeps later changes to the caller's list out of the scan, and
      // ImmutableList.copyOf rejects null elements.
      this.aps = ImmutableList.copyOf(aps);
    }

    public boolean isEmpty() {
      return aps.isEmpty();
    }

    public final FloorEnvironment pickRandom(Random rng) {
      // Each environment is equally likely; an empty scan makes nextInt throw, so check isEmpty
      // first.
      int i3 = rng.nextInt(aps.size());
      return (aps.get(i3));
    }

    /**
     * Combines the RSSI models of the environments, skipping missing or empty ones.
     */
    public final MathUtil.Range combineEstimates() {
      List<LocationRegion> dbmLikelihoods = Lists.newArrayList();
      for (FloorEnvironment ap : aps) {
        LocationRegion regions = ap.getRssiModel();

        // Skipped environments contribute nothing; if all are skipped, combineStats receives an
        // empty list.
        if (regions == null || regions.isEmpty2()) {
          continue;
        }

        dbmLikelihoods.add(regions);
      }
      MathUtil.Range c = (LikelihoodCalculator.combineStats(dbmLikelihoods));

      return c;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      for (FloorEnvironment ap : aps) {
        // Each name ends with "--"; environments A and B print as "A--B--".
        sb.append(ap.getName()).append("--");
      }
      return sb.toString();
    }
  }
}
