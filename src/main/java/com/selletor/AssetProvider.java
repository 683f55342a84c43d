/*
 * Supplies the asset bundles: toggle images for the center-on-dot control and spinner assets for
 * loading.
 */
package com.selletor;

public interface AssetProvider {
  ToggleImages getCenterOnDotAssets();

  SpinnerAssets getLoadingSpinnerAssets();
}
