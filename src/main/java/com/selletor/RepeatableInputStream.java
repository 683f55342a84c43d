/*
 * Wraps a stream so that all bytes read can be read again after reset.
 */
package com.selletor;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A stream that can be read again from its first byte: reset() returns to the start.
 */
public class RepeatableInputStream extends FilterInputStream {

  public RepeatableInputStream(InputStream in) {
    // Mark and reset need support from the underlying stream, so a stream without it is buffered.
    super(in.markSupported() ? in : new BufferedInputStream(in));
    // The largest read limit keeps the mark valid however far reading goes; a buffered stream then
    // keeps every byte read in memory.
    this.in.mark(Integer.MAX_VALUE);
  }

  /** The start stays marked, so a later mark cannot move it. */
  @Override
  public synchronized void mark(int readlimit) {
  }
}
