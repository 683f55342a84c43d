/*
 * Creates, updates, attaches images to and reads item ratings, either by posting XML bodies or by
 * issuing gets, against endpoints derived from one service-type segment. Each public operation
 * builds its URL, builds a body where one is needed, and gets a parser from the abstract
 * createItemRatingParser hook. It then returns the parsed ItemRating, letting any
 * ResponseException propagate. The single read fills its template with the application key plus
 * two int ids.
 */
package me.welretor.api.impl.base;

import me.welretor.api.model.ItemRating;
import me.welretor.api.services.IItemRatingsService;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

/**
 * Base implementation of IItemRatingsService; subclasses supply the response parser.
 */
public abstract class ItemRatingsBaseService extends BaseService implements IItemRatingsService {
    
	private final String ITEM_RATINGS_SERVICE_URL;
	public final String CREATE_URL;
	public final String UPDATE_URL;
	public final String UPLOAD_IMAGE;
	public final String GET_USER_ITEM_RATING_ON_ITEM;
	
	protected abstract IResponseParser<ItemRating> createItemRatingParser();
	
	/**
	 * GET_USER_ITEM_RATING_ON_ITEM has three placeholders: the application key (%s), then the item
	 * id and user id (%d each), matching the argument order in getUserItemRating.
	 */
	public ItemRatingsBaseService(String serviceType) {
		ITEM_RATINGS_SERVICE_URL = "itemratings.svc/rest/" + serviceType + "/itemratings";
		CREATE_URL = ITEM_RATINGS_SERVICE_URL + "/Create";
		UPDATE_URL = ITEM_RATINGS_SERVICE_URL + "/Update";
	    UPLOAD_IMAGE = ITEM_RATINGS_SERVICE_URL + "/UploadImage";
	    GET_USER_ITEM_RATING_ON_ITEM = ITEM_RATINGS_SERVICE_URL + "/ApplicationId/%s/ItemId/%d/UserId/%d";
	}
	
    /**
     * IsDisabled is always written as false, and the owner is identified by user name rather than
     * by numeric id.
     */
    protected String buildCreateData(int itemId, String userName, int rating, String comments,boolean isPostToFacebook, boolean isPostToTwitter) {
    	final StringBuilder xmlBuilder = createPostBuilder("ItemRating");
    	addPostElement(xmlBuilder, "ItemId", itemId);
    	addPostElement(xmlBuilder, "Rating", rating);
    	addPostElement(xmlBuilder, "Comments", comments);
    	addPostElement(xmlBuilder, "OwnerUserName", userName);
    	addPostElement(xmlBuilder, "PostToFacebook", isPostToFacebook);
    	addPostElement(xmlBuilder, "PostToTwitter", isPostToTwitter);
    	addPostElement(xmlBuilder, "IsDisabled", false);   	
    	endPostElement(xmlBuilder, "ItemRating");
    	return xmlBuilder.substring(0);
    }	
    
    public ItemRating create(int itemId, String userName, int rating, String comments, boolean isPostToFacebook, boolean isPostToTwitter) throws ResponseException {
        String url = createUrl(CREATE_URL);
        final String data = buildCreateData(itemId, userName, rating, comments, isPostToFacebook, isPostToTwitter);
        final IResponseParser<ItemRating> parser = createItemRatingParser();
        final Response<ItemRating> response = doPost(parser, url, data);
        return response.getValue();
    }

    /**
     * Repeats every create field after a leading RatingId, including IsDisabled as false.
     */
    protected String buildUpdateData(int ratingId, int itemId, String userName, int rating, String comments,boolean isPostToFacebook, boolean isPostToTwitter) {
    	final StringBuilder xmlBuilder = createPostBuilder("ItemRating");
    	addPostElement(xmlBuilder, "RatingId", ratingId);
    	addPostElement(xmlBuilder, "ItemId", itemId);
    	addPostElement(xmlBuilder, "Rating", rating);
    	addPostElement(xmlBuilder, "Comments", comments);
    	addPostElement(xmlBuilder, "OwnerUserName", userName);
    	addPostElement(xmlBuilder, "PostToFacebook", isPostToFacebook);
    	addPostElement(xmlBuilder, "PostToTwitter", isPostToTwitter);
    	addPostElement(xmlBuilder, "IsDisabled", false);  	
    	endPostElement(xmlBuilder, "ItemRating");
    	return xmlBuilder.substring(0);
    }
    
    public ItemRating update(int ratingId, int itemId, String userName, int rating, String comments, boolean isPostToFacebook, boolean isPostToTwitter) throws ResponseException {
        String url = createUrl(UPDATE_URL);
        final String data = buildUpdateData(ratingId, itemId, userName, rating, comments, isPostToFacebook, isPostToTwitter);
        final IResponseParser<ItemRating> parser = createItemRatingParser();
        final Response<ItemRating> response = doPost(parser, url, data);
        return response.getValue();
    }
    
    /**
     * Identifies the target by numeric ratingId, whereas the check-in image body uses a string
     * CheckInId.
     */
    protected String builduploadImageData(int ratingId, String image) {
    	final StringBuilder xmlBuilder = createPostBuilder("UploadImage");
    	addPostElement(xmlBuilder, "RatingId", ratingId);
    	addPostElement(xmlBuilder, "ImageContents", image);
    	endPostElement(xmlBuilder, "UploadImage");
    	return xmlBuilder.substring(0);
    }
    
    public ItemRating uploadImage(int ratingId, String image) throws ResponseException {
        String url = createUrl(UPLOAD_IMAGE);
        final String data = builduploadImageData(ratingId, image);
        final IResponseParser<ItemRating> parser = createItemRatingParser();
        final Response<ItemRating> response = doPost(parser, url, data);
        return response.getValue();
    }
    
    /**
     * Because the template uses %d, itemId and userId must be integers. For example, key k, item 5
     * and user 9 lead to .../ApplicationId/k/ItemId/5/UserId/9.
     */
    public ItemRating getUserItemRating(int itemId, int userId) throws ResponseException {
        String url = createUrl(GET_USER_ITEM_RATING_ON_ITEM, getApplicationKey(), itemId, userId);
        final IResponseParser<ItemRating> parser = createItemRatingParser();
        final Response<ItemRating> response = doGet(parser, url);
        return response.getValue();
    }
}
