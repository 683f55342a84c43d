/*
 * Holds whether a user sends and receives push notifications and which users they blocked; the
 * user id is kept but not exposed.
 */
package me.welretor.api.model;

import java.util.List;

/**
 * A user's push notification settings and the users they blocked.
 */
public class NotificationSettings {
	private int userId;
	private boolean send;
	private boolean receive;
	private List<BlockedUser> blockedUsers;

	public NotificationSettings() {}

	public boolean isSend() {
		return send;
	}

	public boolean isReceive() {
		return receive;
	}

	/**
	 * May be null.
	 */
	public List<BlockedUser> getBlockedUsers() {
		return blockedUsers;
	}

	/**
	 * Static, so instances exist without an enclosing NotificationSettings.
	 */
	public static class BlockedUser {
		private int userId;

		public BlockedUser() {}

		public int getUserId() {
			return userId;
		}
	}
}
