/*
 * Compares two possibly null references: null matches only null, otherwise a.equals(b) decides.
 */
package me.welretor.api.model;

/**
 * Null-safe comparison for the models' equals methods.
 */
public class ObjectUtils {

	public static boolean isEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
