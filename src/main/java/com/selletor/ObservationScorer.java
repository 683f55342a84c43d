package com.selletor;

/** Looks up the model value of an RSSI observation at a point. */
public interface ObservationScorer {
  /**
   * @param user the point to look up.
   * @param output Output parameter receiving the mode (in dBm) and certainty of the model at the location.
   * @return true if the point lies in a cell with positive certainty.
   */
  boolean score(final GridIndexer.ObservationPoint user, final RssiMapCell output);
}
