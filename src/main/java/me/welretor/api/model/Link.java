/*
 * Pairs a display name with a web address, both readable through getters only.
 */
package me.welretor.api.model;

import java.io.Serializable;

/**
 * A named web link of an item or topic.
 */
public class Link implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String url;

	public Link() {}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
