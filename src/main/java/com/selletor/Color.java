/*
 * Immutable RGBA value whose components are stored as given, with no check against 0 to 1; the
 * constants are shared instances that the final fields keep unchanged.
 */
package com.selletor;

/**
 * A colour with red, green, blue and alpha from 0 to 1. The code gives no values for the named
 * colours; these are this project's choice (see the README).
 */
public final class Color {
  /** The blue dot. */
  public static final Color DOT = new Color(0.12f, 0.45f, 0.95f, 1f);
  /** The accuracy ring around the dot. */
  public static final Color RING = new Color(0.12f, 0.45f, 0.95f, 0.25f);
  /** A route drawn on the map. */
  public static final Color ROUTE = new Color(0.95f, 0.45f, 0.1f, 0.8f);
  /**
   * All four components zero; with GameContext.fill, whose SRC mode replaces pixels, it clears an
   * image.
   */
  public static final Color TRANSPARENT = new Color(0f, 0f, 0f, 0f);

  /** The colours the web position service tells devices apart by (LocationPoster2). */
  public static final Color RED = new Color(0.9f, 0.1f, 0.1f, 1f);
  public static final Color GREEN = new Color(0.1f, 0.7f, 0.2f, 1f);
  public static final Color BLUE = new Color(0.1f, 0.3f, 0.9f, 1f);
  public static final Color YELLOW = new Color(0.95f, 0.85f, 0.1f, 1f);
  public static final Color CYAN = new Color(0.1f, 0.8f, 0.85f, 1f);
  public static final Color MAGENTA = new Color(0.85f, 0.1f, 0.8f, 1f);
  public static final Color ORANGE = new Color(1f, 0.55f, 0.05f, 1f);
  public static final Color PURPLE = new Color(0.45f, 0.2f, 0.7f, 1f);

  /**
   * GameContext.setColor scales each component by 255 and rounds, so RING's alpha 0.25 becomes 64.
   */
  public final float red;
  public final float green;
  public final float blue;
  public final float alpha;

  public Color(float red, float green, float blue, float alpha) {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = alpha;
  }

  @Override
  public String toString() {
    // Prints the four floats in red, green, blue, alpha order.
    return "Color(" + red + ", " + green + ", " + blue + ", " + alpha + ")";
  }
}
