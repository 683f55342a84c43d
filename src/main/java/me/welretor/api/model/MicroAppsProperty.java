/*
 * Holds which micro app a home grid tile opens, the tile's id and its sort order. Unlike most
 * models here it has setters for every field, so it can be filled field by field.
 */
package me.welretor.api.model;

import java.io.Serializable;

import me.welretor.api.MicroApps;

/**
 * The micro app a home grid tile opens, with its id and sort order, as read from the tile's url.
 */
public class MicroAppsProperty implements Serializable {
	private static final long serialVersionUID = 1L;

	private MicroApps microApps;
	private String id;
	private int sortOrder;

	public MicroAppsProperty() {}

	public MicroApps getMicroApps() {
		return microApps;
	}

	public void setMicroApps(MicroApps microApps) {
		this.microApps = microApps;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
