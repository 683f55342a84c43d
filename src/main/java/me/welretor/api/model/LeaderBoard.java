/*
 * Collects the user points of a leaderboard in a list that starts empty and is returned live, so
 * callers add entries directly.
 */
package me.welretor.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A leaderboard: users by points. A new one is empty.
 */
public class LeaderBoard {
	private List<UserPoint> userPoints = new ArrayList<UserPoint>();

	public LeaderBoard() {}

	public List<UserPoint> getListUserPoints() {
		return userPoints;
	}
}
