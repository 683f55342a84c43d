/*
 * Keeps the wrapped source in a protected final field for subclasses to delegate to.
 */
package com.selletor;

/** An indexed source that stands in for another one. */
public class IndexedSourceWrapper<V> implements IndexedSource<V> {
  protected final IndexedSource<V> source;

  public IndexedSourceWrapper(IndexedSource<V> source) {
    this.source = source;
  }
}
