/*
 * Groups drawables under one transform and forwards resize, drawing and input to its children.
 * draw multiplies the group's matrix onto the current one and draws children in insertion order,
 * so later children appear on top; the hit tests walk them in reverse so the top-most child that
 * handles an input wins, with Widget's own test as the fallback. toMatrix builds the 16-float
 * matrix that maps frame coordinates into a frame's local units.
 */
package com.selletor;
import com.google.common.base.Preconditions; import java.util.function.Predicate;
import com.badlogic.gdx.math.Matrix4;

import java.util.concurrent.CopyOnWriteArrayList;

public class DrawableGroup extends Widget implements Drawable2
{
   /**
    * Copy-on-write, so children may be added or removed while a draw or hit-test loop iterates a
    * snapshot.
    */
   protected final CopyOnWriteArrayList<Drawable2> children = new CopyOnWriteArrayList<Drawable2>();
   /**
    * May be null through the constructor, meaning no transform of its own; setMatrix only accepts
    * 16 elements.
    */
   private float[] matrix;

   public DrawableGroup(float[] matrix)
   {
      this.matrix = matrix;
   }

   @Override
   public void resize(int width, int height)
   {
      for (Drawable2 child : children) {
         child.resize(width, height);
      }
   }
   @Override
   public void draw(GlContext gl)
   {
      if (matrix != null) {
         // Applied without a push here; the group's transform stays in effect for every child
         // below.
         gl.multMatrix(matrix, 0);
      }
      for (Drawable2 child : children) {
         // Each child gets its own push and pop so transforms one child applies do not leak to its
         // siblings.
         gl.pushMatrix();
         child.draw(gl);
         gl.popMatrix();
      }
   }
   public void addChild(Drawable2 child)
   {
      Preconditions.checkArgument(child != null);
      children.add(child);
   }
   public void removeChild(Drawable2 child)
   {
      children.remove(child);
   }
   public boolean hasChild(Drawable2 child)
   {
      return children.contains(child);
   }
   public void clearChildren()
   {
      children.clear();
   }
   public void setMatrix(float[] matrix)
   {
      Preconditions.checkArgument(matrix.length == 16, "You are doing something crazy.  You passed us a %s element matrix instead of a 16 element matrix", matrix.length);
      this.matrix = matrix;
   }

   /**
    * Builds the inverse of the frame: libGDX Matrix4 post-multiplies, so a point is first moved by
    * -origin, then divided by unitLength, then rotated back. Example: origin (10, 20), unitLength
    * 2, orientation 0 maps (12, 20) to (2, 0) and then to (1, 0).
    */
   public static float[] toMatrix(HomogeneousOrthonormalMatrix2d frame)
   {
      Preconditions.checkArgument(frame.isRightHanded(), "This doesn't really support left-handed matrices.  In fact, this whole " +
              "function is pretty sketchy for any uses aside from layoutCoordinateFrame");
      Matrix4 transform = new Matrix4();
      transform.rotate(0, 0, -1, (float) (frame.orientationX *180/Math.PI));
      transform.scale((float) (1.0 / frame.unitLength), (float) (1.0 / frame.unitLength), 1);
      transform.translate((float) (-frame.origin.xCoord), (float) (-frame.origin.yCoord), 0);
      return transform.getValues();
   }

   @Override
   protected boolean isClickHit(final PointEvent pointEvent)
   {
      // The first child whose handler returns true stops the search, so children below it are
      // never asked.
      return findTopChild(new Predicate<InputHandler>() {
         @Override
         public boolean test(InputHandler child)
         {
            return child.handleClick(pointEvent);
         }
      }) != null || super.isClickHit(pointEvent);
   }

   @Override
   protected boolean isPressHit(final MovementEvent movementEvent)
   {
      return findTopChild(new Predicate<InputHandler>() {
         @Override
         public boolean test(InputHandler child)
         {
            return child.handlePress(movementEvent);
         }
      }) != null || super.isPressHit(movementEvent);
   }

   @Override
   protected boolean isReleaseHit(final RotationEvent rotationEvent)
   {
      return findTopChild(new Predicate<InputHandler>() {
         @Override
         public boolean test(InputHandler child)
         {
            return child.handleRelease(rotationEvent);
         }
      }) != null || super.isReleaseHit(rotationEvent);
   }

   private InputHandler findTopChild(Predicate<InputHandler> predicate)
   {
      // Walks from the last added child, the one drawn on top, to the first; children that are not
      // InputHandlers are skipped, and null means none accepted.
      for (int i = children.size()-1; i >= 0; --i) {
         Drawable2 child = children.get(i);
         if (child instanceof InputHandler) {
            InputHandler handler = (InputHandler) child;
            if (predicate.test(handler)) {
               return handler;
            }
         }
      }
      return null;
   }
}
