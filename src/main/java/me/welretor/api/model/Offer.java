/*
 * Carries the id and short summary of an offer tied to a check-in, read through getters only.
 */
package me.welretor.api.model;

import java.io.Serializable;

/**
 * An offer unlocked by a check-in; offer id 0 means none.
 */
public class Offer implements Serializable {
	private static final long serialVersionUID = 1L;

	private int offerId;
	private String summary;

	public Offer() {}

	public int getOfferId() {
		return offerId;
	}

	public String getSummary() {
		return summary;
	}
}
