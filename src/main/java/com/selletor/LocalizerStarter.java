/*
 * Chooses where the localizer's locations come from and brings their floors up. The two factories
 * differ only in load: one wraps a single location from the loader, the other a LocationGroup.
 * createSource must run first and keeps the LocationSource in the instance. start then hands its
 * location map to FloorManager and blocks on each loading floor in turn.
 */
package com.selletor;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import org.apache.thrift.TException;

/**
 * What the localizer runs on: one location or a location group. createSource loads it, start then
 * loads its floors and waits until they are ready.
 */
public abstract class LocalizerStarter {
  /**
   * Set by createSource and read by start; a new createSource call replaces it.
   */
  private LocationSource source;

  public static LocalizerStarter forLocation(final String id) {
    return new LocalizerStarter() {
      @Override
      public LocationSource load(LocationLoader loader) throws IOException, TException {
        return new LocationSource(loader.getLocation(id));
      }
    };
  }

  /**
   * Behaves exactly like forLocation.
   */
  public static LocalizerStarter forSingleLocation(String id) {
    return forLocation(id);
  }

  public static LocalizerStarter forLocationGroup(final String id) {
    return new LocalizerStarter() {
      @Override
      public LocationSource load(LocationLoader loader) throws IOException, TException {
        return new LocationSource(LocationGroup.load(loader, id));
      }
    };
  }

  public abstract LocationSource load(LocationLoader loader) throws IOException, TException;

  public LocationSource createSource(LocationLoader loader) throws IOException, TException {
    source = load(loader);
    return source;
  }

  public void start(FloorManager floors) throws IOException, InterruptedException {
    Preconditions.checkState(source != null, "createSource must run before start");
    floors.updateFloors(source.locationMap());
    // Waits on the floors one after another, so the total wait is roughly that of the slowest
    // floor.
    for (ListenableFuture<StaticFloorEnvironment> floor : floors.getLoadingFloors()) {
      try {
        floor.get();
      } catch (ExecutionException e) {
        // A failed floor load surfaces as an IOException carrying the load's cause. An interrupt
        // while waiting propagates as InterruptedException, and floors not yet reached are not
        // checked.
        throw new IOException(e.getCause());
      }
    }
  }
}
