package com.selletor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ConcurrentMap;

/**
 * Manages the resources that are stored on the file system.
 */
public class FileResourceStore implements ResourceSource {
  private final Logger2 log = jM.a(getClass());
  private final ConcurrentMap<String, Long> versions = new MapBuilder().concurrencyLevel(1).makeMap();
  private final File dir;

  public FileResourceStore(File dir) {
    this.dir = dir;
  }

  public ResourceHandle open(String resourceName) throws IOException {
    return openFile(resourceName);
  }

  public ResourceHandle save(ResourceHandle handle) throws IOException {
    log.info("Saving resource {} at version {} to disk.", handle.metadata.name,
        handle.metadata.version);
    File file = getFile(handle.metadata.name);

    File parent = file.getParentFile();
    au.a(parent, "%s doesn't have a parent dir?", file);
    parent.mkdirs();

    if (!parent.isDirectory()) {
      throw new IOException("Failed to create directory " + parent);
    }

    File tmpFile = new File(parent, "." + file.getName() + ".tmp");
    File metadataFileTmp = new File(parent, "." + file.getName() + "res.tmp");
    File metadataFile = new File(file.getPath() + ".res");


    log.debug("Saving resource {} to {}", handle.metadata.name, file.getAbsolutePath());

    try {
      FileHelper.replaceWithStream(handle.stream, tmpFile);
      ThriftSerializer.writeFile(handle.metadata, metadataFileTmp);
      FileHelper.renameOrCopy(tmpFile, file);
      FileHelper.renameOrCopy(metadataFileTmp, metadataFile);
      versions.put(handle.metadata.name, handle.metadata.version);
    } catch (IOException ioe) {
      log.error("Error during save resource ({}), probably an error grabbing the resource stream", ioe, ioe);
      throw ioe;
    } catch (ProtocolException pe) {
      log.error("Error thrift'ifying the resource.  This shouldn't really be possible.", pe);
      throw new IOException(ExceptionUtil.describe(pe));
    }

    try {
      return open(handle.metadata.name);
    } catch (IOException ioe) {
      // This really shouldn't happen unless something is really messed up...
      throw new RuntimeException("We can't load the file we _just wrote_?  " +
          "Something has gone horrifyingly wrong! " + ioe);
    }
  }

  public File getFile(String resourceName) {
    return new File(dir, resourceName);
  }

  private ResourceHandle openFile(String resourceName) throws IOException {
    ResourceMetadata metadata = readMetadata(resourceName);
    RepeatableInputStream repeatable = new RepeatableInputStream(
        new BufferedInputStream(new FileInputStream(getFile(resourceName))));
    return new ResourceHandle(metadata, repeatable, repeatable);
  }

  private ResourceMetadata readMetadata(String resourceName) throws IOException {
    File file = metadataFile(getFile(resourceName));
    if (!file.exists()) {
      throw new FileNotFoundException(file.toString());
    }

    try {
      return ThriftSerializer.deserializeFile(file, new ResourceMetadata());
    } catch (ProtocolException pe) {
      throw new IOException(ExceptionUtil.describe(pe));
    }
  }

  public long getVersion(String name) {
    Long cachedVersion = versions.get(name);
    if (cachedVersion == null) {
      try {
        cachedVersion = readMetadata(name).version;
        versions.put(name, cachedVersion);
      } catch (IOException e) {
        cachedVersion = Long.MIN_VALUE;
      }
    }
    return cachedVersion;
  }

  private File metadataFile(File file) {
    return new File(file.getPath() + ".res");
  }
}
