package me.welretor.api.model;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Checkin holds one check-in: its points, rank, notes, creation time, like and comment counts,
 * plus the business, user, stickers, leaderboard entries, images, associations and offer attached
 * to it. Rank values and association identifiers live in small holder objects. The Rank holder is
 * created on the first rank set, and the association holder on each setCheckInAssociations call.
 * Leaderboard entries and images are added one at a time and exposed only as read-only views.
 * Equality is identity or a field-by-field match.
 */
public class Checkin implements Serializable{
	private static final SimpleDateFormat FMT = new SimpleDateFormat("MMM d yyyy h:mma");
	static {
		FMT.setLenient(true);
		FMT.setTimeZone(TimeZone.getTimeZone("UTC"));
		DateFormatSymbols symb = new DateFormatSymbols(Locale.ENGLISH);
		FMT.setDateFormatSymbols(symb);
	}
	
	private String checkInId;

	private int points;
	private Rank rank;
	private String notes;
	private Date created;

	private int noOfLikes;
	private int noOfComments;
	private boolean currentUserLikeThis;

	private Business business;
	private User user;
	
	/**
	 * Wrapper around the association list, null until setCheckInAssociations is called.
	 */
	private CheckInAssociations checkInAssociations;

	/**
	 * These collections start empty rather than null, so add and get calls work on a fresh
	 * Checkin.
	 */
	private List<Sticker> stickers = new ArrayList<Sticker>();

	private List<UserPoint> relativeLeaderBoard = new ArrayList<UserPoint>();

	private List<Image> images = new ArrayList<Image>();
	
	private Offer offer;

	public void setCheckinId(String checkinId) {
		this.checkInId = checkinId;
	}
	public String getCheckInId() {
		return checkInId;
	}

	public void setPoints(int points) {
		this.points = points;
	}
	public int getPoints() {
		return points;
	}

	public void setRankGlobal(int rankGlobal) {
		// Both rank setters share one Rank, created by whichever is called first, so setting one
		// keeps the other's stored value.
		if (rank == null) {
			rank = new Rank();
		}
		rank.setRankGlobal(rankGlobal);
	}
	public int getRankGlobal() {
		// Returns 0 while no rank setter has been called.
		return rank == null?0:rank.getRankGlobal();
	}

	public void setRankAmongFriends(int rankAmongFriends) {
		if (rank == null) {
			rank = new Rank();
		}
		rank.setRankAmongFriends(rankAmongFriends);
	}
	public int getRankAmongFriends() {
		return rank == null?0:rank.getRankAmongFriends();
	}

