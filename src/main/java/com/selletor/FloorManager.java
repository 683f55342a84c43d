/*
 * Loads floor environments by name and tracks them in two concurrent maps: loadedFloors holds
 * finished floors and loadingFloors holds futures of loads still running. getFloor and
 * getLoadedFloor both go through requestFloor. A loaded floor or the OffMap name yields an
 * already-completed future, a floor being loaded yields its pending future, and otherwise the
 * floor's configuration is fetched from the LocationLoader and handed to the FloorLoader picked at
 * construction. updateFloors reconciles both maps with a wanted set, and the asynchronous loader
 * stores a finished floor under the same monitor before notifying the registered listeners.
 */
package com.selletor;
import com.google.common.collect.ImmutableList; import com.google.common.collect.Iterables; import com.google.common.util.concurrent.ListenableFuture; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.collect.Maps; import com.google.common.util.concurrent.MoreExecutors; import com.google.common.collect.Sets; import com.google.common.util.concurrent.SettableFuture; import org.apache.thrift.TException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads floor environments by name and keeps track of the loaded ones.
 */
public class FloorManager {
  private final Logger log = LoggerFactory.getLogger(this.getClass());
  private static final FloorEnvironment offMap = StaticFloorEnvironment.OFF_MAP;

  /**
   * Futures of asynchronous loads still running, keyed by floor name; each entry is removed by a
   * listener on its own future once it completes, fails or is cancelled.
   */
  private final ConcurrentMap<String, ListenableFuture<StaticFloorEnvironment>> loadingFloors =
      Maps.newConcurrentMap();
  private final InstanceFactory mapRepository;
  private final LocationLoader environmentStore;
  private final Random random;
  private final FloorLoader loader;
  private final ConcurrentMap<String, StaticFloorEnvironment> loadedFloors;

  // Threadsafe only because it's copy on write.
  private final CopyOnWriteArrayList<FloorListener> listeners;

  // blocking false = do it on another thread
  // true = do it on this thread
  public FloorManager(
      InstanceFactory mapRepository,
      LocationLoader environmentStore,
      Random random,
      boolean blockingFloorLoader) {
    this.mapRepository = mapRepository;
    // The loader is fixed here: the blocking one builds the floor on the calling thread and stores
    // it before returning, while the asynchronous one submits the work to environmentStore and
    // returns at once.
    if (blockingFloorLoader) {
      this.loader = new BlockingFloorLoader();
    } else {
      this.loader = new AsyncFloorLoader();
    }
    this.environmentStore = environmentStore;
    this.random = random;
    this.loadedFloors = Maps.newConcurrentMap();
    this.listeners = new CopyOnWriteArrayList<>();

    CallbackRegistry.register(
        CallbackRegistry.Metric.LOCATION_LOADER,
        new CallbackRegistry.Listener() {});
  }

  public List<ListenableFuture<StaticFloorEnvironment>> getLoadingFloors() {
    // Copies the values, so the returned list does not change as loads start and finish.
    return ImmutableList.copyOf(loadingFloors.values());
  }

  public ListenableFuture<? extends FloorEnvironment> getFloor(String floorName) {
    return requestFloor(floorName);
  }

  public FloorEnvironment getLoadedFloor(String floorName) {
    // Starts a load if none is known for this name, but returns only what is loaded right now.
    // With the asynchronous loader a first call for a new floor gets offMap, while the blocking
    // loader has already stored the floor by the time findFloor runs.
    requestFloor(floorName);
    return findFloor(floorName, loadedFloors);
  }

  public static FloorEnvironment findFloor(
      String floorName, Map<String, StaticFloorEnvironment> floors) {
    // Absent names map to the offMap sentinel, so callers get a floor object rather than null for
    // any name missing from the map.
    FloorEnvironment m = floors.get(floorName);
    return m == null ? offMap : m;
  }

  public boolean isLoaded(LocationConfiguration spec) {
    // Iterables.getOnlyElement throws when the spec holds zero or several floor configurations, so
    // this expects exactly one.
    String floorName = MapNames.nameOf(Iterables.getOnlyElement(spec.floorConfigurations));
    return loadedFloors.containsKey(floorName);
  }

