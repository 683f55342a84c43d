/*
 * Builds File paths for fixed subdirectory names under a data directory given at construction; it
 * creates nothing on disk.
 */
package com.selletor;

import java.io.File;

public class DataDirectories {

    private final String baseDir;

    public DataDirectories(String dataDir) {
        this.baseDir = dataDir;
    }

    private File resolve(String name) {
        return new File(baseDir, name);
    }

    public File getBaseDir() {
        return resolve("base");
    }

    public File getDemoUploadDir() {
        return resolve("demo_upload");
    }
}
