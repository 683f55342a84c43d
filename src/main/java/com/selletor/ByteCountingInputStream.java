/*
 * Subclasses see every byte taken from the wrapped stream through countBytes, which runs only
 * after the underlying read or skip has consumed them.
 */
package com.selletor;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream decorator that reports the number of bytes each read or skip consumed.
 */
public abstract class ByteCountingInputStream extends FilterInputStream {

  protected ByteCountingInputStream(InputStream in) {
    super(in);
  }

  /** Called after each read or skip with the number of bytes it consumed. */
  protected abstract void countBytes(int bytes) throws IOException;

  @Override
  public int read() throws IOException {
    int b = in.read();
    // End of stream, -1, is not reported.
    if (b >= 0) {
      countBytes(1);
    }
    return b;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    // Routed through the three-argument read so a bulk read is counted once.
    return read(buffer, 0, buffer.length);
  }

  @Override
  public int read(byte[] buffer, int start, int length) throws IOException {
    int n = in.read(buffer, start, length);
    // Zero-length reads and -1 at end are not reported.
    if (n > 0) {
      countBytes(n);
    }
    return n;
  }

  @Override
  public long skip(long bytes) throws IOException {
    long n = in.skip(bytes);
    if (n > 0) {
      countBytes((int) n);
    }
    return n;
  }
}
