/*
 * Creates Transport instances by reflection through the stored class's no-argument constructor.
 * Access and instantiation failures are rethrown as unchecked exceptions.
 */
package com.selletor;

public class InstanceFactory
{
  private final Class<?> type;
  
  public InstanceFactory(Class<?> type)
  {
    this.type = type;
  }
  
  public Transport create() {
    try {
      // A class that does not implement Transport fails at this cast with ClassCastException.
      return (Transport)type.newInstance();
    } catch (IllegalAccessException e) {
      throw new RuntimeException("You passed a class (" + type + ") that we can't access.  That is a bad idea: " + e);
    } catch (InstantiationException e) {
      throw new RuntimeException("You passed a class (" + type + ") that we can't instantiate.  That is a bad idea: " + e);
    }
  }
}
