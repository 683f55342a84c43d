/*
 * Routes top-level throwables through one replaceable static handler, and report delegates to
 * whichever handler is currently assigned.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory;
/** Reports top-level exceptions. */
public abstract class ErrorUtil {
  private static Logger LOG = LoggerFactory.getLogger(ErrorUtil.class);
  
  public interface ErrorHandler {
    void handle(Throwable t);
  }
  private ErrorUtil() {}
  
  /**
   * The default handler logs the throwable and then rethrows it wrapped in a RuntimeException, so
   * report throws until another handler is assigned, as SilentErrorHandler.register does.
   */
  public static ErrorHandler handler = new ErrorHandler() {
    @Override
    public void handle(Throwable t) {
      LOG.error("Top-level exception! " +
          "If you are running production code please call " +
          "JavaErrorUtil.register() or AndroidErrorUtil.register() at some point. " +
          "Don't leave this default ErrorUtil behind.", t);
      throw new RuntimeException("Top-level exception! You forgot to call" +
          " JavaErrorUtil.register() or AndroidErrorUtil.register()." + 
          " Don't leave this default ErrorUtil behind.", t);
    }
  };
  
  public static void report(Throwable t) {
    handler.handle(t);
  }
}