  public Map<String, StaticFloorEnvironment> getLoadedFloors() {
    // A read-only view, not a copy: it reflects floors added or removed after this call.
    return Collections.unmodifiableMap(loadedFloors);
  }

  public Random getRandom() {
    return random;
  }

  /**
   * Takes the second '/'-separated segment and drops everything from its first '.', so
   * "maps/floor3.json" gives "floor3" and "a/b.c/d" gives "b". A name without any '/' makes the
   * index 1 lookup throw ArrayIndexOutOfBoundsException.
   */
  public static String parseFloorName(String parsableName) {
    // will contain the floor name
    String floorNameWithExt = parsableName.split("/")[1];
    return floorNameWithExt.split("\\.")[0];
  }

  /**
   * Runs in three passes under this object's monitor, the same one the asynchronous loader holds
   * while storing a result. Example: with A and B loaded, C loading and a new set of B, C and D, A
   * is dropped, B and C are left alone, and only D is passed to the loader.
   */
  public synchronized void updateFloors(Map<String, FloorConfiguration> newFloorMaps) {
    for (String usedToExist : Sets.difference(loadedFloors.keySet(), newFloorMaps.keySet())) {
      log.info("Removing floor {}", usedToExist);
      loadedFloors.remove(usedToExist);
    }
    for (String notLoadedYet : Sets.difference(loadingFloors.keySet(), newFloorMaps.keySet())) {
      log.info("Cancelling in-progress floor {}", notLoadedYet);
      ListenableFuture<StaticFloorEnvironment> pending = loadingFloors.remove(notLoadedYet);
      if (pending != null) {
        // cancel(true) interrupts the loading thread, which makes the asynchronous loader return
        // without storing the floor.
        pending.cancel(true);
      }
    }
    // Keys of newFloorMaps are used directly as floor names; only names neither loaded nor already
    // loading reach the loader.
    for (String newFloor :
        Sets.difference(
            Sets.difference(newFloorMaps.keySet(), loadedFloors.keySet()), loadingFloors.keySet())) {
      log.info("Requesting load for floor {}", newFloor);
      FloorConfiguration conf = newFloorMaps.get(newFloor);
      loader.load(newFloor, conf);
    }
  }

  private ListenableFuture<? extends FloorEnvironment> requestFloor(String floorName) {
    ListenableFuture<? extends FloorEnvironment> result;
    // Checked in the order loaded, OffMap, in progress; only the last case fetches anything from
    // the store.
    if (loadedFloors.containsKey(floorName)) {
      result = SettableFuture.create();
      ((SettableFuture<StaticFloorEnvironment>) result).set(loadedFloors.get(floorName));
    } else {
      if (floorName.equals(offMap.getName())) {
        result = SettableFuture.create();
        ((SettableFuture<FloorEnvironment>) result).set(StaticFloorEnvironment.OFF_MAP);
      } else {
        result = loadingFloors.get(floorName);
        if (result == null) {
          try {
            // Looks up the location by the parsed short name but loads under the full floorName,
            // and uses only the first floor configuration of that location.
            FloorConfiguration floor =
                environmentStore.getLocation(parseFloorName(floorName)).floorConfigurations.get(
                    0);
            // The blocking loader turns its own IOException or TException into a RuntimeException,
            // so those leave this method instead of reaching the catch blocks below.
            result = loader.load(floorName, floor);
          } catch (IOException e) {
            // After a logged IOException or TException, the method returns null.
            log.error("Couldn't load floor {}", floorName, e);
          } catch (TException g) {
            log.error("Couldn't load floor {}", floorName, g);
          }
        }
      }
    }
    return result;
  }

  private void notifyFloorLoaded(StaticFloorEnvironment newFloor) {
    // Walks a snapshot of the copy-on-write list, so listeners added or removed during delivery do
    // not disturb the loop; it runs on whatever thread executes the load callable.
    for (FloorListener listener : listeners) {
      listener.onFloorLoaded(newFloor);
    }
  }

