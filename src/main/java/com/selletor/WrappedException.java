package com.selletor;
import com.google.common.base.Preconditions; import com.google.common.base.Throwables;
/**
 * An exception used to wrap an exception when used in a context where checked exceptions are not
 * allowed. This can wrap an exception which will then be rethrown at other stack level.
 */
public class WrappedException extends RuntimeException {
  private final Throwable cause;

  public <T extends Throwable> WrappedException(T cause) {
    super(Preconditions.checkNotNull(cause));
    this.cause = cause;
  }

  /**
   * Rethrows the stored cause through ExceptionUtil.throwIfInstance, so callers can surface it
   * under its declared checked type.
   */
  public <T extends Throwable> void rethrowAs(Class<T> declaredException) throws T {
    Throwables.propagateIfInstanceOf(cause, declaredException);
  }
}
