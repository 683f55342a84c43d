/*
 * Anything that exposes a name it can be looked up by.
 */
package com.selletor;

/** An entry that a {@link NameIndex} finds by its name. */
public interface NamedField {
  String getName();
}