  public void addListener(FloorListener listener, boolean firePreviouslyExisting) {
    listeners.add(listener);
    // With firePreviouslyExisting, floors already loaded are replayed to this one listener only;
    // other listeners are not called again.
    if (firePreviouslyExisting) {
      for (StaticFloorEnvironment env : loadedFloors.values()) {
        listener.onFloorLoaded(env);
      }
    }
  }

  public void removeListener(FloorListener listener) {
    listeners.remove(listener);
  }

  interface FloorLoader {
    ListenableFuture<? extends FloorEnvironment> load(String floorName, FloorConfiguration floor);
  }

  public interface FloorListener {
    void onFloorLoaded(StaticFloorEnvironment floor);
  }

  /**
   * Loads a floor configuration as an object on a background thread. The result will be added to
   * the main cache.
   */
  class AsyncFloorLoader implements FloorLoader {
    @Override
    public ListenableFuture<StaticFloorEnvironment> load(final String name, final FloorConfiguration config) {
      ListenableFuture<StaticFloorEnvironment> pending;
      // A second request for a name already loading gets the existing future instead of starting
      // another load.
      if (loadingFloors.containsKey(name)) {
        log.debug("Already loading floor {}, skipping", name);
        return loadingFloors.get(name);
      }
      pending = loadAsync(name, config);
      loadingFloors.put(name, pending);

      // when loading is done, remove the floor from the load list.
      pending.addListener(
          new Runnable() {
            @Override
            public void run() {
              // directExecutor runs this on the thread that completes the future, or right away if
              // it is already done; it fires on success, failure and cancellation alike.
              loadingFloors.remove(name);
            }
          },
          MoreExecutors.directExecutor());
      return pending;
    }

    private ListenableFuture<StaticFloorEnvironment> loadAsync(
        final String name, final FloorConfiguration config) {
      // Used only as the label passed with the work to environmentStore.submit.
      String work_description = config.planogram + " floor loader";
      return environmentStore.submit(
          work_description,
          new Callable<StaticFloorEnvironment>() {
            // A FileNotFoundException completes the future with null and stores nothing; any other
            // exception leaves call() and is handled by whatever runs the work behind
            // environmentStore.
            public StaticFloorEnvironment call() throws Exception {
              log.debug(
                  "everything should already be downloaded ahead of time (see Demo), just load {} into a StaticFloorEnvironment", config);

              try {
                StaticFloorEnvironment floor = StaticFloorEnvironment.create(mapRepository,
                    environmentStore, config, RssiMapLoader.RssiLoadingStyle.ON_DEMAND_NON_BLOCKING);
                // Stored before listeners are notified and before the result completes. Listeners
                // can therefore read it back, and the name is never absent from both maps. A load
                // that updateFloors cancelled (interrupting this thread) stores nothing.
                synchronized (FloorManager.this) {
                  if (Thread.currentThread().isInterrupted()) {
                    return null;
                  }
                  loadedFloors.put(name, floor);
                }
                log.info("Successfully loaded floor {}", name);
                notifyFloorLoaded(floor);
                return floor;
              } catch (FileNotFoundException e) {
                log.info("Floor {} was not on disk, not available. {}", name, LazyValue.stackTraceOf(e));
                return null;
              }
            }
          });
    }
  }

  /** Loads floors completely on the calling thread. */
  class BlockingFloorLoader implements FloorLoader {

    @Override
    public ListenableFuture<StaticFloorEnvironment> load(String floorName, FloorConfiguration floor) {
      // Never touches loadingFloors: the floor is stored in loadedFloors on this thread and
      // returned in an already-completed future, and checked load errors become RuntimeExceptions
      // naming the floor.
      StaticFloorEnvironment result;
      try {
        result = StaticFloorEnvironment.create(mapRepository, environmentStore, floor, RssiMapLoader.RssiLoadingStyle.ALL_AT_ONCE_BLOCKING);
      } catch (IOException e) {
        throw new RuntimeException(
            "Error loading floor: " + floorName + " Error: " + e.toString());
      } catch (TException q) {
        throw new RuntimeException(
            "Error loading floor: " + floorName + " Error: " + q.toString());
      }
      loadedFloors.put(floorName, result);
      SettableFuture<StaticFloorEnvironment> fs =
          SettableFuture.create();
      fs.set(result);
      return fs;
    }
  }
}
