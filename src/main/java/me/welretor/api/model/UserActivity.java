/*
 * Holds a user id and that user's check-ins, with no accessors.
 */
package me.welretor.api.model;

import java.util.List;

/**
 * A user's recent check-ins.
 */
public class UserActivity {
	private int userId;
	private List<Checkin> checkIns;

	public UserActivity() {}
}
