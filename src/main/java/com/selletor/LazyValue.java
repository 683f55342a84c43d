package com.selletor;
import com.google.common.base.Joiner; import com.google.common.base.Throwables;
import java.io.File;

/**
 * Represents a value that is computed lazily. Stores the result and computes
 * it only once then returning the cached value on subsequent calls.
 */
public abstract class LazyValue<V> {
  private V value;
  /**
   * Tracked separately from value so that a null result is cached too, not recomputed.
   */
  private boolean computed = false;

  protected abstract V compute() throws Exception;

  public final V get() throws Exception {
    // If compute throws, computed stays false and the next get tries again.
    if (!computed) {
      value = compute();
      computed = true;
    }
    return value;
  }

  @Override
  public String toString() {
    try {
      // toString cannot throw checked exceptions, so failures go through ThrowableUtil.propagate.
      return String.valueOf(get());
    } catch(Exception e) {
      throw Throwables.propagate(e);
    }
  }

  /**
   * Returns a lazy value of the given arguments joined by the given command.
   */
  public static <V> LazyValue<String> commandOf(final String command, final V... args) {
    // command is the separator placed between args. The varargs array is captured, not copied, so
    // changes made before the first get show up in the result.
    return new LazyValue<String>() {
      @Override protected String compute() throws Exception {
        return Joiner.on(command).join(args);
      }
    };
  }

  /**
   * Returns a lazy value of the given arguments joined by the given command.
   */
  public static <V> LazyValue<String> commandOf(final String command, final Iterable<V> args) {
    return new LazyValue<String>() {
      @Override protected String compute() throws Exception {
        return Joiner.on(command).join(args);
      }
    };
  }

  /**
   * Returns a lazy value of the {@link File} getAbsolutePath string
   * representation of the given file.
   */
  public static LazyValue<String> absolutePathOf(final File file) {
    return new LazyValue<String>() {
      @Override protected String compute() throws Exception {
        return file.getAbsolutePath();
      }
    };
  }

  /**
   * Returns a lazy value of the stack trace string representation of the
   * given throwable.
   */
  public static LazyValue<String> stackTraceOf(final Throwable throwable) {
    return new LazyValue<String>() {
      @Override protected String compute() throws Exception {
        return Throwables.getStackTraceAsString(throwable);
      }
    };
  }

  /**
   * Returns a lazy value of a formatted string.
   */
  public static LazyValue<String> formatted(final String format, final Object... args) {
    return new LazyValue<String>() {
      @Override protected String compute() throws Exception {
        return String.format(format, args);
      }
    };
  }
}
