/*
 * Links a check-in id to the user who liked it; the user id is held but not exposed.
 */
package me.welretor.api.model;

/**
 * A user's like on a check-in.
 */
public class LikeCheckIn {
	private String checkInId;
	private int userId;
	private User user;

	public LikeCheckIn() {}

	public String getCheckInId() {
		return checkInId;
	}

	public User getUser() {
		return user;
	}
}
