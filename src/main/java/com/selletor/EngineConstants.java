/*
 * Has no fields or instances; the private constructor blocks construction.
 */
package com.selletor;

/**
 * Holder of the engine constants that each data run records in constants.txt (its public static
 * fields). The engine currently defines none here.
 */
public final class EngineConstants {
  private EngineConstants() {
  }
}
