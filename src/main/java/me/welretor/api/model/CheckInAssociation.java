/*
 * Describes an item linked to a check-in, with the reason for the link and an image for the item's
 * type.
 */
package me.welretor.api.model;

import java.io.Serializable;

/**
 * Another item a check-in is associated with.
 */
public class CheckInAssociation implements Serializable {
	private static final long serialVersionUID = 1L;

	private int itemId;
	private String name;
	private String reason;
	private String typeImageUrl;

	public CheckInAssociation() {}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReason() {
		return reason;
	}

	public String getTypeImageUrl() {
		return typeImageUrl;
	}

	/**
	 * Equality covers item id, name and reason, with nulls matched through ObjectUtils; the image
	 * url is left out.
	 */
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o instanceof CheckInAssociation) {
			CheckInAssociation compareTo = (CheckInAssociation) o;
			isEqual = itemId == compareTo.itemId && ObjectUtils.isEqual(name, compareTo.name)
					&& ObjectUtils.isEqual(reason, compareTo.reason);
		}
		return isEqual;
	}

	/**
	 * Hashing on the item id alone stays consistent with equals, since equal associations always
	 * share it.
	 */
	public int hashCode() {
		return itemId;
	}
}
