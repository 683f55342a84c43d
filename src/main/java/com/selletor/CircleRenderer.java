/*
 * Draws a filled unit circle centered at the origin as a triangle fan from a prebuilt vertex
 * buffer; callers size and place it through the current matrix.
 */
package com.selletor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CircleRenderer implements Drawable2
{
   /**
    * Shared instances with 8, 32 and 128 rim vertices, trading smoothness against vertex count.
    */
   public static final CircleRenderer SMALL  = new CircleRenderer(8);
   public static final CircleRenderer MEDIUM = new CircleRenderer(32);
   public static final CircleRenderer LARGE  = new CircleRenderer(128);

   private final FloatBuffer buffer;
   private final int vertexCount;

   public CircleRenderer(int resolution)
   {
      vertexCount = resolution;
      // Three floats per vertex at four bytes each, so resolution 32 allocates 384 bytes.
      buffer = ByteBuffer.allocateDirect(vertexCount * 3 * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
      for (int i = 0; i < vertexCount; ++i) {
         // Dividing by vertexCount - 1 makes the last vertex land on angle 2π, the same point as
         // the first, closing the fan; with 8 vertices i = 7 gives exactly 2π.
         float px = (float) Math.cos(2*Math.PI*i/(vertexCount-1));
         float py = (float) Math.sin(2*Math.PI*i/(vertexCount-1));
         buffer.put(i*3, px);
         buffer.put(i*3+1, py);
         buffer.put(i*3+2, (float)0);
      }
      ((Buffer) buffer).position(0);
   }
   @Override
   public void resize(int width, int height)
   {
   }

   @Override
   public void draw(GlContext gl)
   {
      gl.enableClientState(GL10.GL_VERTEX_ARRAY);
      gl.vertexPointer(3, GL10.GL_FLOAT, 0, buffer);
      // The fan pivots on the first rim vertex rather than a center point, which still covers the
      // disc because a circle is convex.
      gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, vertexCount);
      gl.disableClientState(GL10.GL_VERTEX_ARRAY);
   }
}
