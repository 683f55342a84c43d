package com.selletor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/** An image in memory that can be drawn on and turned into a texture. */
public class GameContext {
  public enum PixelFormat { RGBA8888 }

  private final Bitmap bitmap;
  private final PixelFormat format;
  private final Paint paint = new Paint();

  /** Decodes a PNG or JPEG image. */
  public GameContext(byte[] data, int offset, int length) {
    Bitmap decoded = BitmapFactory.decodeByteArray(data, offset, length);
    if (decoded == null) {
      throw new IllegalArgumentException("not an image");
    }
    this.bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
    this.format = PixelFormat.RGBA8888;
  }

  /** A transparent image of the given height and width. */
  public GameContext(int height, int width, PixelFormat format) {
    this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    this.format = format;
  }

  public int width() {
    return bitmap.getWidth();
  }

  public int height() {
    return bitmap.getHeight();
  }

  public int getCenterX() {
    return width() / 2;
  }

  public int getCenterY() {
    return height() / 2;
  }

  public PixelFormat getFormat() {
    return format;
  }

  /** The size of the pixels in bytes. */
  public int getSize() {
    return width() * height() * 4;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  /** Draws the source rectangle of src scaled into the destination rectangle. */
  public void drawFrom(GameContext src, int srcX, int srcY, int srcHeight, int srcWidth,
      int dstX, int dstY, int dstHeight, int dstWidth) {
    new Canvas(bitmap).drawBitmap(src.bitmap,
        new Rect(srcX, srcY, srcX + srcWidth, srcY + srcHeight),
        new Rect(dstX, dstY, dstX + dstWidth, dstY + dstHeight), null);
  }

  public void setColor(float red, float green, float blue, float alpha) {
    paint.setARGB(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255),
        Math.round(blue * 255));
  }

  public void setColor(Color color) {
    setColor(color.red, color.green, color.blue, color.alpha);
  }

  /** Sets every pixel to the current colour. */
  public void fill() {
    Paint fill = new Paint(paint);
    fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    new Canvas(bitmap).drawPaint(fill);
  }

  public void drawLine(int x1, int y1, int x2, int y2) {
    paint.setStyle(Paint.Style.STROKE);
    new Canvas(bitmap).drawLine(x1, y1, x2, y2, paint);
  }

  public void drawCircle(int x, int y, int radius) {
    paint.setStyle(Paint.Style.STROKE);
    new Canvas(bitmap).drawCircle(x, y, radius, paint);
  }

  public void release() {
    bitmap.recycle();
  }
}
