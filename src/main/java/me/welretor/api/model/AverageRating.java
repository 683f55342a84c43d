/*
 * Holds an item's average rating and how many ratings back it, and converts that pair to and from
 * its string form.
 */
package me.welretor.api.model;

import java.io.Serializable;

/**
 * The average rating of an item and the number of ratings behind it. It travels as the string
 * "rate;count", for example "4.5;12"; a bare rate such as "4.5" means no count.
 */
public class AverageRating implements Serializable {
	private static final long serialVersionUID = 1L;

	private float averageRatingRate;
	private int averageRatingComments;

	public AverageRating() {}

	/**
	 * Null, empty or blank input yields a zero rate with a zero count. Otherwise the text before
	 * the first semicolon must be a float, and a non-blank part after it must be an int, or
	 * NumberFormatException is thrown.
	 */
	public static AverageRating parse(String value) {
		AverageRating rating = new AverageRating();
		if (value == null || value.trim().length() == 0) {
			return rating;
		}
		// split drops trailing empty pieces, so "4.5;" gives one part and a count of 0; anything
		// after a second semicolon is ignored.
		String[] parts = value.trim().split(";");
		rating.averageRatingRate = Float.parseFloat(parts[0].trim());
		if (parts.length > 1 && parts[1].trim().length() > 0) {
			rating.averageRatingComments = Integer.parseInt(parts[1].trim());
		}
		return rating;
	}

	public float getAverageRatingRate() {
		return averageRatingRate;
	}

	public void setAverageRatingRate(float averageRatingRate) {
		this.averageRatingRate = averageRatingRate;
	}

	public int getAverageRatingComments() {
		return averageRatingComments;
	}

	public void setAverageRatingComments(int averageRatingComments) {
		this.averageRatingComments = averageRatingComments;
	}

	public boolean equals(Object o) {
		if (!(o instanceof AverageRating)) {
			return false;
		}
		AverageRating compareTo = (AverageRating) o;
		return averageRatingRate == compareTo.averageRatingRate
				&& averageRatingComments == compareTo.averageRatingComments;
	}

	public int hashCode() {
		// Mixing the rate's bit pattern with the count keeps hashCode consistent with equals,
		// which compares both fields exactly.
		return Float.floatToIntBits(averageRatingRate) * 31 + averageRatingComments;
	}

	/**
	 * The wire form, the inverse of {@link #parse(String)}.
	 */
	public String toString() {
		// A zero count is still written, so parse("4.5") followed by toString() gives "4.5;0".
		return averageRatingRate + ";" + averageRatingComments;
	}
}
