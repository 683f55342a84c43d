/*
 * Builds a glyph table and one texture page, either by rendering printable ASCII with an Android
 * Paint onto a 512-pixel-wide image, or by parsing the common and char lines of a BMFont file and
 * decoding its page image. Both paths fill glyphs and lineHeight before the Page turns the image
 * into a Texture. Scale, colour, flip and integer positions are only stored here and read back by
 * the package's Label.
 */
package com.selletor;

import android.graphics.Canvas;
import android.graphics.Paint;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A font whose glyphs are rectangles of one texture page: read from an AngelCode BMFont text file
 * and its image, or drawn with the system's default typeface.
 */
public class BitmapFont {
  public enum Alignment { CENTER }

  /** One character's rectangle on the page and its placement, in font pixels. */
  static final class Glyph {
    /**
     * Rectangle on the page plus BMFont offsets and advance; the rendered font leaves both offsets
     * at zero.
     */
    int x, y, width, height, xoffset, yoffset, xadvance;
  }

  /** The texture the glyphs are cut from. */
  public static final class Page {
    private final Texture texture;
    final int width;
    final int height;

    /**
     * Width and height are read from the image before it is handed to the texture surface.
     */
    Page(GameContext image) {
      this.width = image.width();
      this.height = image.height();
      this.texture = new Texture(new GlUtil2.TextureSurface(image));
    }

    public Texture getTexture() {
      return texture;
    }
  }

  private static final int DEFAULT_SIZE = 26;

  /**
   * Keyed by character; a duplicate id in a font file replaces the earlier glyph.
   */
  final Map<Character, Glyph> glyphs = new HashMap<Character, Glyph>();
  int lineHeight;
  private final Page page;
  private boolean flipped;
  private float scale = 1f;
  private boolean integerPositions = true;
  private Color color = new Color(1f, 1f, 1f, 1f);
  private Label cache;

  /** The system's default typeface at 26 pixels, printable ASCII only. */
  public BitmapFont() {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setTextSize(DEFAULT_SIZE);
    paint.setColor(0xFFFFFFFF);
    Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
    // Ascent is negative, so descent minus ascent is the full line height; ascent -24 and descent
    // 7 give 31.
    lineHeight = metrics.descent - metrics.ascent;
    GameContext image = new GameContext(256, 512, GameContext.PixelFormat.RGBA8888);
    Canvas canvas = new Canvas(image.getBitmap());
    int x = 0;
    int y = 0;
    for (char c = 32; c < 127; c++) {
      // The measured width is rounded up so the whole glyph fits in its integer cell.
      int advance = (int) Math.ceil(paint.measureText(String.valueOf(c)));
      // A glyph that would cross the right edge starts a new row one lineHeight lower; x = 500
      // with advance 15 gives 515 > 512.
      if (x + advance > image.width()) {
        x = 0;
        y += lineHeight;
      }
      // Drawing at baseline y - ascent puts the top of the text at row y, matching the glyph's
      // rectangle.
      canvas.drawText(String.valueOf(c), x, y - metrics.ascent, paint);
      Glyph g = new Glyph();
      g.x = x;
      g.y = y;
      g.width = advance;
      g.height = lineHeight;
      g.xadvance = advance;
      glyphs.put(c, g);
      // The extra pixel leaves a blank column between glyphs.
      x += advance + 1;
    }
    page = new Page(image);
  }

  /** Reads a BMFont text description and the image of its single page. */
  public BitmapFont(AssetHandle fontFile, AssetHandle imageFile, boolean flip) {
    this.flipped = flip;
    try {
      BufferedReader in = new BufferedReader(
          new InputStreamReader(fontFile.read(), StandardCharsets.UTF_8));
      try {
        // Only common and char lines are used; the space in the prefix keeps a chars count line
        // from matching char.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
          Map<String, String> v = attributes(line);
          if (line.startsWith("common ")) {
            lineHeight = Integer.parseInt(v.get("lineHeight"));
          } else if (line.startsWith("char ")) {
            Glyph g = new Glyph();
            // A missing attribute gives null, which Integer.parseInt rejects with a
            // NumberFormatException.
            g.x = Integer.parseInt(v.get("x"));
            g.y = Integer.parseInt(v.get("y"));
            g.width = Integer.parseInt(v.get("width"));
            g.height = Integer.parseInt(v.get("height"));
            g.xoffset = Integer.parseInt(v.get("xoffset"));
            g.yoffset = Integer.parseInt(v.get("yoffset"));
            g.xadvance = Integer.parseInt(v.get("xadvance"));
            glyphs.put((char) Integer.parseInt(v.get("id")), g);
          }
        }
      } finally {
        in.close();
      }
    } catch (IOException e) {
      // Read failures become unchecked and name the font path; the image is read only after
      // parsing succeeds.
      throw new UncheckedIOException("cannot read font " + fontFile.path(), e);
    }
    page = new Page(new GameContext(imageFile));
  }

  /** The key=value pairs of one line of a BMFont file. */
  private static Map<String, String> attributes(String line) {
    // Splits on whitespace, keeps tokens with '=' after a non-empty key and strips quotes: char
    // id=65 x=3 gives {id=65, x=3}, and face="Arial" gives Arial.
    Map<String, String> values = new HashMap<String, String>();
    for (String part : line.split("\\s+")) {
      int eq = part.indexOf('=');
      if (eq > 0) {
        values.put(part.substring(0, eq), part.substring(eq + 1).replace("\"", ""));
      }
    }
    return values;
  }

  public Page getPage() {
    return page;
  }

  /**
   * The same page as getPage.
   */
  public Page getTextureRegion() {
    return page;
  }

  /** Whether y grows downwards in the text the font lays out. */
  public void setFlipped(boolean flipped) {
    this.flipped = flipped;
  }

  boolean isFlipped() {
    return flipped;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  Color getColor() {
    return color;
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  float getScale() {
    return scale;
  }

  public void setUseIntegerPositions(boolean integerPositions) {
    this.integerPositions = integerPositions;
  }

  boolean usesIntegerPositions() {
    return integerPositions;
  }

  /** Lays the text out in the font's own label, at the origin. */
  public void setText(String text) {
    // The label is made on first use and reused for every later text.
    if (cache == null) {
      cache = new Label(this);
    }
    cache.setText(text, 0, 0);
  }
}
