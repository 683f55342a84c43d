package me.welretor.api.services;

import me.welretor.api.model.ItemRating;

/**
 * Methods to the item ratings services in the API.
 */
public interface IItemRatingsService {

    /**
     * Create a new item rating object with the specified parameters in the
     * API.
     * 
     * @param userId
     *            the userId of the entity that creates the item rating.
     * @param itemId
     *            the id of the item to be rating.
     * @param points
     *            the number of points to give to the item.
     * @param comment
     *            the comment to add to the rating.
     * @param isSharedOnFacebook
     *            a boolean value to publish in the Facebook wall the rating or
     *            not.
     * @param isSharedOnTwitter
     *            a boolean value to publish in the Twitter wall the rating or
     *            not.
     * @return The saved Item Rating object.
     * 
     * @throws ResponseException
     *             on error.
     */
    public ItemRating create(int userId, String itemId, int points,
            String comment, boolean isSharedOnFacebook, boolean isSharedOnTwitter)
            throws ResponseException;

    /**
     * Obtain the existing rating (if any) of the user about the item.
     * 
     * @param userId
     *            the userId of the entity that made the rating.
     * @param itemId
     *            the id of the item to be rated.
     * @return The saved Item Rating object.
     * 
     * @throws ResponseException
     *             on error.
     */
    public ItemRating getUserItemRating(int userId, int itemId)
            throws ResponseException;

    /**
     * Update a item rating object with the specified parameters in the API.
     * 
     * @param itemRatingDdId
     *            the id of the item rating.
     * @param userId
     *            the userId of the entity that creates the item rating.
     * @param itemId
     *            the id of the item to be rating.
     * @param points
     *            the number of points to give to the item.
     * @param comment
     *            the comment to add to the rating.
     * @param isSharedOnFacebook
     *            a boolean value to publish in the Facebook wall the rating or
     *            not.
     * @param isSharedOnTwitter
     *            a boolean value to publish in the Twitter wall the rating or
     *            not.
     * @return The updated Item Rating object.
     * 
     * @throws ResponseException
     *             on error.
     */
    public ItemRating update(int itemRatingDdId, int userId, String itemId,
            int points, String comment, boolean isSharedOnFacebook, boolean isSharedOnTwitter)
            throws ResponseException;

    /**
     * Make a copy of an image on the API servers.
     * 
     * @param itemRatingDdId
     *            the item rating id to upload its photo.
     * @param imagePath
     *            the path of the file to upload.
     * @return The response object with the copied image.
     * 
     * @throws ResponseException
     *             on error.
     */
    public ItemRating uploadImage(int itemRatingDdId, String imagePath)
            throws ResponseException;

}
