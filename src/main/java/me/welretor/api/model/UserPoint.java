/*
 * Holds one leaderboard row: the user's id, user name, first and last name, point total and rank,
 * read through getters only.
 */
package me.welretor.api.model;

import java.io.Serializable;

/**
 * A user's points and rank on a leaderboard.
 */
public class UserPoint implements Serializable {
	private static final long serialVersionUID = 1L;

	private int userId;
	private String userName;
	private String firstName;
	private String lastName;
	private int points;
	private int rank;

	public UserPoint() {}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public int getPoints() {
		return points;
	}

	public int getRank() {
		return rank;
	}
}
