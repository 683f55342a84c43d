/*
 * Groups the settings, home grid tiles and update entries of an application. There are no setters,
 * and each getter returns the held list itself, so changes made through it affect this object.
 */
package me.welretor.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * The downloaded configuration of an application: settings, home grid, update objects.
 */
public class Configuration implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Settings> settings;
	private List<Grid> grid;
	private List<UpdateObjects> updateObjects;

	public Configuration() {}

	public List<Settings> getSettings() {
		return settings;
	}

	public List<Grid> getGrid() {
		return grid;
	}

	public List<UpdateObjects> getUpdateObjects() {
		return updateObjects;
	}
}
