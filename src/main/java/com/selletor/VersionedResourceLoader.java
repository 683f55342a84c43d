/*
 * Delegates downloads to an HttpResourceLoader and separately holds a version per resource name,
 * filled only from VersionData through updateVersions. Unknown names report Long.MIN_VALUE, the
 * same value FileResourceStore reports when metadata can't be read.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.collect.MapMaker;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * Loads resources over HTTP and keeps track of their versions.
 */
public class VersionedResourceLoader implements ResourceSource {
  private final Logger log = LoggerFactory.getLogger(getClass());
  private final ConcurrentMap<String, Long> versions = new MapMaker().concurrencyLevel(1).makeMap();
  private final HttpResourceLoader httpLoader;

  public VersionedResourceLoader(HttpResourceLoader httpLoader) {
    this.httpLoader = httpLoader;
  }

  public ResourceSource.ResourceHandle load(String resourceName, ProgressInputStream.ReadProgressListener listener)
      throws IOException {
    return httpLoader.load(resourceName, listener);
  }

  /** Returns the version of the resource */
  public long getVersion(String resourceName) {
    Long version = versions.get(resourceName);
    if (version == null) {
      return Long.MIN_VALUE;
    }

    return version;
  }

  /** Set the version of a resource */
  private void setVersion(String resourceName, long version) {
    Long oldVersion = versions.get(resourceName);
    if (oldVersion != null) {
      // Overwriting a real known version is logged; a new name or a stored Long.MIN_VALUE is
      // replaced silently, and the put below happens in every case.
      if (oldVersion != Long.MIN_VALUE) {
        log.warn("setting version number for known resource," +
            " oldVersion=" + oldVersion + " newVersion=" + version);
      }
    }

    versions.put(resourceName, version);
  }

  public void updateVersions(VersionData data) {
    // A null map leaves all existing versions as they are.
    if (data.versionMap == null) {
      return;
    }
    for (Map.Entry<String, Long> entry : data.versionMap.entrySet()) {
      setVersion(entry.getKey(), entry.getValue());
    }
  }
}
