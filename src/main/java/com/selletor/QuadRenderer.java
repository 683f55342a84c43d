package com.selletor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class QuadRenderer implements Drawable2
{
   /**
    * Shared 1×1 quad that callers stretch and place with a matrix, as RouteSegmentsRenderer does.
    */
   public static final QuadRenderer UNIT_QUAD = new QuadRenderer(1, 1);

   private final FloatBuffer vertexBuffer;
   private final FloatBuffer texCoordBuffer;

   public QuadRenderer(float width, float height)
   {
      // Four vertices of three floats and four texture coordinates of two floats.
      vertexBuffer   = ByteBuffer.allocateDirect( 4 * 3 * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
      texCoordBuffer = ByteBuffer.allocateDirect( 4 * 2 * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
      // Corner order (0,0), (0,h), (w,0), (w,h) is the zigzag a triangle strip needs to cover the
      // rectangle with two triangles.
      int[] xFactor  = new int[] {0, 0, 1, 1};
      int[] yFactor  = new int[] {0, 1, 0, 1};
      for (int i = 0; i < 4; ++i) {
         float x = xFactor[i] * width;
         float y = yFactor[i] * height;
         vertexBuffer.put(3*i,   x);
         vertexBuffer.put(3*i+1, y);
         vertexBuffer.put(3*i+2, 0);

         texCoordBuffer.put(2*i,   xFactor[i]);
         // t is flipped, so texture row 0 lands on the quad's top edge at y = height.
         texCoordBuffer.put(2*i+1, 1f-yFactor[i]);
      }
      ((Buffer) vertexBuffer).position(0);
      ((Buffer) texCoordBuffer).position(0);
   }

   @Override
   public void resize(int width, int height)
   {
   }

   @Override
   public void draw(GlContext gl)
   {
      gl.enableClientState(GL10.GL_VERTEX_ARRAY);
      gl.enableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.vertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
      gl.texCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
      // Both client states are switched off afterwards so later draws do not inherit these arrays.
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      gl.disableClientState(GL10.GL_VERTEX_ARRAY);
      gl.disableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
   }
}
