/*
 * Stores each resource as a file under a base directory, with a sibling ".res" file holding its
 * Thrift-serialized metadata, and reads both back as a handle with a replayable stream. save
 * writes the content and the metadata to hidden temporary files, moves them into place, records
 * the version in an in-memory map, then reopens the result through open. getVersion checks that
 * same map first and falls back to reading the metadata file, so a version saved earlier needs no
 * disk access.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.collect.MapMaker; import com.google.common.base.Preconditions; import org.apache.thrift.TException;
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
  private final Logger log = LoggerFactory.getLogger(getClass());
  /**
   * Version per resource name, filled by save and by lazy getVersion reads; the shown code never
   * removes entries.
   */
  private final ConcurrentMap<String, Long> versions = new MapMaker().concurrencyLevel(1).makeMap();
  private final File dir;

  public FileResourceStore(File dir) {
    this.dir = dir;
  }

  public ResourceSource.ResourceHandle open(String resourceName) throws IOException {
    return openFile(resourceName);
  }

  public ResourceSource.ResourceHandle save(ResourceSource.ResourceHandle handle) throws IOException {
    log.info("Saving resource {} at version {} to disk.", handle.metadata.name,
        handle.metadata.version);
    // The name is resolved relative to dir, so "a/b.png" lands in dir/a/b.png and may need
    // intermediate directories created here.
    File file = getFile(handle.metadata.name);

    File parent = file.getParentFile();
    Preconditions.checkNotNull(parent, "%s doesn't have a parent dir?", file);
    // mkdirs returns false both on failure and when the directory already exists, so success is
    // judged by the isDirectory check instead.
    parent.mkdirs();

    if (!parent.isDirectory()) {
      throw new IOException("Failed to create directory " + parent);
    }

    // Content and metadata are fully written to dot-prefixed temporary files in the target
    // directory before either rename, so a failure while streaming leaves the previous file and
    // its .res untouched.
    File tmpFile = new File(parent, "." + file.getName() + ".tmp");
    File metadataFileTmp = new File(parent, "." + file.getName() + "res.tmp");
    File metadataFile = new File(file.getPath() + ".res");


    log.debug("Saving resource {} to {}", handle.metadata.name, file.getAbsolutePath());

    try {
      FileHelper.replaceWithStream(handle.stream, tmpFile);
      ThriftSerializer.writeFile(handle.metadata, metadataFileTmp);
      // Content is moved into place before its metadata, and open reads metadata first, so a new
      // .res only appears after its content file is in place.
      FileHelper.renameOrCopy(tmpFile, file);
      FileHelper.renameOrCopy(metadataFileTmp, metadataFile);
      // The version is cached only after both moves succeed, so a failed save leaves getVersion
      // reporting the previous value.
      versions.put(handle.metadata.name, handle.metadata.version);
    } catch (IOException ioe) {
      log.error("Error during save resource ({}), probably an error grabbing the resource stream", ioe, ioe);
      throw ioe;
    } catch (TException pe) {
      log.error("Error thrift'ifying the resource.  This shouldn't really be possible.", pe);
      // The Thrift error is wrapped so callers only ever deal with IOException.
      throw new IOException(String.valueOf(pe));
    }

    try {
      // Reopening returns a handle over the files now on disk rather than the caller's input
      // stream.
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

  /**
   * Metadata is read before the content file is opened, so a missing .res fails with
   * FileNotFoundException before any FileInputStream exists; one RepeatableInputStream serves as
   * both read and replay stream.
   */
  private ResourceSource.ResourceHandle openFile(String resourceName) throws IOException {
    ResourceMetadata metadata = readMetadata(resourceName);
    RepeatableInputStream repeatable = new RepeatableInputStream(
        new BufferedInputStream(new FileInputStream(getFile(resourceName))));
    return new ResourceSource.ResourceHandle(metadata, repeatable, repeatable);
  }

  private ResourceMetadata readMetadata(String resourceName) throws IOException {
    File file = metadataFile(getFile(resourceName));
    // The explicit check reports the missing .res path itself rather than a deserialization error.
    if (!file.exists()) {
      throw new FileNotFoundException(file.toString());
    }

    try {
      return ThriftSerializer.deserializeFile(file, new ResourceMetadata());
    } catch (TException pe) {
      throw new IOException(String.valueOf(pe));
    }
  }

  /**
   * A read failure yields Long.MIN_VALUE and is not cached, so the next call tries the disk again;
   * after saving "x" at version 7, the map answers 7.
   */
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
