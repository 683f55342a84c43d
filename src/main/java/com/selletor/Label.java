/*
 * Turns strings into textured glyph quads and draws them with the current GL context. setText and
 * setWrappedText split the text into lines and hand them to layout, which fills the float array b
 * and the shared Bounds. setColor rewrites colours in place, and setPosition moves the result
 * without a new layout. draw copies b into a direct buffer on each call and leaves the vertex and
 * texture-coordinate arrays enabled, so finishDraw must follow the draw calls. The returned Bounds
 * is the same instance every time and is overwritten by the next layout.
 */
package com.selletor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;

/**
 * Text laid out in a font, kept as glyph quads: four vertices a glyph, five floats a vertex
 * (x, y, packed colour, u, v). VertexScaler reads and edits the vertex array {@code b} directly.
 */
public class Label {
  /** The size of laid-out text. */
  public static final class Bounds {
    public float width;
    public float height;
  }

  /**
   * Stride of one glyph in b: glyph i starts at i * 20.
   */
  private static final int FLOATS_PER_GLYPH = 20;

  private final BitmapFont font;
  /**
   * When true, draw rounds the label's position to whole units before translating.
   */
  private final boolean integerPositions;
  /**
   * Only grows and is reused across layouts; glyphCount says how much of it is valid.
   */
  private float[] b = new float[0];
  private int glyphCount;
  private final Bounds bounds = new Bounds();
  private Color color;
  private float x;
  private float y;
  /**
   * Direct buffer reused between draws and reallocated only when a layout needs more floats.
   */
  private FloatBuffer buffer;

  public Label(BitmapFont font) {
    this(font, font.usesIntegerPositions());
  }

  public Label(BitmapFont font, boolean integerPositions) {
    this.font = font;
    this.integerPositions = integerPositions;
    this.color = font.getColor();
  }

  public void setColor(Color color) {
    this.color = color;
    float packed = packed(color);
    // Only the packed colour float of each vertex changes, at indices 2, 7, 12 and 17 for the
    // first glyph and 22 onward for the next, so no relayout is needed.
    for (int i = 2; i < glyphCount * FLOATS_PER_GLYPH; i += 5) {
      b[i] = packed;
    }
  }

  /** Lays the text out in one line per '\n', left-aligned, with its top left corner at (x, y). */
  public Bounds setText(String text, float x, float y) {
    List<String> lines = new ArrayList<String>();
    // The limit of -1 keeps trailing empty strings: "a\n" gives two lines, and bounds.height
    // counts the empty one.
    for (String line : text.split("\n", -1)) {
      lines.add(line);
    }
    layout(lines, x, y, -1);
    return bounds;
  }

  /**
   * Lays the text out wrapped at word boundaries to lines no wider than wrapWidth (a single word
   * wider than that keeps its own line), each line aligned within wrapWidth.
   */
  public Bounds setWrappedText(String text, float x, float y, float wrapWidth,
      BitmapFont.Alignment alignment) {
    List<String> lines = new ArrayList<String>();
    for (String paragraph : text.split("\n", -1)) {
      String line = "";
      // Example with 10-unit characters and spaces and wrapWidth 50: "aa bb" is 50, which is not
      // over the limit, so it stays; adding "cc" makes 80, so "aa bb" is emitted and "cc" starts
      // the next line.
      for (String word : paragraph.split(" ")) {
        String candidate = line.isEmpty() ? word : line + " " + word;
        // The empty-line test keeps an over-wide first word on its own line instead of emitting an
        // empty line before it.
        if (!line.isEmpty() && width(candidate) > wrapWidth) {
          lines.add(line);
          line = word;
        } else {
          line = candidate;
        }
      }
      lines.add(line);
    }
    layout(lines, x, y, wrapWidth);
    return bounds;
  }

  public Bounds getBounds() {
    return bounds;
  }

  /** Where the text is drawn, as an offset of the coordinates it was laid out in. */
  public void setPosition(float x, float y) {
    this.x = x;
    this.y = y;
  }

