/*
 * Wraps an input stream so that each read, skip, reset and close runs between start and stop of
 * one Stopwatch, whose elapsed time getReadTime reports. Byte counts passed to countBytes add up
 * in an AtomicLong. wrap decorates the stream only when the given boolean configuration key holds
 * true.
 */
package com.selletor;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An InputStream decorator that allows tracking of the total read time.
 */
public class TimingInputStream extends ByteCountingInputStream {
  private final AtomicLong bytesRead = new AtomicLong();
  private final Stopwatch guard = new Stopwatch();

  private TimingInputStream(InputStream base) {
    super(base);
  }

  public static InputStream wrap(InputStream base, RuntimeConfig.BooleanKey configKey) {
    // When the key is false, the original stream comes back unwrapped, so callers cannot assume
    // they got a TimingInputStream.
    return ((Boolean) configKey.get().value).booleanValue() ? new TimingInputStream(base) : base;
  }

  @Override
  protected void countBytes(int bytes) throws IOException {
    bytesRead.addAndGet(bytes);
  }

  @Override
  public int read() throws IOException {
    guard.start();
    // The finally block stops the stopwatch even when the read throws, so it is not left running
    // after an IOException.
    try {
      return super.read();
    } finally {
      guard.stop();
    }
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    guard.start();
    try {
      return super.read(buffer);
    } finally {
      guard.stop();
    }
  }

  @Override
  public int read(byte[] buffer, int start, int length) throws IOException {
    guard.start();
    try {
      return super.read(buffer, start, length);
    } finally {
      guard.stop();
    }
  }

  @Override
  public void close() throws IOException {
    guard.start();
    try {
      super.close();
    } finally {
      guard.stop();
    }
  }

  @Override
  public synchronized long skip(long bytes) throws IOException {
    guard.start();
    try {
      return super.skip(bytes);
    } finally {
      guard.stop();
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    guard.start();
    try {
      super.reset();
    } finally {
      guard.stop();
    }
  }

  public long getBytesRead() {
    return bytesRead.get();
  }

  public long getReadTime(TimeUnit unit) {
    return guard.elapsed(unit);
  }
}
