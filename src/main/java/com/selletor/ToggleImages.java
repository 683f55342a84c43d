/*
 * Pairs the on and off images for a toggle. isComplete is true only when both are non-null, which
 * ToggleButton2 requires at construction.
 */
package com.selletor;

/**
 * Images for an on/off {@link ToggleButton2}.
 */
public class ToggleImages {
  public final GameContext onImage;
  public final GameContext offImage;
  public ToggleImages(GameContext onImage, GameContext offImage) {
    this.onImage = onImage;
    this.offImage = offImage;
  }

  public boolean isComplete() {
    return onImage != null && offImage != null;
  }
}