  /** Draws the glyphs with the stack's transform, moved to the label's position. */
  public void draw(MatrixStack stack) {
    GlContext gl = GlState.getContext();
    // Draws nothing without a context or without glyphs.
    if (gl == null || glyphCount == 0) {
      return;
    }
    int floats = glyphCount * FLOATS_PER_GLYPH;
    if (buffer == null || buffer.capacity() < floats) {
      buffer = ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    buffer.clear();
    // Copies only the floats of the glyphs laid out; stale data further along b is never sent.
    buffer.put(b, 0, floats);
    font.getPage().getTexture().bind();
    gl.pushMatrix();
    gl.multMatrix(stack.getTransform(), 0);
    // Position is applied after the stack's transform, so it offsets the laid-out coordinates in
    // the stack's space.
    gl.translate(integerPositions ? Math.round(x) : x, integerPositions ? Math.round(y) : y, 0);
    gl.setColor(color.red, color.green, color.blue, color.alpha);
    gl.enableClientState(GL10.GL_VERTEX_ARRAY);
    gl.enableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    buffer.position(0);
    // The stride of 20 bytes is five floats. The vertex pointer reads x and y from offset 0, and
    // the slice taken at position 3 feeds u and v. The colour float at offset 2 is not passed as
    // an array.
    gl.vertexPointer(2, GL10.GL_FLOAT, 20, buffer.slice());
    buffer.position(3);
    gl.texCoordPointer(2, GL10.GL_FLOAT, 20, buffer.slice());
    for (int i = 0; i < glyphCount; i++) {
      // Each glyph's four vertices (top-left, bottom-left, bottom-right, top-right) form a
      // two-triangle fan.
      gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, i * 4, 4);
    }
    // Client arrays stay enabled after the pop; finishDraw turns them off.
    gl.popMatrix();
  }

  /** Leaves GL as the other drawing expects it: no client arrays, opaque white. */
  public void finishDraw() {
    GlContext gl = GlState.getContext();
    if (gl == null) {
      return;
    }
    gl.disableClientState(GL10.GL_VERTEX_ARRAY);
    gl.disableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.setColor(1, 1, 1, 1);
  }

  /**
   * Glyphs missing from the font add nothing, and only xadvance counts, not offsets.
   */
  private float width(String line) {
    float width = 0;
    for (int i = 0; i < line.length(); i++) {
      BitmapFont.Glyph g = font.glyphs.get(line.charAt(i));
      if (g != null) {
        width += g.xadvance * font.getScale();
      }
    }
    return width;
  }

  private void layout(List<String> lines, float x, float y, float alignWidth) {
    int chars = 0;
    for (String line : lines) {
      chars += line.length();
    }
    // Sized for every character, including those without glyphs, so the writes below stay in
    // bounds.
    if (b.length < chars * FLOATS_PER_GLYPH) {
      b = new float[chars * FLOATS_PER_GLYPH];
    }
    float scale = font.getScale();
    // A flipped font has y growing downward, so glyph offsets and line steps are added; otherwise
    // they are subtracted.
    float down = font.isFlipped() ? 1 : -1;
    float lineHeight = font.lineHeight * scale;
    float packed = packed(color);
    BitmapFont.Page page = font.getPage();
    glyphCount = 0;
    bounds.width = 0;
    float top = y;
    for (String line : lines) {
      float lineWidth = width(line);
      bounds.width = Math.max(bounds.width, lineWidth);
      float penX = alignWidth < 0 ? x : x + (alignWidth - lineWidth) / 2;
      for (int i = 0; i < line.length(); i++) {
        BitmapFont.Glyph g = font.glyphs.get(line.charAt(i));
        if (g == null) {
          continue;
        }
        float x0 = penX + g.xoffset * scale;
        float x1 = x0 + g.width * scale;
        // Unflipped example with top 100, yoffset 2, height 10 and scale 1: y0 = 98 and y1 = 88.
        float y0 = top + down * g.yoffset * scale;
        float y1 = y0 + down * g.height * scale;
        // Texture coordinates are the glyph's texel rectangle divided by the page size.
        float u0 = (float) g.x / page.width;
        float u1 = (float) (g.x + g.width) / page.width;
        float v0 = (float) g.y / page.height;
        float v1 = (float) (g.y + g.height) / page.height;
        int o = glyphCount * FLOATS_PER_GLYPH;
        vertex(o, x0, y0, packed, u0, v0);
        vertex(o + 5, x0, y1, packed, u0, v1);
        vertex(o + 10, x1, y1, packed, u1, v1);
        vertex(o + 15, x1, y0, packed, u1, v0);
        glyphCount++;
        penX += g.xadvance * scale;
      }
      // Each line starts one scaled lineHeight further down than the one before.
      top += down * lineHeight;
    }
    // Counts every line, including empty ones: three lines with lineHeight 12 at scale 1 give a
    // height of 36.
    bounds.height = lines.size() * lineHeight;
  }

  private void vertex(int offset, float x, float y, float color, float u, float v) {
    b[offset] = x;
    b[offset + 1] = y;
    b[offset + 2] = color;
    b[offset + 3] = u;
    b[offset + 4] = v;
  }

  private static float packed(Color color) {
    // Converts the colour through GlUtil2.toArgb, clears bit 24 of the int and reinterprets the
    // bits as a float for the vertex slot.
    return Float.intBitsToFloat(GlUtil2.toArgb(color) & 0xFEFFFFFF);
  }
}
