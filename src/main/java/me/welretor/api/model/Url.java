/*
 * Holds a home grid tile's link for the Android platform only.
 */
package me.welretor.api.model;

import java.io.Serializable;

/**
 * The per-platform link of a home grid tile.
 */
public class Url implements Serializable {
	private static final long serialVersionUID = 1L;

	private String android;

	public Url() {}

	public String getAndroid() {
		return android;
	}
}
