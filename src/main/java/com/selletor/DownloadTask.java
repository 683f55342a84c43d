/*
 * Holds one in-progress resource download keyed by its url, with a Throwable captured at creation
 * and a mutable state. It passes each progress callback to every listener registered on it.
 */
package com.selletor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask implements ProgressInputStream.ReadProgressListener {
  public final Throwable cause;
  public final String url;
  public ResourceDownloader.DownloadState state;
  final List<ProgressInputStream.ReadProgressListener> listeners;

  public DownloadTask(String url, Throwable cause) {
    this.cause = cause;
    this.url = url;
    state = ResourceDownloader.DownloadState.PENDING;
    // A copy-on-write list lets listeners be added while onProgress is iterating, without a
    // ConcurrentModificationException.
    listeners = new CopyOnWriteArrayList<ProgressInputStream.ReadProgressListener>();
  }

  @Override
  public void onProgress(long complete, long total) {
    for (ProgressInputStream.ReadProgressListener listener : listeners) {
      listener.onProgress(complete, total);
    }
  }
}
