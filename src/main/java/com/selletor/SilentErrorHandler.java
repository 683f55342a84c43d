/*
 * Installs a global ErrorUtil handler that ignores every reported throwable.
 */
package com.selletor;

/** Swallows everything. */
public final class SilentErrorHandler implements ErrorUtil.ErrorHandler {
  public static void register() {
    ErrorUtil.handler = new SilentErrorHandler();
  }
  
  @Override
  public void handle(Throwable t) {}
}
