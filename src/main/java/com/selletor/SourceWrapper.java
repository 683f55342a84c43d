/*
 * Holds another Source, which subclasses reach through the protected field.
 */
package com.selletor;

/** A source that stands in for another one. */
public class SourceWrapper implements Source {
  protected final Source source;

  public SourceWrapper(Source source) {
    this.source = source;
  }
}
