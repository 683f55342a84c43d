/*
 * Static helpers that draw a textured or flat-colored quad over a box by translating and scaling
 * one shared unit quad, plus a scaled circle. Each helper wraps its transform in
 * pushMatrix/popMatrix, so the caller's matrix is unchanged afterward. Borders are built from four
 * thin filled rectangles drawn through fillRects.
 */
package com.selletor;

import javax.microedition.khronos.opengles.GL10;

public final class DrawUtils {

  /**
   * Draws the shape stretched over the bounding box with the given alpha.
   */
  public static void drawDot(GlContext gl, BoundingBox bb, Texture shape, double alpha) {
    gl.pushMatrix();
    {
      shape.bind();
      gl.setColor(1, 1, 1, (float) alpha);
      gl.translate((float) bb.getMinX(), (float) bb.getMinY(), 0);
      gl.scale((float) bb.getWidth(), (float) bb.getHeight(), 1);
      QuadRenderer.UNIT_QUAD.draw(gl);
      gl.setColor(1, 1, 1, 1);
    }
    gl.popMatrix();
  }

  /**
   * Same as {@link #drawDot}, with an extra transform about the center of the box.
   */
  public static void drawCenteredDot(GlContext gl, BoundingBox bb, Texture shape, double alpha) {
    gl.pushMatrix();
    {
      shape.bind();
      gl.setColor(1, 1, 1, (float) alpha);
      gl.translate((float) bb.getMinX(), (float) bb.getMinY(), 0);
      gl.scale((float) bb.getWidth(), (float) bb.getHeight(), 1);
      // This runs after the scale, so (0.5, 0.5) is the box center in the unit quad's coordinates.
      GlUtil.rotateAroundPoint(gl, 0.5f, 0.5f);
      QuadRenderer.UNIT_QUAD.draw(gl);
      gl.setColor(1, 1, 1, 1);
    }
    gl.popMatrix();
  }

  public static void fillRect(GlContext gl, BoundingBox bb, int argb) {
    gl.glDisable(GL10.GL_TEXTURE_2D);
    gl.pushMatrix();
    {
      gl.translate((float) bb.getMinX(), (float) bb.getMinY(), 0);
      gl.scale((float) bb.getWidth(), (float) bb.getHeight(), 1);

      GlUtil.applyColor(gl, argb);
      QuadRenderer.UNIT_QUAD.draw(gl);
    }
    gl.popMatrix();
    gl.glEnable(GL10.GL_TEXTURE_2D);
  }

  public static void drawBorder(GlContext gl, BoundingBox bb, double width, int argb) {
    // Each side is a strip of the given width centered on a box edge, half inside and half
    // outside. For example, width 2 on minX 10 spans x from 9 to 11. The corners are filled twice.
    BoundingBox[] bbs = new BoundingBox[] {
    // Left
        new BoundingBox(bb.minX - width / 2.0, bb.minY, bb.minX + width / 2.0, bb.maxY),
        // Top
        new BoundingBox(bb.minX, bb.maxY - width / 2.0, bb.maxX, bb.maxY + width / 2.0),
        // Right
        new BoundingBox(bb.maxX - width / 2.0, bb.minY, bb.maxX + width / 2.0, bb.maxY),
        // Bottom
        new BoundingBox(bb.minX, bb.minY - width / 2.0, bb.maxX, bb.minY + width / 2.0) };
    fillRects(gl, bbs, argb);
  }

  public static void fillRects(GlContext gl, BoundingBox[] rects, int color) {
    for (BoundingBox rect : rects) {
      fillRect(gl, rect, color);
    }
  }

  public static void drawCircle(
      GlContext gl, CircleRenderer circle, Point2d point, final double radius, int color) {
    gl.pushMatrix();
    {
      gl.translate((float) point.xCoord, (float) point.yCoord, 0);
      // The scale is the same on both axes, so the circle renderer's geometry is scaled uniformly
      // by the radius about the translated point.
      gl.scale((float) radius, (float) radius, 1);
      // Binding texture 0 drops any bound texture, so the circle takes only the applied color.
      gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
      GlUtil.applyColor(gl, color);
      circle.draw(gl);
    }
    gl.popMatrix();
  }
}
