/*
 * Exposes the float array that Label keeps in its field named "b" so callers can snapshot, scale
 * and restore the x and y of each five-float vertex in place. captureVertices must run first, then
 * saveVertices, before scaleVertices or restoreVertices are used.
 */
package com.selletor;

import java.lang.reflect.Field;

public class VertexScaler extends Label
{
   private float[] savedVertices;
   private float[] liveVertices;
   private Field  vertexField;

   public VertexScaler(BitmapFont iFont)
   {
      super(iFont);
      try {
         // Looks up the field by its name "b" and makes it accessible through reflection.
         vertexField = Label.class.getDeclaredField("b");
      }
      catch (SecurityException e) {
         e.printStackTrace();
      }
      catch (NoSuchFieldException e) {
         e.printStackTrace();
      }
      vertexField.setAccessible(true);
   }


   public void captureVertices()
   {
      try {
         // Holds the label's own array rather than a copy, so later writes change what the label
         // renders.
         liveVertices = (float[])vertexField.get(this);
         savedVertices = new float[liveVertices.length];
      }
      catch (IllegalArgumentException e) {
         e.printStackTrace();
      }
      catch (IllegalAccessException e) {
         e.printStackTrace();
      }
   }

   public void saveVertices()
   {
      // Copies every float, including the three non-position values of each vertex.
      for (int i = 0; i < liveVertices.length; ++i) {
         savedVertices[i] = liveVertices[i];
      }
   }
   public void restoreVertices()
   {
      // Only x and y, the first two of each five floats, are put back.
      for (int i = 0; i < liveVertices.length; i += 5) {
         liveVertices[i] = savedVertices[i];
         liveVertices[i+1] = savedVertices[i+1];
      }
   }
   public void scaleVertices(float scale)
   {
      // Multiplies about the coordinate origin: with scale 2 a vertex at (3, 4) moves to (6, 8),
      // and calling it twice gives 4×, so restore first to avoid compounding.
      for (int i = 0; i < liveVertices.length; i += 5) {
         liveVertices[i] *= scale;
         liveVertices[i+1] *= scale;
      }
   }
}
