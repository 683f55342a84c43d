/*
 * Describes an earnable badge. The id, display order, second image url and creation time are held
 * without getters, while the name, description and image url can be read.
 */
package me.welretor.api.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A badge a user can earn.
 */
public class Sticker implements Serializable {
	private static final long serialVersionUID = 1L;

	private int stickerId;
	private String name;
	private String description;
	private int displayOrder;
	private String imageUrl;
	private String imageUrl2x;
	private Date created;

	public Sticker() {}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
