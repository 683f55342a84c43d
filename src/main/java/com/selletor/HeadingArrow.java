/*
 * Builds one triangle once, into a native-order direct buffer in the shared DEFAULT instance, and
 * draws it untextured in the dot colour. The tip is at (1.6, 0) and the base runs from (0.9, 0.45)
 * to (0.9, -0.45), with three floats per vertex.
 */
package com.selletor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import javax.microedition.khronos.opengles.GL10;

/** The arrow drawn at the blue dot in the direction the user heads (along +x, unit length). */
public class HeadingArrow {
  public static final HeadingArrow DEFAULT = new HeadingArrow();

  private final FloatBuffer vertices;

  private HeadingArrow() {
    float[] points = {1.6f, 0f, 0f, 0.9f, 0.45f, 0f, 0.9f, -0.45f, 0f};
    vertices = ByteBuffer.allocateDirect(points.length * 4).order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    vertices.put(points).position(0);
  }

  public void draw(GlContext gl) {
    gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
    gl.setColor(Color.DOT.red, Color.DOT.green, Color.DOT.blue, Color.DOT.alpha);
    gl.enableClientState(GL10.GL_VERTEX_ARRAY);
    gl.vertexPointer(3, GL10.GL_FLOAT, 0, vertices);
    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
    gl.disableClientState(GL10.GL_VERTEX_ARRAY);
    // Resets to opaque white so that later draws are not tinted.
    gl.setColor(1, 1, 1, 1);
  }
}
