package com.selletor;

public enum DatasetType {
  MAP(1),
  GROUND_TRUTH(2),
  OTHER(3),
  DEMO(4);

  private final int value;

  DatasetType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find the enum type by its integer value.
   * @return null if the value is not found.
   */
  public static DatasetType fromValue(int value) {
    // Values outside 1 to 4 return null rather than throwing. Callers must check for null before
    // use.
    switch (value) {
      case 1:
        return MAP;
      case 2:
        return GROUND_TRUTH;
      case 3:
        return OTHER;
      case 4:
        return DEMO;
      default:
        return null;
    }
  }
}
