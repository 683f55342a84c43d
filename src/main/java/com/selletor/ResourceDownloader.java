/*
 * Downloads a versioned resource by key from a VersionedResourceLoader into a FileResourceStore.
 * It skips the fetch when the local version equals the remote one. Only one download per key may
 * be in progress: a DownloadTask in pendingTasks makes a second call fail with an IOException
 * until the first ends as SUCCESSFUL or FAILED and is removed. Progress reaches the caller's
 * listener through the task.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Throwables;
import com.selletor.ProgressInputStream.ReadProgressListener;
import com.selletor.ResourceSource.ResourceHandle;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceDownloader {
  private static final Logger LOG = LoggerFactory.getLogger(ResourceDownloader.class);

  /**
   * putIfAbsent makes the in-progress check and the registration a single atomic step per key.
   */
  private final ConcurrentHashMap<String, DownloadTask> pendingTasks =
      new ConcurrentHashMap<String, DownloadTask>();

  private final VersionedResourceLoader remoteLoader;
  private final FileResourceStore localStore;

  public ResourceDownloader(FileResourceStore localStore, VersionedResourceLoader remoteLoader) {
    this.localStore = localStore;
    this.remoteLoader = remoteLoader;
  }

  public void download(String key, ReadProgressListener downloadListener)
      throws IOException {
    // CREATE
    DownloadTask task = new DownloadTask(key, new Throwable());
    DownloadTask existing = pendingTasks.putIfAbsent(key, task);
    if (existing != null) {
      throw new IOException("Download is already in progress for url " + existing.url +
          ". Originally called from " + Throwables.getStackTraceAsString(existing.cause) +
          "\n" + "current state is " + existing.state);
    }
    task.listeners.add(downloadListener);

    // CHECK
    // Check if version already exists locally, and if so we don't need to download it
    long localVersion = localStore.getVersion(key);
    long remoteVersion = remoteLoader.getVersion(key);
    // A local version of Long.MIN_VALUE is treated as no local copy, so it never causes a skip
    // even if the remote version is also Long.MIN_VALUE.
    if (localVersion != Long.MIN_VALUE && localVersion == remoteVersion) {
      LOG.info("skipping download, remote version is the same as local, version=" + localVersion);
      // The task is removed before the final progress call, so another download of this key may
      // already start while the listener is told 100%.
      markSuccessful(task);
      // finalize the listener to show 100% progress in this case
      ResourceSource.ResourceHandle resource = localStore.open(key);
      task.onProgress(resource.metadata.size, resource.metadata.size);
      return;
    }

    // DOWNLOAD
    task.state = DownloadState.RUNNING;

    LOG.info("loading resource from " + key +
        " with local version {} and remote version {}", localVersion, remoteVersion);

    ResourceSource.ResourceHandle remoteResource;
    try {
      // The task is passed as the progress listener and forwards each update to the caller's
      // listener.
      remoteResource = remoteLoader.load(key, task);
    } catch (IOException e) {
      markFailed(task);
      throw e;
    }

    // if we get a null response from our remote resource store we simply return.
    if (remoteResource == null) {
      LOG.info("Null resource retrieved from remote loader, it must be disabled");
      // A null resource counts as success; nothing is saved and the local copy stays as it was.
      markSuccessful(task);
      return;
    }

    // VERIFY
    // Check to see downloaded version is the same as the local version
    if (localVersion != Long.MIN_VALUE && localVersion == remoteResource.metadata.version) {
      // This only logs a warning; the resource is still saved.
      LOG.warn(key + " that we just downloaded has the same timestamp as the " +
          "file already on disk; version=" + localVersion);
    }

    // SAVE
    try {
      localStore.save(remoteResource);
      markSuccessful(task);
    } finally {
      // If save throws, the task is marked FAILED and removed, and the exception still propagates.
      if (task.state != DownloadState.SUCCESSFUL) {
        markFailed(task);
      }
    }
  }

  private void markSuccessful(DownloadTask task) {
    task.state = DownloadState.SUCCESSFUL;
    // task.url holds the key that the task was registered under.
    pendingTasks.remove(task.url);
  }

  private void markFailed(DownloadTask task) {
    task.state = DownloadState.FAILED;
    pendingTasks.remove(task.url);
  }

  public void purge(VersionData data) {
    // This only updates the remote loader's versions; no local files are touched here.
    remoteLoader.updateVersions(data);
  }

  /**
   * download moves a task from PENDING to SUCCESSFUL or FAILED, passing through RUNNING only when
   * it actually fetches.
   */
  enum DownloadState {
    PENDING, RUNNING, PAUSED, SUCCESSFUL, FAILED
  }
}
