/*
 * Two compatibility modes; copyValues returns a fresh, modifiable array.
 */
package com.selletor;

public enum CompatibilityMode {
	STRICT,
	BROWSER_COMPATIBLE;
	public static final CompatibilityMode[] copyValues() {
		return values().clone();
	}
}
