/*
 * Models a topic item with its rating, links, timings, booth label and attributes, with null-safe
 * rating accessors and has-checks so callers need not test for null lists or a missing rating.
 * ItemTimingsComparator orders items by their first timing and puts items lacking timings last.
 */
package me.welretor.api.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Item implements Serializable {
	private int itemId;
	private long topicId;
	private String name;
	private int displayOrder;
	private String description;
	private String imageUrl;
	private boolean currentUserFavorite;
	private AverageRating averageRating;
	private List<Link> itemLinks;
	private List<ItemTiming> itemTimings;
	private String boothIdentifier;
	private List<Attribute> attributes;

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public int getItemId() {
		return this.itemId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}
	public long getTopicId() {
		return this.topicId;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return this.name;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return this.description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setAverageRating(AverageRating averageRating) {
		this.averageRating = averageRating;
	}
	public AverageRating getAverageRating() {
		return this.averageRating;
	}

	/**
	 * Returns 0 when no rating is set, so an unrated item reads like one rated 0.
	 */
	public float getAverageRatingRate() {
		if (this.averageRating == null) {
			return 0;
		}

		return this.averageRating.getAverageRatingRate();
	}

	/**
	 * Same fallback as the rate: 0 comments when no rating object exists.
	 */
	public int getAverageRatingComments() {
		if (this.averageRating == null) {
			return 0;
		}

		return this.averageRating.getAverageRatingComments();
	}

	public List<Link> getItemLinks() {
		return this.itemLinks;
	}
	public void setItemLinks(List<Link> listOfLinks) {
		this.itemLinks=listOfLinks;
	}

	public void setItemTimings(List<ItemTiming> timings) {
		this.itemTimings = timings;
	}
	public List<ItemTiming> getItemTimings() {
		return this.itemTimings;
	}

	/**
	 * False for both a null and an empty list.
	 */
	public boolean hasItemTimings() {
		return itemTimings != null && itemTimings.size() > 0;
	}

	/**
	 * Only tests for null, so an empty description still counts as present, unlike the booth check
	 * below.
	 */
	public boolean hasDescription(){
		return description != null;
	}

	public boolean hasBoothIdentifier() {
		// StringUtils.isEmpty treats null and "" alike, so either makes this false.
		return !StringUtils.isEmpty(boothIdentifier);
	}

	public String getBoothIdentifier() {
		return boothIdentifier;
	}

	public void setBoothIdentifier(String boothIdentifier) {
		this.boothIdentifier = boothIdentifier;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public boolean hasAttributes() {
		return attributes != null && attributes.size() > 0;
	}

	@Override
	public boolean equals(Object o) {
		// Compares ids, names, texts, rating, attributes, links, timings and the favorite flag;
		// displayOrder and boothIdentifier play no part, so items differing only in those are
		// equal.
		boolean isEqual = false;
		if (o == this) {
			isEqual = true;
		} else if (o instanceof Item) {
			Item compareTo = (Item) o;
			if (ObjectUtils.isEqual(itemId, compareTo.itemId)
					&& ObjectUtils.isEqual(itemId, compareTo.itemId)
					&& ObjectUtils.isEqual(topicId, compareTo.topicId)
					&& ObjectUtils.isEqual(name, compareTo.name)
					&& ObjectUtils.isEqual(description, compareTo.description)
					&& ObjectUtils.isEqual(imageUrl, compareTo.imageUrl)
					&& ObjectUtils.isEqual(averageRating, compareTo.averageRating)
					&& ObjectUtils.isEqual(attributes, compareTo.attributes)
					&& ObjectUtils.isEqual(itemLinks, compareTo.itemLinks)
					&& ObjectUtils.isEqual(itemTimings, compareTo.itemTimings)
					&& ObjectUtils.isEqual(currentUserFavorite, compareTo.currentUserFavorite)) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass()).append(" [");
		sb.append(" itemId='").append(itemId).append("'");
		sb.append(" topicId='").append(topicId).append("'");
		sb.append(" name='").append(name).append("'");
		// Prints only whether a description exists, not its text.
		sb.append(" description='").append(description != null).append("'");
		sb.append(" imageUrl='").append(imageUrl).append("'");
		sb.append(" averageRating='").append(averageRating).append("'");
		sb.append(" itemLinks='").append(itemLinks).append("'");
		sb.append(" attributes='").append(attributes).append("'");
		sb.append(" itemTimings='").append(itemTimings).append("'");
		sb.append(" boothIdentifier='").append(boothIdentifier).append("'");
		sb.append(" currentUserFavorite='").append(currentUserFavorite).append("'");
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Sorts by the first timing's start time, then its end time; it reads only index 0, so later
	 * timings are ignored.
	 */
	public static class ItemTimingsComparator implements Comparator<Item> {

		@Override
		public int compare(Item object1, Item object2) {
			int compValue = 0;
			List<ItemTiming> listTimings1 = object1.getItemTimings();
			List<ItemTiming> listTimings2 = object2.getItemTimings();

			// Two items without timings (null or empty) tie.
			if ((listTimings1 == null || listTimings1.size() == 0) && (listTimings2 == null || listTimings2.size() == 0))
				compValue = 0;
			else if (listTimings1 == null || listTimings1.size() == 0) {
				// A positive result puts object1, which has no timings, after object2.
				compValue = Integer.MAX_VALUE;
			} else if (listTimings2 == null || listTimings2.size() == 0) {
				// A negative result puts object2, which has no timings, after object1; e.g.
				// comparing a timed item with an untimed one returns a negative number and the
				// timed item sorts first.
				compValue = Integer.MIN_VALUE + 1;
			}

			else {
				ItemTiming itemTiming1 = listTimings1.get(0);
				ItemTiming itemTiming2 = listTimings2.get(0);
				// Date.compareTo is negative, zero or positive by instant, so earlier starts come
				// first; start and end come from getStartTime and getEndTime, which prefer the
				// parsed text.
				compValue = itemTiming1.getStartTime().compareTo(itemTiming2.getStartTime());
				if (compValue == 0) {
					compValue = itemTiming1.getEndTime().compareTo(itemTiming2.getEndTime());
				}
			}

			return compValue;
		}
	}

	public boolean isCurrentUserFavorite() {
		return this.currentUserFavorite;
	}

	public void setCurrentUserFavorite(boolean currentUserFavorite) {
		this.currentUserFavorite = currentUserFavorite;
	}

	public int getDisplayOrder() {
		return this.displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
}
