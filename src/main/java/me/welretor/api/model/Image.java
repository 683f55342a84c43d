package me.welretor.api.model;

import java.io.Serializable;

/**
 * POJO class for modeling Image objects.
 *
 */
public class Image implements Serializable {
	/**
	 * Primitive, so it reads as 0 when never set.
	 */
	private int displayOrder;
	private String thumbnailUrl;
	private String url;
	
	public Image() {}
	
	/**
	 * Sets the URL for the {@linkplain Image}
	 * @param url
	 */
	public void setUrl(String url) {
		// An empty url is stored as null, so readers only need a null test. The argument must not
		// be null, since compareTo dereferences it.
		if("".compareTo(url)==0)
			this.url = null;
		else
		this.url = url;
	}
	
	/**
	 * Returns the URL for the {@linkplain Image}
	 * @return
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * Sets the URL for the {@linkplain Image} thumbnail
	 * @param thumbnailUrl
	 */
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	
	/**
	 * Returns the URL for the {@linkplain Image} thumbnail
	 * @return
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	
	/**
	 * Sets the display order of this {@linkplain Image}
	 * @param displayOrder
	 */
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	
	/**
	 * Returns the display order of this {@linkplain Image}
	 * @return
	 */
	public int getDisplayOrder() {
		return displayOrder;
	}
	
	public boolean equals(Object o) {
		boolean isEqual = false;
		if(super.equals(o)) {
			isEqual = true;
		} else if(o instanceof Image) {
			Image compareTo = (Image)o;
			if(ObjectUtils.isEqual(url, compareTo.url) &&
					ObjectUtils.isEqual(thumbnailUrl, compareTo.thumbnailUrl) && 
					ObjectUtils.isEqual(displayOrder, compareTo.displayOrder)) {
				isEqual = true;
			}
		}
		return isEqual;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Image [");
		sb.append(" url='").append(url).append("'");
		sb.append(" thumbnailUrl='").append(thumbnailUrl).append("'");
		sb.append(" displayOrder='").append(displayOrder).append("'");
		sb.append(" ]");
		return sb.toString();
	}
}
