package com.selletor;

/**
 * Receives a throwable together with a message and the class it concerns.
 */
public interface ErrorReporter {
  /**
   * contextObject is the class the failure concerns, not an instance.
   */
  public void report(String message, Class contextObject, Throwable exception);
}