	public void setCreated(Date created) {
		this.created = created;
	}
	public Date getCreated() {
		return created;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getNotes() {
		return notes;
	}

	public void setNumOfLikes(int numOfLikes) {
		this.noOfLikes = numOfLikes;
	}
	public int getNumOfLikes() {
		return noOfLikes;
	}

	public void setNumOfComments(int numOfComments) {
		this.noOfComments = numOfComments;
	}
	public int getNumOfComments() {
		return noOfComments;
	}

	public void setCurrentUserLikesThis(boolean currentUserLikesThis) {
		this.currentUserLikeThis = currentUserLikesThis;
	}
	public boolean getCurrentUserLikesThis() {
		return currentUserLikeThis;
	}

	public void setBusiness(Business business) {
		this.business = business;
	}
	public Business getBusiness() {
		return business;
	}

	public void setUser(User user) {
		this.user = user;
	}
	public User getUser() {
		return user;
	}

	public void setStickers(List<Sticker> stickers) {
		// Replaces the list reference itself, and getStickers returns that same list, so changes
		// made through it reach this object.
		this.stickers = stickers;
	}
	public List<Sticker> getStickers() {
		return stickers;
	}

	public void addUserPoint(UserPoint userPoint) {
		this.relativeLeaderBoard.add(userPoint);
	}
	public List<UserPoint> getUserPoints() {
		// Callers get a read-only view that still reflects entries added later through
		// addUserPoint. Modifying the view throws UnsupportedOperationException.
		return Collections.unmodifiableList(relativeLeaderBoard);
	}

	public void addImage(Image image) {
		this.images.add(image);
	}
	public List<Image> getImages() {
		return Collections.unmodifiableList(images);
	}

	@Override
	public boolean equals(Object obj) {
		// super is Object's equals, so the same instance is always equal. Otherwise the other
		// object must be a Checkin that matches on all thirteen listed fields. checkInAssociations
		// and offer are not compared.
		boolean result = super.equals(obj);
		if (!result && obj instanceof Checkin) {

			Checkin checkin = (Checkin) obj;
			if (ObjectUtils.isEqual(checkInId, checkin.checkInId)
					&& ObjectUtils.isEqual(points, checkin.points)
					&& ObjectUtils.isEqual(rank, checkin.rank)
					&& ObjectUtils.isEqual(notes, checkin.notes)
					&& ObjectUtils.isEqual(created, checkin.created)
					&& ObjectUtils.isEqual(noOfLikes, checkin.noOfLikes)
					&& ObjectUtils.isEqual(noOfComments,
							checkin.noOfComments)
					&& ObjectUtils.isEqual(currentUserLikeThis,
							checkin.currentUserLikeThis)
					&& ObjectUtils.isEqual(business, checkin.business)
					&& ObjectUtils.isEqual(user, checkin.user)
					&& ObjectUtils.isEqual(stickers, checkin.stickers)
					&& ObjectUtils.isEqual(relativeLeaderBoard,checkin.relativeLeaderBoard)
					&& ObjectUtils.isEqual(images, checkin.images)
					) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("Checkin [");
		builder.append(" checkinId='").append(checkInId).append("'");
		builder.append(" points='").append(points).append("'");
		builder.append(" rank='").append(rank).append("'");
		builder.append(" notes='").append(notes).append("'");
		builder.append(" created='").append(created).append("'");
		builder.append(" numOfLikes='").append(noOfLikes).append("'");
		builder.append(" numOfComments='").append(noOfComments)
				.append("'");
		builder.append(" currentUserLikesThis='")
				.append(currentUserLikeThis).append("'");
		builder.append(" business='").append(business).append("'");
		builder.append(" user='").append(user).append("'");
		builder.append(" stickers='").append(stickers).append("'");
		builder.append(" relativeLeaderBoard='").append(relativeLeaderBoard).append("'");
		builder.append(" images='").append(images).append("'");
		builder.append(" ]");

		return builder.toString();
	}
	
	public void setCheckInAssociations(List<CheckInAssociation> checkInAssociations) {
		// A new holder is made on every call and replaces the old one. Passing null leaves a
		// holder whose identifiers are null, which getCheckInAssociations returns as null.
		this.checkInAssociations = new CheckInAssociations();
		this.checkInAssociations.identifiers = checkInAssociations;
	}
	
	public List<CheckInAssociation> getCheckInAssociations() {
		// Returns null both before any set and after a null list was set.
		return checkInAssociations!=null?checkInAssociations.identifiers:null;
	}

	public Offer getOffer() {
		return offer;
	}

	public void setOffer(Offer offer) {
		this.offer = offer;
	}
	
	/**
	 * Holder for the association list. Being Serializable lets it travel with a serialized
	 * Checkin.
	 */
	private static class CheckInAssociations implements Serializable {
		private List<CheckInAssociation> identifiers;
		
		public CheckInAssociations() {
		}
		
		@Override
		public String toString() {
			return identifiers.toString();
		}
		
		@Override
		public boolean equals(Object obj) {
			// Equality depends only on the two identifiers lists.
			return ObjectUtils.isEqual(this.identifiers, ((CheckInAssociations)obj).identifiers);
		}
	}
}
