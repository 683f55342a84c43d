/*
 * Names one asset path and opens it through the AssetManager on demand; each read opens a fresh
 * stream.
 */
package com.selletor;

import android.content.res.AssetManager;
import com.google.common.io.ByteStreams;
import java.io.IOException;
import java.io.InputStream;

/** A file in the application's assets. */
public class AssetHandle {
  private final AssetManager assets;
  private final String path;

  public AssetHandle(AssetManager assets, String path) {
    this.assets = assets;
    this.path = path;
  }

  public String path() {
    return path;
  }

  public boolean exists() {
    try {
      // Existence is tested by opening and closing the asset; any IOException counts as absent.
      assets.open(path).close();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public InputStream read() throws IOException {
    // Every call opens a new stream, which the caller must close.
    return assets.open(path);
  }

  public byte[] readBytes() throws IOException {
    InputStream in = read();
    try {
      return ByteStreams.toByteArray(in);
    } finally {
      in.close();
    }
  }
}
