/*
 * Supplies per-MAC RSSI maps for one location as an RSSI region. The constructor parses the joint
 * map's hex MAC list into an ID index and picks a load strategy. The returned lookup region
 * resolves each selection entry's ID through getRssiMap, which reads the shared rssiCache and asks
 * the strategy to load misses. The eager strategy fills the cache for every indexed ID during
 * construction, while the on-demand one starts an asynchronous load and fills the cache when it
 * completes.
 */
package com.selletor;
import com.google.common.util.concurrent.JdkFutureAdapters; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.util.concurrent.MoreExecutors; import com.google.common.base.Strings; import org.apache.thrift.TException;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class RssiMapLoader {

  private final Logger LOG = LoggerFactory.getLogger(getClass());
  private final LongMap<RssiRegionMap> rssiCache =
      IndexedLongMaps.wrapIndexed(new HashLongMap<RssiRegionMap>());
  private final LocationLoader store;
  private final String location;
  /** IDs of the MAC addresses listed in the joint map. */
  private final RegionIndex regionIndex;
  private final RssiLoadStrategy strategy;

  private RssiMapLoader(
      LocationLoader store, JointRssiMap jointMap, String location, RssiLoadingStyle style)
      throws IOException {
    this.store = store;
    this.location = location;
    // Must be set before the switch, because the eager strategy's constructor walks regionIndex
    // and reads store and location.
    regionIndex = IndexedLongMaps.wrapSet(HexLongSets.parseHexIds(jointMap.macAddresses));
    switch (style) {
      case ALL_AT_ONCE_BLOCKING:
        strategy = new AllAtOnceLoader();
        break;
      case ON_DEMAND_NON_BLOCKING:
        strategy = new OnDemandLoader();
        break;
      default:
        throw new UnsupportedOperationException("RssiLoadingStyle not implemented: " + style);
    }
  }

  public static RssiMapLookup openLoader(
      LocationLoader store, JointRssiMap jointMap, String location, RssiLoadingStyle style)
      throws IOException {
    // The lookup is an inner instance, so it keeps this loader, its cache and its strategy
    // reachable.
    return new RssiMapLoader(store, jointMap, location, style).new RssiMapLookup(jointMap);
  }

  private RssiRegionMap getRssiMap(long id) {
    // IDs outside the joint map give null without any load, so scorer arrays can hold nulls.
    if (!regionIndex.contains(id)) {
      return null;
    }
    RssiRegionMap map = rssiCache.get(id);
    if (map == null) {
      // With the on-demand strategy this only starts a load, so the second read can still be null
      // until it completes; the eager strategy throws here.
      strategy.ensureLoaded(id);
      map = rssiCache.get(id);
    }
    return map;
  }

  /** Loads the joint map for the location and opens a loader for it; null for an empty location. */
  public static LocalJointRssiRegion loadRegion(
      LocationLoader store,
      String location,
      RssiLoadingStyle style)
      throws IOException, TException {
    // A null or empty location returns null before the store is touched.
    if (Strings.isNullOrEmpty(location)) {
      return null;
    }

    return openLoader(store, store.getJointRssiMap(location), location, style);
  }

  /** Loads the RSSI map for a single MAC address. */
  public static Future<RssiRegionMap> loadRssiMap(
      final LocationLoader loader, final String location, final String macAddressHex) {
    return loader.submit(
        LocationLoader.buildKey("rssi_map", location) + ":" + macAddressHex,
        new Callable<RssiRegionMap>() {
          @Override
          public RssiRegionMap call() throws Exception {
            return load();
          }

          public RssiRegionMap load() throws Exception {
            return new RssiRegionMap(loader.getWifiMap(location, macAddressHex));
          }
        });
  }

  interface RssiLoadStrategy {
    void ensureLoaded(long id);
  }

  class OnDemandLoader implements RssiLoadStrategy {

    private final LongMap<Future<RssiRegionMap>> futureCache =
        IndexedLongMaps.wrapIndexed(new HashLongMap<Future<RssiRegionMap>>());

    public OnDemandLoader() {
      CallbackRegistry.register(
          CallbackRegistry.Metric.RSSI_REGION_LOAD_STATE,
          new CallbackRegistry.Listener() {
          });
    }

    @Override
    public void ensureLoaded(final long id) {
      final Future<RssiRegionMap> future = fetchFuture(id);
      // listenInPoolThread adapts the plain Future so a listener runs after completion; the direct
      // executor runs that listener on whichever thread observes completion.
      JdkFutureAdapters.listenInPoolThread(future)
          .addListener(
              new Runnable() {
                @Override
                public void run() {
                  // Dropping the future first means a failed load leaves neither a cached map nor
                  // a pending future, so the next lookup of that ID submits a fresh load.
                  futureCache.remove(id);
                  storeResult(id, future);
                }
              },
              MoreExecutors.directExecutor());
    }

    private Future<RssiRegionMap> fetchFuture(final Long id) {
      // Repeated lookups of an ID while its load is pending share one future instead of submitting
      // another.
      Future<RssiRegionMap> future = futureCache.get(id);
      if (future == null) {
        final String macCatHex = HexKey.toHex(id);
        future = loadRssiMap(store, location, macCatHex);
        futureCache.put(id, future);
      }
      return future;
    }

    private void storeResult(Long id, Future<RssiRegionMap> future) {
      try {
        // Called only from the completion listener, so get() returns without waiting.
        final RssiRegionMap all = future.get();
        rssiCache.put(id, all);
      } catch (ExecutionException e) {
        ErrorUtil.report(e);
        LOG.error("Failed at loading rssi for "+id, e);
      } catch (InterruptedException e) {
        LOG.warn("Interrupted loading rssi for " + id
            + "; there's nothing to cancel this so how did this happen?", e);
      }
    }
  }

  /** Loads all RSSI maps into memory at construction time. */
  class AllAtOnceLoader implements RssiLoadStrategy {

    public AllAtOnceLoader() throws IOException {
      // Maps load one by one on the constructing thread; the first failure aborts construction
      // with an IOException.
      for (long id : regionIndex.keys()) {
        loadNow(id);
      }
    }

    @Override
    public void ensureLoaded(long id) {
      // Every indexed ID is cached during construction, so reaching this means such an ID has no
      // cached map.
      throw new IllegalStateException(
          "Rssi for " + id + " should have been pre-loaded, how did we get here?");
    }

    private RssiRegionMap loadNow(Long id) throws IOException {
      try {
        final String macCatHex = HexKey.toHex(id);
        final RssiRegionMap load = store.getWifiModel(location, macCatHex);
        rssiCache.put(id, load);
        return load;
      } catch (IOException e) {
        // Rewrapped with the ID in hex; a TException becomes an IOException too, so construction
        // fails only with IOException.
        throw new IOException("Failed to load map for 0x" + HexKey.toHex(id)+" "+String.valueOf(e));
      } catch (TException e) {
        throw new IOException(String.valueOf(e));
      }
    }
  }

  // Looks up the per-MAC RSSI maps for the entries of a selection.
  class RssiMapLookup extends CachedLocalRegion {
    public RssiMapLookup(JointRssiMap jointRssiMap) {
      super(jointRssiMap);
    }

    @Override
    public ObservationScorer[] getScorers(MeasurementSelector.Selection selection) {
      // The maps themselves serve as scorers, index-aligned with the selection entries.
      return getRssiMaps(selection);
    }

    public RssiRegionMap[] getRssiMaps(MeasurementSelector.Selection tile) {
      final RssiRegionMap[] maps = new RssiRegionMap[tile.particles.size()];
      for (int i = 0; i < maps.length; ++i) {
        final Long id = tile.particles.get(i).id;
        maps[i] = getRssiMap(id);
      }
      return maps;
    }
  }

  /** In-code flag for loading strategy choice. */
  public enum RssiLoadingStyle {
    ALL_AT_ONCE_BLOCKING,
    ON_DEMAND_NON_BLOCKING,
  }
}
