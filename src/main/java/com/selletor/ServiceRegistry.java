package com.selletor;

/**
 * Process-wide mutable slots. Each stays null until something assigns it.
 */
public class ServiceRegistry
{
  public static PrimaryService primary;
  public static SecondaryService secondary;
  public static TertiaryService tertiary;
  public static QuaternaryService quaternary;
  public static QuinaryService quinary;
  public static SenaryService senary;
  public static SeptenaryService septenary;
}
