/*
 * Generic over the record type and its field enum, so the inherited TBase members are typed to the
 * implementing record.
 */
package com.selletor;

import org.apache.thrift.TBase;
import org.apache.thrift.TFieldIdEnum;

/**
 * The project's Thrift records: libthrift's TBase with read, write and compareTo written in each
 * record. The reflective TBase members are not used by the project and are left unsupported.
 */
public interface Struct<T extends Struct<T, F>, F extends TFieldIdEnum> extends TBase<T, F> {
  /**
   * Unlike the other defaults, this one does not throw: every id maps to null, so callers get no
   * field rather than an exception.
   */
  default F fieldForId(int id) { return null; }
  default boolean isSet(F field) { throw new UnsupportedOperationException(); }
  default Object getFieldValue(F field) { throw new UnsupportedOperationException(); }
  default void setFieldValue(F field, Object value) { throw new UnsupportedOperationException(); }
  default TBase<T, F> deepCopy() { throw new UnsupportedOperationException(); }
  default void clear() { throw new UnsupportedOperationException(); }
}
