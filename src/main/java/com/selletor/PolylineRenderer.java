/*
 * Draws a polyline from coordinate arrays, copied once into a native float buffer of x, y pairs.
 * Drawing always plots each vertex as a point and adds a connecting loop only when closed is set.
 */
package com.selletor;
import com.google.common.base.Preconditions;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PolylineRenderer implements Drawable2
{
   private final FloatBuffer vertices;
   private final int pointCount;
   private final int color;
   private final double lineWidth;
   private final boolean closed;

   public PolylineRenderer(double[] xPoints, double[] yPoints, double lineWidth, int color, boolean closed)
   {
      this.color = color;
      this.lineWidth = lineWidth;
      this.closed  = closed;
      // The count comes from xPoints alone; yPoints must be at least as long.
      this.pointCount = xPoints.length;
      // Two floats of four bytes per point: 3 points take 24 bytes.
      this.vertices = ByteBuffer.allocateDirect(xPoints.length * 2 * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
      for (int i = 0; i < pointCount; ++i) {
         // A NaN in either array throws IllegalArgumentException from the constructor; the
         // relative puts advance the buffer, hence the rewind to 0 after the loop.
         Preconditions.checkArgument(!Double.isNaN(xPoints[i]) && !Double.isNaN(yPoints[i]),
                                     "Received a NaN point, this is not handled well by the renderer, fail fast.");
         vertices.put((float)xPoints[i]);
         vertices.put((float)yPoints[i]);
      }
      ((Buffer) vertices).position(0);
   }

   @Override
   public void resize(int width, int height)
   {
   }

   @Override
   public void draw(GlContext gl)
   {
      // An empty polyline skips all GL calls, including the texture and color changes.
      if (pointCount > 0) {
         // Unbinding the texture makes the primitives use the plain color set next.
         gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
         GlUtil.applyColor(gl, this.color);

         gl.setLineWidth((float) lineWidth);
         gl.enableClientState(GL10.GL_VERTEX_ARRAY);
         gl.vertexPointer(2, GL10.GL_FLOAT, 0, vertices);
         // Every vertex is drawn as a point; the line loop is added only when closed is set.
         gl.glDrawArrays(GL10.GL_POINTS, 0, pointCount);
         if (closed) {
            gl.vertexPointer(2, GL10.GL_FLOAT, 0, vertices);
            gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, pointCount);
         }
         gl.disableClientState(GL10.GL_VERTEX_ARRAY);
      }
   }
}
