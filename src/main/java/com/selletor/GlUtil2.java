/*
 * Converts between packed ARGB ints and Color objects with 0 to 1 float channels, and holds one
 * shared MatrixStack. setupOrtho creates that stack on first use and resets it between balanced
 * push and pop pairs on the projection and modelview stacks. enableBlend prepares the stack before
 * turning on texturing and blending, so setupOrtho has to run before it.
 */
package com.selletor;

import javax.microedition.khronos.opengles.GL10;

/**
 * Additional interfaces that are useful for manipulating our custom style of
 * gl specs.
 */
public class GlUtil2 {

  public static Color fromArgb(int hexColor) {
    int r = (hexColor >> 16) & 0xFF;
    int g = (hexColor >>  8) & 0xFF;
    int b = (hexColor >>  0) & 0xFF;
    // Alpha is the top byte, so 0x80FF0000 gives red 1.0 and alpha about 0.5.
    int a = (hexColor >> 24) & 0xFF;
    return new Color(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
  }
  
  public static Color withAlpha(double alpha, int hexColor) {
    int r = (hexColor >> 16) & 0xFF;
    int g = (hexColor >>  8) & 0xFF;
    int b = (hexColor >>  0) & 0xFF;
    return new Color(r / 255.0f, g / 255.0f, b / 255.0f, (float) alpha);
  }

  public static int toArgb(Color color) {
    // Each channel is truncated rather than rounded, so 0.5 becomes 127, not 128.
    return ((int) (255f * color.alpha) << 24) | ((int) (255f * color.red) << 16)
        | ((int) (255f * color.green) << 8) | (int) (255f * color.blue);
  }

 
  private static MatrixStack state;
  
  public static void setupOrtho(GlContext gl) {
 	if (state == null) {
 		state = new MatrixStack();
 	}
    gl.matrixMode(GL10.GL_PROJECTION);
    gl.pushMatrix();
    gl.matrixMode(GL10.GL_MODELVIEW);
    gl.pushMatrix();
    state.loadIdentity();
    gl.matrixMode(GL10.GL_PROJECTION);
    gl.popMatrix();
    gl.matrixMode(GL10.GL_MODELVIEW);
    gl.popMatrix();
  }
  
  public static void enableBlend(GlContext gl) {
    state.prepare();
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnable(GL10.GL_BLEND);
  }

  public static MatrixStack getState() {
    return state;
  }
  
  public static int combineAlpha(int color2, int alpha) {
    // Only the low eight bits of alpha are kept, and the RGB bits of color2 pass through
    // unchanged.
    return ((alpha << 24) & 0xFF000000) | (0x00FFFFFF & color2);
  }
  
  public static class TextureSurface extends BaseSurface {

    public TextureSurface(GameContext context) {
      super(context, context.getSize(), false, false);
    }

    @Override
    public boolean isOpaque() {
      return true;
    }
  }

}
