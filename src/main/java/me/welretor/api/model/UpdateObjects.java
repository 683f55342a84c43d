/*
 * Describes one entry offered when posting an update: its text and icon, and whether it stands for
 * places rather than one topic. It also holds the topic id, kept as a string, and a controller
 * name, all read through getters only.
 */
package me.welretor.api.model;

import java.io.Serializable;

/**
 * An entry of the "post an update" screen: a topic (or places) to check in at.
 */
public class UpdateObjects implements Serializable {
	private static final long serialVersionUID = 1L;

	private String description;
	private String icon;
	private boolean isPlace;
	private String topicId;
	private String controller;

	public UpdateObjects() {}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public boolean isPlace() {
		return isPlace;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getController() {
		return controller;
	}
}
