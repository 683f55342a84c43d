package me.welretor.api.model;

import java.util.Date;

/**
 * CheckinComment holds one comment on a check-in: the commenter's id and User, the check-in's id
 * and Checkin, the text, the creation time and a display order. Equality is identity or a match on
 * all seven fields, and toString prints the same fields.
 */
public class CheckinComment {

	/**
	 * userId and user are stored separately, and no setter keeps them in step. The same holds for
	 * checkInId and checkIn.
	 */
	private int userId;
	private String checkInId;
	private String comments;
	private Date created;
	private User user;
	private Checkin checkIn;

	private int displayOrder;

	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUserId() {
		return userId;
	}

	public void setCheckInId(String checkInId) {
		this.checkInId = checkInId;
	}
	public String getCheckInId() {
		return checkInId;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getComments() {
		return comments;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
	public Date getCreated() {
		return created;
	}

	public void setUser(User user) {
		this.user = user;
	}
	public User getUser() {
		return user;
	}

	public void setCheckin(Checkin checkin) {
		this.checkIn = checkin;
	}
	public Checkin getCheckin() {
		return checkIn;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}

	@Override
	public boolean equals(Object obj) {
		// Object's equals gives true only for the same instance. Other CheckinComment objects are
		// compared field by field, including the embedded User and Checkin.
		boolean result = super.equals(obj);
		if (!result && obj instanceof CheckinComment) {

			CheckinComment comment = (CheckinComment) obj;
			if (ObjectUtils.isEqual(userId, comment.userId)
					&& ObjectUtils.isEqual(displayOrder,
							comment.displayOrder)
					&& ObjectUtils.isEqual(checkInId, comment.checkInId)
					&& ObjectUtils.isEqual(comments, comment.comments)
					&& ObjectUtils.isEqual(created, comment.created)
					&& ObjectUtils.isEqual(user, comment.user)
					&& ObjectUtils.isEqual(checkIn, comment.checkIn)
					) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("CheckinComment [");
		// displayOrder comes first in the printed form, and the embedded check-in is printed in
		// full through Checkin's toString.
		builder.append(" displayOrder='").append(displayOrder).append("'");
		builder.append(" userId='").append(userId).append("'");
		builder.append(" checkinId='").append(checkInId).append("'");
		builder.append(" comments='").append(comments).append("'");
		builder.append(" created='").append(created).append("'");
		builder.append(" user='").append(user).append("'");
		builder.append(" checkIn='").append(checkIn).append("'");
		builder.append(" ]");

		return builder.toString();
	}
}
