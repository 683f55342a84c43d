/*
 * Builds per-session localization components from an environment: the storage base directory feeds
 * a ResourceStore, a LocationLoader reads through that store, and a FloorManager is built on the
 * loader.
 */
package com.selletor;

import java.io.File;
import java.util.Random;

/**
 * Holder for Wi-Fi localization components.
 */
public class SessionHolder {

    private static final LocationConfiguration defaultConfig = null;

    public static class Session {
        public final Environment2 source;
        public final ResourceStore store;
        public final LocationLoader dataLoader;
        public final FloorManager simulator;

        public Session(Environment2 source) {
            File baseDir = source.getStorage().getBaseDir();
            this.source = source;
            // A null report dir skips the crash-report and run directories, and enableBinary makes
            // saves write only .bin files.
            this.store = new ResourceStore(baseDir, null);
            store.enableBinary();
            this.dataLoader = new LocationLoader(store, new ResourceExecutor());
            this.simulator = new FloorManager(
                    source.getInstanceFactory(),
                    dataLoader,
                    new Random(),
                    false);
        }
    }
}
