/*
 * Interface exposing four storage locations as path strings for implementations to supply.
 */
package com.selletor;

public interface StoragePaths {

    public String getDataPath();

    public String getCachePath();

    public String getTempPath();

    public String getOutputPath();
}
