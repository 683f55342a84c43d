/*
 * Wraps either a location group or a single location and answers the same questions for both: a
 * description, a query config, a location provider, map names and a key. Each method picks its
 * branch by whether group is null. Each constructor sets one field and nulls the other, so that
 * null check separates the two cases.
 */
package com.selletor;
import com.google.common.collect.Iterables; import com.google.common.base.Joiner; import com.google.common.base.Preconditions;
import java.util.Collections;
import java.util.Map;

/**
 * Holds either a {@link LocationGroup} or a single {@link LocationConfiguration}; exactly one of the two is set.
 */
public class LocationSource {

  private final LocationGroup group;
  private final LocationConfiguration location;

  public LocationSource(LocationGroup group) {
    this.group = group;
    this.location = null;
  }

  public LocationSource(LocationConfiguration location) {
    this.group = null;
    this.location = location;
  }

  public String describe() {
    return (null == group) ? this.location.id : Joiner.on("\n").join(group.map.locationConfigIds);
  }

  public Config toQuery(Config.Mode scope) {
    return (null == group) ? Config.of(location.getParamOverrides(), scope) : Config.of(group.map.getParamOverrides(), scope);
  }

  public LocationProvider toSource(Config config) {
    // Given the constructors, this check always passes; passing null to a constructor leaves both
    // fields null and reaches the AssertionError below instead.
    Preconditions.checkArgument(((null == group) || (null == this.location)), "This should be impossible. There are only two constructors for this class and each one initializes only one of the two fields and sets the other to null.");
    LocationProvider source;
    if (null != group) {
      source = new AutoMultiLocationProvider(group);
    } else if (null != location) {
      source = new SingleLocationProvider(location);
    } else {
      throw new AssertionError("This should be impossible. Both constructors initialize at least one of the two fields.");
    }

    return source;
  }

  /**
   * Floor configurations by map name; a singleton map for a single location.
   */
  public Map<String, FloorConfiguration> locationMap() {
    Map<String, FloorConfiguration> map;
    if (null == group) {
      // A single location must have exactly one floor configuration, since getOnlyElement throws
      // for none or several.
      FloorConfiguration singletonSetting = Iterables.getOnlyElement(location.floorConfigurations);
      map = Collections.singletonMap(MapNames.nameOf(singletonSetting),
          singletonSetting);
    } else {
      map = group.toMap();
    }
    return map;
  }

  /**
   * @return the location group id of the single location, or the id of the group.
   */
  public String getKey() {
    // Both branches yield a group id: the location's locationGroupId field, or the id of the
    // group's map info.
    return (null == group) ? this.location.locationGroupId : this.group.map.id;
  }

  public boolean isSingle() {
    // Relies on location being non-null only when built from a single location.
    return null != this.location;
  }

  @Override
  public String toString() {
    return this.describe();
  }
}
