package com.selletor;

/**
 * Whether the device is moving at walking pace, with an integer value for each state.
 */

public enum WalkingState {
	WALKING(1),
	NOT_WALKING(2),
	UNSPECIFIED(3)
	;
	
	private final int value;
	
	private WalkingState(int value) {
		this.value = value;
	}
	
	/**
	 * Get the integer value of this enum value.
	 */
	public int getValue() {
		return value;
	}
	
	/**
	 * Find the enum value by its integer value.
	 * @return null if the value is not found.
	 */
	public static WalkingState fromValue(int value) {
		// Any value other than 1, 2 or 3, such as 0, gives null, so callers must handle a null
		// result.
		switch (value) {
			case 1:
				return WALKING;
			case 2:
				return NOT_WALKING;
			case 3:
				return UNSPECIFIED;
			default:
				return null;
		}
	}
}
