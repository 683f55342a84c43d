/*
 * Draws a fixed-size crosshair marker at a local position using a 16×16 texture drawn in code on
 * first use.
 */
package com.selletor;

public class LocationMarker implements Drawable2
{
   private LocalFrame.Local2d position;
   private Texture markerTexture;

   private void createMarkerTexture()
   {
      // Transparent 16×16 canvas; the circles of radius 6 and 7 around (8, 8) form a ring two
      // pixels thick.
      GameContext pixmap = new GameContext(16, 16, GameContext.PixelFormat.RGBA8888);
      pixmap.setColor(0.0f, 0.0f, 0.0f, 0.0f);
      pixmap.fill();
      pixmap.setColor(Color.DOT);
      pixmap.drawCircle(8, 8, 6);
      pixmap.drawCircle(8, 8, 7);
      // Each diagonal is drawn twice with a one-pixel offset, giving two-pixel lines that form an
      // X.
      pixmap.drawLine(0, 0, 16, 16);
      pixmap.drawLine(1, 0, 16, 15);
      pixmap.drawLine(0, 16, 16, 0);
      pixmap.drawLine(1, 16, 16, 1);
      markerTexture = new Texture(new GlUtil2.TextureSurface(GlUtil.padToPowerOfTwo(pixmap)));
   }

   public void setPosition(LocalFrame.Local2d position)
   {
      this.position = position;
   }
   @Override
   public void resize(int width, int height)
   {
   }

   @Override
   public void draw(GlContext gl)
   {
      // The texture is built lazily on the first draw, inside the drawing code, rather than in a
      // constructor.
      if (markerTexture == null) {
         createMarkerTexture();
      }
      // Precondition: setPosition must have been called before drawing, since position is
      // dereferenced here.
      float x = (float) position.x;
      float y = (float) position.y;
      // A 16 by 16 unit box centered on the position.
      DrawUtils.drawDot(gl, new BoundingBox(x-8, y-8, x+8, y+8), markerTexture, 1);
   }
}
