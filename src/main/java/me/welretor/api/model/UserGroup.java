/*
 * Holds a user group's id and name plus a checked flag for selection; both constructors leave the
 * flag false until setChecked is called.
 */
package me.welretor.api.model;

/**
 * A group of users of the application; checked when the current user belongs to it.
 */
public class UserGroup {
	private long userGroupId;
	private String name;
	private boolean isChecked;

	public UserGroup() {}

	public UserGroup(long userGroupId, String name) {
		this.userGroupId = userGroupId;
		this.name = name;
	}

	public long getUserGroupId() {
		return userGroupId;
	}

	public void setUserGroupId(long userGroupId) {
		this.userGroupId = userGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
