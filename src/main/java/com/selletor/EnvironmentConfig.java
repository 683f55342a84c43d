/*
 * Answers every key from the running process; validity is always true and production always false.
 */
package com.selletor;

/**
 * The runtime configuration used off the device: each key is read from the system property of
 * its name, else from the environment variable of that name.
 */
public class EnvironmentConfig extends RuntimeConfig {

  @Override
  protected boolean isValid() {
    return true;
  }

  @Override
  protected boolean isProduction() {
    return false;
  }

  @Override
  protected <V> V getValue(Key<V> key) {
    String raw = System.getProperty(key.name);
    // A system property wins over an environment variable; if neither exists the value is null and
    // parse is skipped.
    if (raw == null) {
      raw = System.getenv(key.name);
    }
    return raw == null ? null : key.parse(raw);
  }
}
