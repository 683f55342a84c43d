/*
 * Holds one rating value given to an item, with its rating id and a linked Business.
 */
package me.welretor.api.model;

public class ItemRating {
	private int ratingId;
	private int itemId;
	private int rating;
	private Business business;

	public void setRatingId(int ratingId) {
		this.ratingId = ratingId;
	}
	public int getRatingId() {
		return ratingId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public int getItemId() {
		return itemId;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}
	public int getRating() {
		return rating;
	}

	public void setBusiness(Business business) {
		this.business = business;
	}
	public Business getBusiness() {
		return business;
	}

	/**
	 * Formats each field on one line; the business part uses that object's own toString, or "null"
	 * when no business is set.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ItemRating [");
		sb.append(" ratingId='").append(ratingId).append("'"); 
		sb.append(" itemId='").append(itemId).append("'"); 
		sb.append(" rating='").append(rating).append("'");
		sb.append(" business='").append(business).append("'");
		sb.append(" ]");
		return sb.toString();
	}
}
