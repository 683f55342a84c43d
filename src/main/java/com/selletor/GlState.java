/*
 * Holds one GL context in a volatile static, so a context set on one thread is seen by drawing on
 * another.
 */
package com.selletor;

/** The GL context of the surface that is drawing now (null while there is none). */
public final class GlState {
  private static volatile GlContext context;

  private GlState() {
  }

  public static void setContext(GlContext current) {
    context = current;
  }

  public static GlContext getContext() {
    return context;
  }
}
