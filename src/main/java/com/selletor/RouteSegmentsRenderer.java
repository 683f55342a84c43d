/*
 * Draws a route as thick segments: each consecutive pair of points becomes a unit quad stretched,
 * rotated and placed by its own matrix, plus a small circle at the segment's end point. The pieces
 * are child groups, so DrawableGroup's draw applies each matrix; this class only sets a shared
 * color beforehand.
 */
package com.selletor;

import com.badlogic.gdx.math.Matrix4;

import javax.microedition.khronos.opengles.GL10;

public class RouteSegmentsRenderer extends DrawableGroup
{
   private static final int SEGMENT_COLOR = GlUtil2.toArgb(Color.ROUTE);
   private float lineWidth = 0.5f;
   private int color = SEGMENT_COLOR;

   public RouteSegmentsRenderer(Iterable<Point2d> pointsIter)
   {
      // No group matrix: the children's own matrices place everything.
      super(null);
      Point2d lastPoint = null;
      for (Point2d point : pointsIter) {
         // n points give n - 1 segments; fewer than two points add no children.
         if (lastPoint != null) {
            addSegment(lastPoint, point);
         }
         lastPoint = point;
      }
   }

   private void addSegment(Point2d pointA, Point2d pointB)
   {
      // Example: A (0, 0) and B (3, 4) give length 5 and a rotation of about 53.13 degrees.
      float length = (float) Math.hypot(pointB.yCoord - pointA.yCoord, pointB.xCoord - pointA.xCoord);
      // The joint circle at B is added before the quad, so the quad is drawn over it; A gets no
      // joint.
      addJoint(pointB, lineWidth);

      double rotationAngleDegrees = Math.atan2(pointB.yCoord- pointA.yCoord, pointB.xCoord - pointA.xCoord) * 180 / Math.PI;
      Matrix4 quadMatrix = new Matrix4();
      quadMatrix.translate((float) pointA.xCoord, (float) pointA.yCoord, 0);
      quadMatrix.rotate(0, 0, 1, (float) rotationAngleDegrees);
      quadMatrix.scale(length, lineWidth, 1);
      // Shifting the unit quad down by half centers the bar on the line from A to B instead of
      // running along one edge.
      quadMatrix.translate(0, -0.5f, 0);

      DrawableGroup g = new DrawableGroup(quadMatrix.val);
      g.addChild(QuadRenderer.UNIT_QUAD);
      addChild(g);
   }

   private void addJoint(Point2d joint, float width)
   {
      Matrix4 circleMatrix = new Matrix4();
      circleMatrix.translate((float) joint.xCoord, (float) joint.yCoord, 0);
      // The unit circle is scaled to radius width / 2, matching the bar's half-thickness.
      circleMatrix.scale(width/2, width/2, 1);

      DrawableGroup g = new DrawableGroup(circleMatrix.val);
      g.addChild(CircleRenderer.SMALL);
      addChild(g);
   }

   @Override
   public void draw(GlContext gl)
   {
      // The texture is unbound and the color set once here; the quad and circle renderers set no
      // color, so all children use it.
      gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
      GlUtil.applyColor(gl, this.color);
      super.draw(gl);
   }
}
