/*
 * Identifies an item attribute by its number alone.
 */
package me.welretor.api.model;

import java.io.Serializable;

/**
 * A measurable attribute of an item, sent with a check-in.
 */
public class Attribute implements Serializable {
	private static final long serialVersionUID = 1L;

	private int attributeId;

	public Attribute() {}

	public int getAttributeId() {
		return attributeId;
	}

	/**
	 * Two attributes are equal exactly when their ids match, and hashCode returns the id, so equal
	 * objects hash alike.
	 */
	public boolean equals(Object o) {
		return o instanceof Attribute && attributeId == ((Attribute) o).attributeId;
	}

	public int hashCode() {
		return attributeId;
	}
}
