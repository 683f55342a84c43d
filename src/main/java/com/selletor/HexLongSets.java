/*
 * Converts hexadecimal ID strings into a LongSet sized to the input.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import java.util.Collection;

public final class HexLongSets {

  private static final Logger LOG = LoggerFactory.getLogger(HexLongSets.class);

  private HexLongSets() {
  }

  /** Parse hex IDs into long values. */
  public static LongSet parseHexIds(Collection<String> hexStrings) {
    final LongSet set = new LongSet(hexStrings.size());
    for (String mac : hexStrings) {
      // Each string must be valid base 16 and fit a signed long, or Long.valueOf throws
      // NumberFormatException.
      set.add(Long.valueOf(mac, 16));
    }
    return set;
  }
}
