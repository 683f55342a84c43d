package me.welretor.api.model;

import java.util.Date;

/**
 * POJO class for modeling the Event object.
 *
 */
public class Event {
	
	private String eventId;
	
	private Date created;
	
	/**
	 * Boxed, so it stays null when no order was given, unlike the int display order in Image.
	 */
	private Integer displayOrder;
	
	/**
	 * Each of the five activity kinds sits in a private wrapper so the JSON carries one extra
	 * object level. The getters and setters expose only the inner value, never the wrapper.
	 */
	private FriendRequestAccepted friendRequestAccepted;
	
	private CommentOnCheckin commentOnCheckIn;
	
	private NewSticker newSticker;
	
	private LikeOnCheckIn likeOnCheckIn;
	
	private NewFriendRequest newFriendRequest;
	
	public Event() {}
	
	/**
	 * Returns the unique Event id.
	 * @return
	 */
	public String getEventId() {
		return eventId;
	}
	
	/**
	 * Sets the event ID.  
	 * @param eventId
	 */
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
	/**
	 * Returns the {@linkplain Date} that this event was created.
	 * @return
	 */
	public Date getCreated() {
		return created;
	}
	
	/**
	 * Sets the {@linkplain Date} that this event was created.
	 * @param created
	 */
	public void setCreated(Date created) {
		this.created = created;
	}
	
	/**
	 * Returns the positional order that the event should be displayed in.
	 * @return
	 */
	public Integer getDisplayOrder() {
		return displayOrder;
	}
	
