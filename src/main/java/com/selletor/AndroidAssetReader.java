/*
 * Wraps an AssetManager and makes a new AssetHandle for each path; nothing is opened or checked
 * until the handle reads.
 */
package com.selletor;

import android.content.res.AssetManager;

/** Hands out the application's asset files by path. */
public class AndroidAssetReader {
  private final AssetManager assets;

  public AndroidAssetReader(AssetManager assets) {
    this.assets = assets;
  }

  public AssetHandle getFile(String path) {
    return new AssetHandle(assets, path);
  }
}
