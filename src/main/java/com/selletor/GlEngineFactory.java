/*
 * Returns an anonymous GlContext that forwards each call to the captured GL10, so every method
 * must run on the thread that owns that GL context. Most methods map one to one, while texture
 * creation, filter changes, clearing and deletion each bundle several GL calls.
 */
package com.selletor;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import java.nio.FloatBuffer;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** Makes the {@link GlContext} of a GL surface. */
public final class GlEngineFactory {
  private GlEngineFactory() {
  }

  public static GlContext create(final GL10 gl) {
    return new GlContext() {
      // Matrix calls act on the stack that matrixMode last selected.
      @Override public void pushMatrix() { gl.glPushMatrix(); }
      @Override public void popMatrix() { gl.glPopMatrix(); }
      @Override public void matrixMode(int mode) { gl.glMatrixMode(mode); }
      @Override public void loadMatrix(float[] m, int offset) { gl.glLoadMatrixf(m, offset); }
      @Override public void multMatrix(float[] m, int offset) { gl.glMultMatrixf(m, offset); }
      @Override public void getFloatv(int name, float[] values, int offset) {
        ((GL11) gl).glGetFloatv(name, values, offset);
      }
      @Override public void translate(float x, float y, float z) { gl.glTranslatef(x, y, z); }
      @Override public void rotate(float angle, float x, float y, float z) { gl.glRotatef(angle, x, y, z); }
      @Override public void scale(float x, float y, float z) { gl.glScalef(x, y, z); }
      @Override public void setColor(float r, float g, float b, float a) { gl.glColor4f(r, g, b, a); }
      @Override public void setLineWidth(float width) { gl.glLineWidth(width); }
      @Override public void glEnable(int capability) { gl.glEnable(capability); }
      @Override public void glDisable(int capability) { gl.glDisable(capability); }
      @Override public void glBindTexture(int target, int texture) { gl.glBindTexture(target, texture); }
      @Override public void enableClientState(int array) { gl.glEnableClientState(array); }
      @Override public void disableClientState(int array) { gl.glDisableClientState(array); }
      @Override public void vertexPointer(int size, int type, int stride, FloatBuffer p) {
        gl.glVertexPointer(size, type, stride, p);
      }
      @Override public void texCoordPointer(int size, int type, int stride, FloatBuffer p) {
        gl.glTexCoordPointer(size, type, stride, p);
      }
      @Override public void glDrawArrays(int mode, int first, int count) { gl.glDrawArrays(mode, first, count); }
      @Override public void blendFunc(int source, int destination) { gl.glBlendFunc(source, destination); }

      @Override public int createTexture(Bitmap bitmap, int minFilter, int magFilter) {
        int[] names = new int[1];
        // Generates one name, binds it, sets both filters, then uploads the bitmap as mip level 0
        // with no border; the new texture stays bound afterwards.
        gl.glGenTextures(1, names, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // The returned name is what setTextureFilter and deleteTexture take later.
        return names[0];
      }

      @Override public void setTextureFilter(int texture, int minFilter, int magFilter) {
        // The bind is needed because glTexParameterf acts on the bound texture; the binding stays
        // changed afterwards.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
      }

      @Override public void clear(float r, float g, float b, float a) {
        gl.glClearColor(r, g, b, a);
        // Only the colour buffer is cleared; depth and stencil keep their contents.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
      }

      @Override public void viewport(int x, int y, int width, int height) {
        gl.glViewport(x, y, width, height);
      }

      @Override public void deleteTexture(int texture) {
        // A one-element array, because glDeleteTextures takes a list of names.
        gl.glDeleteTextures(1, new int[] {texture}, 0);
      }
    };
  }
}
