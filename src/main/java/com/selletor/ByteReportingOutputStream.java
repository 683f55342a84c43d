/*
 * Passes every write to the wrapped stream, then reports its length to the subclass; a write that
 * throws reports nothing.
 */
package com.selletor;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream decorator that reports the number of bytes each write passed on.
 */
public abstract class ByteReportingOutputStream extends FilterOutputStream {

  protected ByteReportingOutputStream(OutputStream out) {
    super(out);
  }

  /** Called after each write with the number of bytes written. */
  protected abstract void onBytesWritten(int bytes) throws IOException;

  @Override
  public void write(int b) throws IOException {
    out.write(b);
    onBytesWritten(1);
  }

  @Override
  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  @Override
  public void write(byte[] buf, int off, int len) throws IOException {
    // Writing the whole range in one call, rather than FilterOutputStream's byte-by-byte default,
    // reports len once.
    out.write(buf, off, len);
    onBytesWritten(len);
  }
}
