/*
 * Base of texture sources: holds the image, its size and flags, and leaves subclasses to say
 * whether the pixels are opaque.
 */
package com.selletor;

/** The pixels a texture is made from. */
public abstract class BaseSurface {
  private GameContext image;
  private final int size;
  private final boolean useMipMaps;
  private final boolean managed;

  protected BaseSurface(GameContext image, int size, boolean useMipMaps, boolean managed) {
    this.image = image;
    this.size = size;
    this.useMipMaps = useMipMaps;
    this.managed = managed;
  }

  public abstract boolean isOpaque();

  public GameContext getImage() {
    return image;
  }

  public int getSize() {
    return size;
  }

  /** Releases the pixels; the surface cannot make a texture afterwards. */
  public void dispose() {
    // The null check lets dispose run twice without releasing again; getImage returns null
    // afterwards.
    if (image != null) {
      image.release();
      image = null;
    }
  }
}
