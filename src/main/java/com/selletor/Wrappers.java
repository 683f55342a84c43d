/*
 * Static factories that wrap a Source or an IndexedSource in a new wrapper on each call.
 */
package com.selletor;

public class Wrappers {
    public static Source wrapSource(Source source) {
        return new SourceWrapper(source);
    }

    public static <V> IndexedSource<V> wrapIndexed(IndexedSource<V> source) {
        return new IndexedSourceWrapper<>(source);
    }
}
