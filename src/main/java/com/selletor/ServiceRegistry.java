/*
 * Exposes shared objects as public mutable static fields, so any code can read or replace them.
 */
package com.selletor;

public class ServiceRegistry
{
  public static Object primary;
  public static SensorHub secondary;
  public static AndroidAssetReader tertiary;
  public static GlContext quaternary;
  public static GlContext quinary;
  public static GlContext senary;
  public static Object septenary;
}
