/*
 * Holds shared default constants; the private constructor prevents instances.
 */
package com.selletor;

/** Default values of the primitive hash tables. */
public final class Defaults {
  /** The value an empty slot of a long table holds. */
  public static final long NO_ENTRY_VALUE = 0L;

  private Defaults() {
  }
}
