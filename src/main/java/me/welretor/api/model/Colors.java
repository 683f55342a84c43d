/*
 * Pairs a colour's name with its value for the application's configuration, with getters only.
 */
package me.welretor.api.model;

import java.io.Serializable;

/**
 * A named colour of the application configuration.
 */
public class Colors implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public Colors() {}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
