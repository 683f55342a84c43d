/*
 * Decodes a byte array into a bitmap on write() and answers per-pixel color queries on read();
 * write() must come before read(), and each write() replaces the previous bitmap.
 */
package com.selletor;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Reads pixels from a bitmap decoded from raw bytes. */
public class BitmapPixelSource implements Transport {
  private BitmapDrawable bitmap;

  @Override
  public void write(byte[] readOnlyData) throws IOException {
    bitmap = (BitmapDrawable) Drawable.createFromStream(new ByteArrayInputStream(readOnlyData), "");
  }

  @Override
  public int read(int column, int row) throws IOException {
    return bitmap.getBitmap().getPixel(column, row);
  }
}
