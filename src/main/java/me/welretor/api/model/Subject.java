/*
 * Names a subject and its image; the id and description are held without getters.
 */
package me.welretor.api.model;

/**
 * A subject (category) that groups topics.
 */
public class Subject {
	private int subjectId;
	private String name;
	private String description;
	private String imageUrl;

	public Subject() {}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
