/*
 * Pairs a configuration setting's name with its value, both read through getters only.
 */
package me.welretor.api.model;

import java.io.Serializable;

/**
 * A named value of the application configuration.
 */
public class Settings implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public Settings() {}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
