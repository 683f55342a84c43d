/*
 * Builds a key-to-text table per instance: every default is put first, then the chosen override
 * map is laid over it with putAll, so an override wins and may add keys the defaults lack. Typed
 * getters trim the text and parse it on each call, so a malformed value fails only when its key is
 * read. The spec methods assemble motion-model parameter objects from these entries.
 */
package com.selletor;

import java.util.Map;
import java.util.TreeMap;

/**
 * The localizer's parameters: the default table below overlaid with the overrides that a location
 * (or location group) carries for one mode. The data files hold only overrides, so the defaults
 * are this project's choice.
 */
public final class Config {

  /** Which of the two override maps of {@link ParamOverrides} applies. */
  public enum Mode { CLIENT, SERVER }

  /**
   * Key and text pairs; each getter parses its value, so numbers stay strings here.
   */
  private static final String[][] DEFAULTS = {
      {"particle_count", "500"},
      {"localizer_type", "TIME2D"},
      {"slam", "false"},
      {"variance_enabled", "false"},
      {"compare_with_previous", "false"},
      {"max_lag_nanos", "2000000000"},
      {"notify_interval_nanos", "1000000000"},
      {"window_millis", "4000"},
      {"sigma", "2.0"},
      {"std_dev", "6.0"},
      {"penalty_factor", "10.0"},
      {"confidence_factor", "1.0"},
      {"time_between_locations", "30.0"},
      {"random_particle_probability", "0.05"},
      {"time2d_motion_variance_per_second", "1.0"},
      {"timeheading_average_change_direction_rate", "0.1"},
      {"timeheading_walk_mult", "1.0"},
      {"pedomcompass_compass_uniform_weight", "0.1"},
      {"pedomcompass_motion_notwalking_variance_per_axis_per_second", "0.4"},
      {"step_walk_more", "1.0"},
      {"multiphone_variance", "0.5"},
      {"multiphone_bound", "2.0"},
  };

  /**
   * A TreeMap, so toString lists the keys in sorted order.
   */
  private final Map<String, String> values = new TreeMap<String, String>();

  private Config(ParamOverrides overrides, Mode mode) {
    for (String[] entry : DEFAULTS) {
      values.put(entry[0], entry[1]);
    }
    if (overrides != null) {
      // Any mode other than SERVER reads the client map; a null overrides object or a null map
      // leaves the defaults as they are.
      Map<String, String> chosen =
          mode == Mode.SERVER ? overrides.paramOverridesServer : overrides.paramOverridesClient;
      if (chosen != null) {
        values.putAll(chosen);
      }
    }
  }

  public static Config create(ParamOverrides overrides, Mode mode) {
    return new Config(overrides, mode);
  }

  /**
   * Same as create.
   */
  public static Config of(ParamOverrides overrides, Mode mode) {
    return new Config(overrides, mode);
  }

  private String get(String key) {
    String value = values.get(key);
    if (value == null) {
      // An unknown key fails loudly instead of returning a default.
      throw new IllegalArgumentException("no localizer parameter " + key);
    }
    return value.trim();
  }

  public double getDouble(String key) {
    return Double.parseDouble(get(key));
  }

  public long getLong(String key) {
    return Long.parseLong(get(key));
  }

  public boolean getBoolean(String key) {
    // Boolean.parseBoolean gives true only for true in any letter case; any other text reads as
    // false.
    return Boolean.parseBoolean(get(key));
  }

  public int getParticleCount() {
    // Parsed as a long and then cast, so a value beyond int range wraps.
    return (int) getLong("particle_count");
  }

  public LocalizerType getLocalizerType() {
    // valueOf needs the exact constant name after trimming; an unknown name throws
    // IllegalArgumentException.
    return LocalizerType.valueOf(get("localizer_type"));
  }

  public long getMaxLagNanos() {
    return getLong("max_lag_nanos");
  }

  public boolean isSlam() {
    return getBoolean("slam");
  }

  public boolean isVarianceEnabled() {
    return getBoolean("variance_enabled");
  }

  public boolean isCompareWithPrevious() {
    return getBoolean("compare_with_previous");
  }

  public long getWindowMillis() {
    return getLong("window_millis");
  }

  /** Standard deviation of the particles spread around a start point, in floor units. */
  public double getSigma() {
    return getDouble("sigma");
  }

  /** Standard deviation of a Wi-Fi reading, in dB. */
  public double getStdDev() {
    return getDouble("std_dev");
  }

  public double getPenaltyFactor() {
    return getDouble("penalty_factor");
  }

  public MultiphoneMotionModel.MultiphoneSpec multiphoneSpec() {
    // A new spec on each call, so a caller that changes it affects no other caller.
    MultiphoneMotionModel.MultiphoneSpec spec = new MultiphoneMotionModel.MultiphoneSpec();
    spec.variance = getDouble("multiphone_variance");
    spec.bound = getDouble("multiphone_bound");
    return spec;
  }

  public MultiphoneMotionModel.MultiphoneSpec getMultiphoneSpec() {
    return multiphoneSpec();
  }

  public WalkingMotionModel.StepSpec stepSpec(double timeStep) {
    WalkingMotionModel.StepSpec spec = new WalkingMotionModel.StepSpec(timeStep);
    spec.variance = getDouble("pedomcompass_motion_notwalking_variance_per_axis_per_second");
    spec.walkMore = getDouble("step_walk_more");
    // update runs after both fields are assigned, so anything it derives from them sees the
    // configured values.
    spec.update();
    return spec;
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
