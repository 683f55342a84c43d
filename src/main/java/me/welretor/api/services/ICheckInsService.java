package me.welretor.api.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.welretor.api.model.Attribute;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.CheckinComment;
import me.welretor.api.model.StickersLists;

/**
 * Methods to the check-ins services in the API.
 */
public interface ICheckInsService {

	/**
	 * Obtain the specified checkin object.
	 * 
	 * @param id
	 *            The id of the check-in.
	 * @return an object representing the check-in specified by the id.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public Checkin getCheckin(String id) throws ResponseException;

	/**
	 * Make a copy of the check-in image.
	 * 
	 * @param checkinId
	 *            the check-in Id to upload its image.
	 * @param imagePath
	 *            the path of the file to upload.
	 * @return The response object with the copied check-in.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public Checkin uploadImage(String checkinId, String imagePath)
			throws ResponseException;

	/**
	 * Create a new check-in object with the specified parameters in the API.
	 * 
	 * @param userId
	 *            User who's checking.
	 * @param itemId
	 *            Item id to check against
	 * @param message
	 *            Comment of check in
	 * @param privacy
	 *            the privacy flag of the check in
	 * @param fbNotification
	 *            Send notification to Facebook or not
	 * @param associations
	 *            list of checkInAssociation
	 * @param attributesKV
	 *            hashmap of attributes key value pair
	 * @return The response of the create operation.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public Checkin create(int userId, long itemId, String message,
			boolean privacy, boolean fbNotification,
			ArrayList<CheckInAssociation> associations,
			HashMap<Attribute, String> attributesKV) throws ResponseException;

	/**
	 * Create a new check-in object with the specified parameters in the API.
	 * 
	 * @param userId
	 *            User who's checking.
	 * @param itemId
	 *            Item id to check against
	 * @param message
	 *            Comment of check in
	 * @param privacy
	 *            the privacy flag of the check in
	 * @param fbNotification
	 *            Send notification to Facebook or not
	 * @return The response of the create operation.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public Checkin create(int userId, long itemId, String message,
			boolean privacy, boolean fbNotification) throws ResponseException;

	/**
	 * Obtain a list of checkin objects by item in the API.
	 * 
	 * @param itemId
	 *            the id of the item to which the checking belong
	 * @param itemsCount
	 *            Number of returned check-ins.
	 * @param lastDate
	 *            Seconds since epoch
	 * @return A list with all Checkin objects.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public List<Checkin> getByItemId(long itemId, int itemsCount, int lastDate)
			throws ResponseException;

	/**
	 * Obtain a list of check-in objects by user in the API.
	 * 
	 * @param userId
	 *            The user id.
	 * @param itemsCount
	 *            Number of returned check-ins.
	 * @param lastDate
	 *            Seconds since epoch
	 * @return A list with all Checkin objects.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public List<Checkin> getByUserId(int userId, int itemsCount, int lastDate)
			throws ResponseException;

	/**
	 * Obtain a list of check-in objects by all friends in the API.
	 * 
	 * @param userId
	 *            The user id.
	 * @param itemsCount
	 *            Number of returned check-ins.
	 * @param lastDate
	 *            Seconds since epoch
	 * @return A list with all Checkin objects.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public List<Checkin> getByFriends(int userId, int itemsCount, int lastDate)
			throws ResponseException;

	/**
	 * Obtain a list of check-in objects in the API.
	 * 
	 * @param itemsCount
	 *            the maximum of numbers of items return in the result.
	 * @param lastDate
	 *            Seconds since epoch
	 * @return A list with all Checkins objects.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public List<Checkin> getInApplication(int itemsCount, int lastDate)
			throws ResponseException;

	/**
	 * Obtain a list of checkin objects near by the specific location in the
	 * API.
	 * 
	 * @param lat
	 *            The latitude.
	 * @param lng
	 *            The longitude.
	 * @param radius
	 *            The radio.
	 * @param name
	 *            Name of item to filter by
	 * @param itemsCount
	 *            Number of returned check-ins.
	 * @param lastDate
	 *            Seconds since epoch
	 * @return A list with all Checkin objects.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public List<Checkin> getNearBy(double lat, double lng, double radius,
			String name, int itemsCount, int lastDate)
			throws ResponseException;

	/**
	 * Obtain a list of check-in comments for a specific check in in the API.
	 * 
	 * @param checkinId
	 *            The checkin id.
	 * @return a list with all checkin Comment objects.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public List<CheckinComment> getCheckinComments(String checkinId)
			throws ResponseException;

	/**
	 * Create a new like object with the specified parameters in the API.
	 * 
	 * @param checkinDdId
	 *            the id of the checkin that wants to be liked.
	 * @param userId
	 *            the id of the like author.
	 * @return The updated Checkin object.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public Checkin createLike(String checkinDdId, int userId)
			throws ResponseException;

	/**
	 * @param checkinDdId
	 *            checkin to be un-liked
	 * @param userId
	 *            the id of the user requesting the dealing.
	 * @return The updated Checkin object.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public Checkin deleteLike(String checkinDdId, int userId)
			throws ResponseException;

	/**
	 * Add a comment to a specific check-in in the API.
	 * 
	 * @param checkinId
	 *            the id of the checkin that wants to be commented.
	 * @param userId
	 *            the id of the comment author.
	 * @param comment
	 *            the comment.
	 * @return The updated Checkin object.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public Checkin createComment(String checkinId, int userId, String comment)
			throws ResponseException;

	/**
	 * Update the comment of a check-in in the API.
	 * 
	 * @param checkinId
	 *            The check-in id.
	 * @param comment
	 *            The new comment.
	 * @return The updated Checkin object.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public Checkin update(String checkinId, String comment)
			throws ResponseException;

	/**
	 * Retrieve the stickers of a specific user in the API.
	 * 
	 * @param userId
	 *            the userId
	 * @return the StickersLists object of the user
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public StickersLists getStickersByUserId(int userId)
			throws ResponseException;
}
