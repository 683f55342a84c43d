/*
 * Turns a surface image into a GL texture that is uploaded on the first bind with a current
 * context. The texture name and the context that created it are kept for later filter changes and
 * deletion, and release lets the texture be created again.
 */
package com.selletor;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL texture made from a surface. It is created on the GL thread at the first bind (through the
 * context in {@link GlState}).
 */
public class Texture {
  public enum TextureFilter {
    Nearest(GL10.GL_NEAREST), Linear(GL10.GL_LINEAR);

    /**
     * The GL constant passed as the filter parameter.
     */
    final int glValue;

    TextureFilter(int glValue) {
      this.glValue = glValue;
    }
  }

  private final GlUtil2.TextureSurface surface;
  private TextureFilter minFilter = TextureFilter.Nearest;
  private TextureFilter magFilter = TextureFilter.Nearest;
  /**
   * Zero means no GL texture exists yet.
   */
  private int name;
  private GlContext owner;

  public Texture(GlUtil2.TextureSurface surface) {
    this.surface = surface;
  }

  public GlUtil2.TextureSurface getSurface() {
    return surface;
  }

  public boolean isLoaded() {
    return name != 0;
  }

  public void setFilter(TextureFilter min, TextureFilter mag) {
    this.minFilter = min;
    this.magFilter = mag;
    // Before the texture exists, the filters are only stored and are applied when it is created.
    if (isLoaded()) {
      owner.setTextureFilter(name, min.glValue, mag.glValue);
    }
  }

  /** Binds the texture to GL_TEXTURE_2D, creating it first if needed. */
  public void bind() {
    GlContext gl = GlState.getContext();
    if (gl == null) {
      return;
    }
    // Without an image nothing is created: name stays 0, GL_TEXTURE_2D is bound to 0, and the next
    // bind tries again.
    if (!isLoaded() && surface.getImage() != null) {
      owner = gl;
      name = gl.createTexture(surface.getImage().getBitmap(), minFilter.glValue, magFilter.glValue);
    }
    gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
  }

  /** Deletes the GL texture; the surface stays. */
  public void release() {
    if (isLoaded()) {
      owner.deleteTexture(name);
      // Resetting name lets a later bind create the texture again from the surface.
      name = 0;
    }
  }

  /** Deletes the GL texture and the surface's pixels. */
  public void dispose() {
    release();
    surface.dispose();
  }
}
