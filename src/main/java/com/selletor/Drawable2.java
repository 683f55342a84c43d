/*
 * Common contract for scene elements: resize receives the view size, draw renders.
 */
package com.selletor;

public interface Drawable2
{
   public void resize(int width, int height);
   public void draw(GlContext gl);
}