	/**
	 * Sets the positional order that the event should be displayed in.
	 * @param displayOrder
	 */
	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}
	
	/**
	 * Returns null in case none are accepted 
	 * @return
	 */
	public User getFriendRequestAccepted() {
		// Unwraps the nested object. A missing wrapper and a wrapper holding null both give null.
		return friendRequestAccepted != null ? friendRequestAccepted.friend : null;
	}
	
	/**
	 * Sets the user that accepted the friend request.
	 * @param friendRequestAccepted
	 */
	public void setFriendRequestAccepted(User friendRequestAccepted) {
		// A new wrapper is created on every call, even for a null argument, so the field is
		// non-null afterwards. Any earlier value is replaced, not merged.
		this.friendRequestAccepted = new FriendRequestAccepted();
		this.friendRequestAccepted.friend = friendRequestAccepted;
	}
	
	/**
	 * Returns null in case none are posted
	 * @return
	 */
	public CheckinComment getCommentOnCheckIn() {
		return commentOnCheckIn != null ? commentOnCheckIn.comment : null;
	}
	
	/**
	 * Sets the comment for the event.
	 * @param comment
	 */
	public void setCommentOnCheckIn(CheckinComment comment) {
		this.commentOnCheckIn = new CommentOnCheckin();
		this.commentOnCheckIn.comment = comment;
	}
	
	/**
	 * Returns null in case none are newly acquired
	 * @return
	 */
	public Sticker getNewSticker() {
		return newSticker != null ? newSticker.sticker : null;
	}
	
	/**
	 * Sets the users newly acquired sticker.
	 * @param sticker
	 */
	public void setNewSticker(Sticker sticker) {
		this.newSticker = new NewSticker();
		this.newSticker.sticker = sticker;
	}
	
	/**
	 * Returns null in case no likes are acquired
	 * @return
	 */
	public LikeCheckIn getLikeOnCheckIn() {
		return likeOnCheckIn != null ? likeOnCheckIn.like : null;
	}
	
	/**
	 * Sets the {@linkplain LikeCheckIn} for the event.
	 * @param likeCheckIn
	 */
	public void setLikeOnCheckIn(LikeCheckIn likeCheckIn) {
		this.likeOnCheckIn =  new LikeOnCheckIn();
		this.likeOnCheckIn.like = likeCheckIn;
	}
	
	/**
	 * Returns null in case there is no new friend request
	 * @return
	 */
	public User getNewFriendRequest() {
		return newFriendRequest != null ? newFriendRequest.user : null;
	}
	
	/**
	 * Sets the {@linkplain User} for the new friend request.
	 * @param user
	 */
	public void setNewFriendRequest(User user) {
		this.newFriendRequest = new NewFriendRequest();
		this.newFriendRequest.user = user;
	}		
	
	public boolean equals(Object o) {
		boolean isEqual = super.equals(o);
		if(!isEqual && o instanceof Event) {
			Event compareTo = (Event)o;
			if(ObjectUtils.isEqual(eventId, compareTo.eventId) &&
					ObjectUtils.isEqual(created, compareTo.created) && 
					ObjectUtils.isEqual(displayOrder, compareTo.displayOrder) &&
					ObjectUtils.isEqual(friendRequestAccepted, compareTo.friendRequestAccepted) &&
					ObjectUtils.isEqual(commentOnCheckIn, compareTo.commentOnCheckIn) &&
					ObjectUtils.isEqual(newSticker, compareTo.newSticker) &&
					ObjectUtils.isEqual(likeOnCheckIn, compareTo.likeOnCheckIn) &&
					ObjectUtils.isEqual(newFriendRequest, compareTo.newFriendRequest)) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(this.getClass().getName());
		sb.append(" [");
		sb.append(" eventId='").append(eventId).append("'");
		sb.append(" created='").append(created).append("'");
		sb.append(" displayOrder='").append(displayOrder).append("'");
		// Wrapper toString prints the inner object directly, so the extra nesting does not show in
		// this output.
		sb.append(" friendRequestAccepted='").append(friendRequestAccepted).append("'");
		sb.append(" commentOnCheckIn='").append(commentOnCheckIn).append("'");
		sb.append(" newSticker='").append(newSticker).append("'");
		sb.append(" likeOnCheckIn='").append(likeOnCheckIn).append("'");
		sb.append(" newFriendRequest='").append(newFriendRequest).append("'");
		sb.append(" ]");
		return sb.toString();
	}
	
	/**
	 * Helper class for giving the json an extra object level
	 *
	 */
	private static class FriendRequestAccepted {
		/**
		 * Only the wrapped user is compared, so two wrappers holding equal users are equal.
		 */
		User friend;
		
		public FriendRequestAccepted() {}

		@Override
		public String toString() {
			return friend.toString();
		}

		@Override
		public boolean equals(Object o) {
			return ObjectUtils.isEqual(friend, ((FriendRequestAccepted)o).friend);
		}
	}

	/**
	 * Helper class for giving the json an extra object level
	 *
	 */
	private static class CommentOnCheckin {
		CheckinComment comment;
		
		public CommentOnCheckin() {}

		@Override
		public String toString() {
			return comment.toString();
		}
		@Override
		public boolean equals(Object o) {
			return ObjectUtils.isEqual(comment, ((CommentOnCheckin)o).comment);
		}
	}
	
	/**
	 * Helper class for giving the json an extra object level
	 *
	 */
	private static class NewSticker {
		Sticker sticker;
		
		public NewSticker() {}

		@Override
		public String toString() {
			return sticker.toString();
		}
		@Override
		public boolean equals(Object o) {
			return ObjectUtils.isEqual(sticker, ((NewSticker)o).sticker);
		}
	}
	
	/**
	 * Helper class for giving the json an extra object level
	 *
	 */
	private static class LikeOnCheckIn {
		LikeCheckIn like;
		
		public LikeOnCheckIn() {}

		@Override
		public String toString() {
			return like.toString();
		}
		@Override
		public boolean equals(Object o) {
			return ObjectUtils.isEqual(like, ((LikeOnCheckIn)o).like);
		}
	}
	
	/**
	 * Helper class for giving the json an extra object level
	 *
	 */
	private static class NewFriendRequest {
		User user;
		
		public NewFriendRequest() {}

		@Override
		public String toString() {
			return user.toString();
		}
		@Override
		public boolean equals(Object o) {
			return ObjectUtils.isEqual(user, ((NewFriendRequest)o).user);
		}
	}

}
