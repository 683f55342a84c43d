/*
 * Abstracts the fixed-function GL10 calls that the drawing code needs for the matrix stack, client
 * vertex arrays, blending and textures, so drawing code never touches a GL object directly.
 */
package com.selletor;

import android.graphics.Bitmap;
import java.nio.FloatBuffer;

/** The OpenGL ES 1.x calls the map's drawing makes. */
public interface GlContext {
  void pushMatrix();

  void popMatrix();

  void matrixMode(int mode);

  /**
   * Sixteen floats from offset, in OpenGL's column-major order.
   */
  void loadMatrix(float[] matrix, int offset);

  void multMatrix(float[] matrix, int offset);

  /**
   * Writes the GL state value named by name into values, starting at offset.
   */
  void getFloatv(int name, float[] values, int offset);

  void translate(float x, float y, float z);

  /**
   * The angle is in degrees around the given axis, as in glRotatef.
   */
  void rotate(float angle, float x, float y, float z);

  void scale(float x, float y, float z);

  /**
   * The colour the following untextured shapes are filled with (GlUtil.applyColor sets it for
   * quads and circles, so it is GL's current colour).
   */
  void setColor(float red, float green, float blue, float alpha);

  void setLineWidth(float width);

  void glEnable(int capability);

  void glDisable(int capability);

  void glBindTexture(int target, int texture);

  void enableClientState(int array);

  void disableClientState(int array);

  void vertexPointer(int size, int type, int stride, FloatBuffer pointer);

  void texCoordPointer(int size, int type, int stride, FloatBuffer pointer);

  void glDrawArrays(int mode, int first, int count);

  void blendFunc(int source, int destination);

  /** Creates a 2D texture from the bitmap and returns its name. */
  int createTexture(Bitmap bitmap, int minFilter, int magFilter);

  void setTextureFilter(int texture, int minFilter, int magFilter);

  void deleteTexture(int texture);

  /** Fills the whole surface with the colour. */
  void clear(float red, float green, float blue, float alpha);

  void viewport(int x, int y, int width, int height);
}
