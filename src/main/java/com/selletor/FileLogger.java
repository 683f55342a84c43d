/*
 * Base for loggers that subscribe to a LogTarget and receive its LocalizerEvents as a visitor.
 * start runs onStart and then joins the target's listeners, while stop leaves them first and then
 * runs onStop, so entries only arrive between the two hooks. The started flag rejects a second
 * start, and a stop without a start, with an IOException.
 */
package com.selletor;
import org.slf4j.Logger;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FileLogger extends LocalizerEventVisitor
    implements LogTarget.LogListener {

  /**
   * Shared no-op instance with a null target; start and stop are overridden, so the null target is
   * never touched.
   */
  public static final FileLogger NULL_LOGGER = new FileLogger(null) {
    @Override public void start() {}
    @Override public void stop() {}
    @Override public void onEntry(LocalizerEvent entry) {}
    @Override protected void onStart() {}
    @Override protected void onStop() {}
    @Override protected void prepare(File outputDirectory) {}
    @Override public String toString() {
      return "null logger";
    }
  };

  private final LogTarget target;
  private boolean started;

  public FileLogger(LogTarget target) {
    this.target = target;
  }

  public void start() throws IOException {
    if (started) {
      throw new IOException("Log already started");
    } else {
      started = true;
      onStart();
      target.getListeners().add(this);
    }
  }

  public void stop() throws IOException {
    if (!started) {
      throw new IOException("Log was never started");
    } else {
      started = false;
      target.getListeners().remove(this);
      onStop();
    }
  }

  /**
   * Hands this logger to the event's dispatch as its LocalizerEventVisitor.
   */
  @Override public void onEntry(LocalizerEvent entry) {
    entry.dispatch(this);
  }

  protected abstract void onStart() throws IOException;
  protected abstract void prepare(File outputDirectory) throws IOException;
  protected abstract void onStop() throws IOException;

  /** Stores the new writer in {@code reference} and closes the one it replaces. */
  protected static <C extends Closeable> void swapWriter(
      Logger logger, File file, AtomicReference<C> reference, C closeable) {
    // The swap happens before the close, so the reference never holds a closed writer; old is null
    // on first use, and a close failure is logged, not thrown.
    C old = reference.getAndSet(closeable);
    if (old != null) {
      try {
        old.close();
      } catch (IOException e) {
        logger.warn("Trouble closing location writer at {}. {}",
            file, LazyValue.stackTraceOf(e));
      }
    }
  }
}
