package com.selletor;
import com.google.common.base.Function; import com.google.common.collect.HashMultimap; import com.google.common.collect.ImmutableList; import com.google.common.collect.Iterables; import com.google.common.collect.Lists; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.collect.Maps; import com.google.common.collect.Multimap; import java.util.function.Predicate; import com.google.common.collect.Sets; import com.google.common.base.Strings; import org.apache.thrift.TException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Index over the {@link LocationConfiguration}s of a {@link LocationGroup2}. It maps the MAC addresses of
 * each location's {@link JointRssiMap} to the location ids and provides query functionality.
 */
public class LocationGroup {

  private static final Logger log =
    LoggerFactory.getLogger(LocationGroup.class);

  /**
   * Map name of a location's only floor configuration, used as the key in toMap.
   */
  private static final Function<LocationConfiguration, String> nameFunction = new Function<LocationConfiguration, String>() {
    @Override
    public String apply(LocationConfiguration location) {
      return MapNames.nameOf(Iterables.getOnlyElement(location.floorConfigurations));
    }
  };

  /**
   * Maps a location to its only {@link FloorConfiguration}.
   */
  public static Function<LocationConfiguration, FloorConfiguration> toMapLocation = new Function<LocationConfiguration, FloorConfiguration>() {
    @Override
    public FloorConfiguration apply(LocationConfiguration location) {
      return Iterables.getOnlyElement(location.floorConfigurations);
    }
  };

	/** Maps a location to its id. */
	public static Function<LocationConfiguration, String> toId = new Function<LocationConfiguration, String>() {
		@Override public String apply(LocationConfiguration location) { return location.id; } };

  /** The group information this index was built from. */
  public final LocationGroup2 map;

  private final Map<String, LocationConfiguration> locations;

  /**
   * MAC address key -> ids of the locations whose RSSI map contains it.
   */
  private final Multimap<Long, String> idsByHash;

  // Locations whose floor configuration has no RSSI map; kept, but not indexed.
  private final ArrayList<LocationConfiguration> unmappable;

  /** Loads the group information and its locations and builds the index. */
  public static LocationGroup load(LocationLoader loader, String locationGroupId)
      throws IOException, TException {

    // The group info and the location list are loaded separately, and only the list is indexed.
    LocationGroup2 info = loader.getGroupInfo(locationGroupId);
    List<LocationConfiguration> locations = loader.getLocationGroup(locationGroupId);

    LocationGroup group = new LocationGroup(info);
    group.index(locations);

    return group;
  }

  private LocationGroup(LocationGroup2 map) {
    this.map = map;
    // An indexing function will add elements to these later.
    this.locations = Maps.newHashMap();
    this.idsByHash = HashMultimap.create();
    this.unmappable = Lists.newArrayList();
  }

  /**
   * Indexes the locations by the MAC addresses of their RSSI maps. Locations without
   * an RSSI map are only collected in {@link #unmappable}.
   */
  private void index(Iterable<LocationConfiguration> locations) {
    for (LocationConfiguration location : locations) {
      FloorConfiguration info = Iterables.getOnlyElement(location.floorConfigurations);
      // Locations without an RSSI map are not indexed.
      if (Strings.isNullOrEmpty(info.splitRssiMap)) {
        log.warn("LocationGroup (anonymous) contains location id={} without MAP runs; not including in auto-location set",
          location.id);
        unmappable.add(location);
        continue;
      }
      JointRssiMap metadata = info.splitRssiMapMetadata;

      // A repeated location id replaces the earlier entry here.
      this.locations.put(location.id, location);

      for (String macAddress : metadata.macAddresses) {
        // Keys are the parsed MAC addresses, so query sets must hold values parsed with
        // HexKey.parseHex.
        this.idsByHash.put(HexKey.parseHex(macAddress), location.id);
      }
    }
  }

  /**
   * Use a function to map the location ID into the desired data type.
   */
  private <T> Set<T> collectIds(Set<Long> collection, Function<String, T> transformation) {

    Set<T> ids = Sets.newHashSet();
    for (Long key : collection) {
      // Keys that are not in the index add nothing, and an empty input set gives an empty result.
      Collection<String> values = idsByHash.get(key);
      if (null != values) {
        Iterables.addAll(ids, Iterables.transform(values, transformation));
      }
    }

    return ids;
  }

  public Set<String> idsFor(Set<Long> uniqueMacAddresses) {
    return collectIds(uniqueMacAddresses, new Function<String, String>(){
      @Override
      public String apply(String input) {
        return input;
      }
    });
  }

  public Set<String> namesFor(Set<Long> uniqueMacAddresses) {
    return collectIds(uniqueMacAddresses, new Function<String, String>() {
      @Override
      public String apply(String id) {
        // Every id in idsByHash was also put into locations, so this lookup finds it.
        return MapNames.nameOf(Iterables.getOnlyElement(locations.get(id).floorConfigurations));
      }
    });
  }

  public Set<Long> commonIds(LocationConfiguration location, Set<Long> uniqueMacAddresses) {
    return intersectIds(location.id, uniqueMacAddresses);
  }

  /**
   * Returns the keys of {@code uniqueMacAddresses} that occur in the RSSI map of the location.
   */
  public Set<Long> intersectIds(String locationId, Set<Long> uniqueMacAddresses) {

    // The id must belong to an indexed location. Otherwise location is null and the next line
    // throws a NullPointerException.
    final LocationConfiguration location = locations.get(locationId);
    final FloorConfiguration info = Iterables.getOnlyElement(location.floorConfigurations);
    List<String> locationMacs = info.getSplitRssiMapMetadata().macAddresses;
    Set<Long> ids = Sets.newHashSet();

    for (String mac : locationMacs) {
      long hex = HexKey.parseHex(mac);
      if (uniqueMacAddresses.contains(hex))
        ids.add(hex);
    }

    return ids;
  }

  public int size() {
    return locations.size();
  }

  public Collection<LocationConfiguration> locations() {
    return Collections.unmodifiableCollection(locations.values());
  }

  public ImmutableList<LocationConfiguration> unmappedLocations() {
    return ImmutableList.copyOf(unmappable);
  }

  private <K, V> Map<K, V> collect(Function<LocationConfiguration, K> keyFunc,
			Predicate<K> predicate,
      Function<LocationConfiguration, V> valueFunction) {

		Map<K, V> output = Maps.newLinkedHashMap();

		for (Map.Entry<String, LocationConfiguration> entry :
				locations.entrySet()) {
			K key = keyFunc.apply(entry.getValue());
			// A null predicate accepts every key.
			if (predicate != null && !predicate.test(key)) {
				continue;
			}
			// Locations with the same map name share one key, so the one iterated last wins.
			output.put(key, valueFunction.apply(entry.getValue()));
		}

		return output;
  }

	/**
	 * Floor configurations by map name, restricted to the names accepted by the filter (if any).
	 */
	public Map<String, FloorConfiguration> toMap(Predicate<String> mapNameFilter) {
		return collect(nameFunction, mapNameFilter, toMapLocation);
	}

  public Map<String, FloorConfiguration> toMap() {
    // The cast selects the Predicate overload, and null means no filter.
    return toMap((Predicate<String>)null);
  }
}
