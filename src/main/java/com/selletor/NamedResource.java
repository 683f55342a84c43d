/*
 * Holds a resource path, its class and a loader, and prints them as the path followed by the
 * type's full name.
 */
package com.selletor;

/** A resource path with its type and loader. */
public class NamedResource<T> {
  public final String path;
  public final Class<T> type;
  public final ListenerHolder loader;
  public NamedResource(String path, Class<T> type, ListenerHolder<T> loader) {
    // Each backslash becomes a forward slash, so "a\b" is stored as "a/b".
    this.path = path.replaceAll("\\\\", "/");
    this.type = type;
    this.loader = loader;
  }
  @Override public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(path).append(", ");
    sb.append(type.getName());
    return sb.toString();
  }
}
