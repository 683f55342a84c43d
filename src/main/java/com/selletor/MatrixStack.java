/*
 * Holds one 4x4 float transform that starts as the identity, and sets GL blending for drawing done
 * with it.
 */
package com.selletor;

import android.opengl.Matrix;
import javax.microedition.khronos.opengles.GL10;

/** The transform text is drawn with, and the GL state it needs. */
public class MatrixStack {
  private final float[] transform = new float[16];

  public MatrixStack() {
    loadIdentity();
  }

  public void loadIdentity() {
    Matrix.setIdentityM(transform, 0);
  }

  public float[] getTransform() {
    // Returns the array itself, so changes made through it change this transform.
    return transform;
  }

  /** Sets up alpha blending for the drawing that follows. */
  public void prepare() {
    GlContext gl = GlState.getContext();
    // Without a current context, no blend state is set.
    if (gl != null) {
      gl.blendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
  }
}
