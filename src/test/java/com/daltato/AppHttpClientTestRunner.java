/*
 * A Robolectric runner under which sandboxed code shares the test class path's org.apache.http
 * classes instead of loading them separately.
 */
package com.daltato;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http left to the test class path: the app brings httpclient 4.5, whose https
 * needs its own org.apache.http.conn.ssl classes rather than the framework's older copies in android-all.
 */
public class AppHttpClientTestRunner extends RobolectricTestRunner {

  /**
   * JUnit builds runners through this public constructor, passing the test class.
   */
  public AppHttpClientTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    // Starts from the default configuration for the method, so Robolectric's usual exclusions stay
    // and only these two are added.
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        .doNotAcquirePackage("org.apache.http.")
        // Also a class, so that this configuration doesn't share a cached sandbox with the default one (the
        // sandbox cache compares the classes not acquired, not the packages).
        .doNotAcquireClass(AppHttpClientTestRunner.class.getName())
        .build();
  }
}
