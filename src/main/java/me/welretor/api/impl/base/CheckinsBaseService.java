/*
 * Builds XML request bodies and endpoint paths for a check-in web service, sends them through the
 * inherited post and get helpers, and returns the value each parsed response carries. The
 * constructor derives all endpoint fields from one service-type segment, so every call made by an
 * instance targets the same service variant. Write operations pair a build...Data method with
 * doPost, and reads use doGet; either way the parser comes from an abstract factory hook. Three
 * paged list reads, for user, item and friends, each turn one specific error code into an empty
 * list instead of an exception. Subclasses decide how responses are parsed by implementing the
 * four create...Parser methods.
 */
package me.welretor.api.impl.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.welretor.api.model.Attribute;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.CheckinComment;
import me.welretor.api.model.StickersLists;
import me.welretor.api.services.ICheckInsService;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

/**
 * Base implementation of the check-ins service; subclasses supply the response parsers.
 */
public abstract class CheckinsBaseService extends BaseService implements ICheckInsService {
    
	/**
	 * Relative path prefix shared by every endpoint field below. These are instance fields, not
	 * static constants, because they depend on the constructor argument.
	 */
	private final String CHECKINS_SERVICE_URL;
	public final String CREATE_URL;
	public final String UPDATE_URL;
	public final String UPLOAD_IMAGE_URL;
	public final String LIKE_CREATE_URL;
	public final String LIKE_DELETE_URL;
	public final String COMMENT_CREATE_URL;
	public final String GET_COMMENTS_BY_CHECKIN_ID_URL;
	public final String GET_BY_ID_URL;
	public final String GET_IN_APPLICATION_URL;
	public final String GET_BY_ITEM_ID_URL;
	public final String GET_BY_USER_ID_URL;
	public final String GET_BY_FRIENDS_URL;
	public final String GET_NEAR_BY_URL;
	public final String GET_STICKERS_BY_USER_ID_URL;
	/**
	 * Error codes that the matching paged list read treats as an empty result rather than a
	 * failure; any other code is rethrown unchanged.
	 */
	public static final int ERROR_NO_CHECKINS_BY_USER = 201;
	public static final int ERROR_NO_CHECKINS_BY_ITEM_ID = 202;
	public static final int ERROR_NO_CHECKINS_BY_FRIENDS = 208;
	
	/**
	 * Factory hooks are called on every request rather than cached. The Checkin parser serves the
	 * create, update, image, like and comment posts as well as the single read by id.
	 */
	public abstract IResponseParser<Checkin> createCheckinParser();
	public abstract IResponseParser<List<CheckinComment>> createCheckinCommentListParser();	
	public abstract IResponseParser<List<Checkin>> createCheckinListParser();
	public abstract IResponseParser<StickersLists> createStickersListsParser();
	
	/**
	 * serviceType becomes one path segment. For example "x" makes CREATE_URL read
	 * checkins.svc/rest/x/checkins/Create.
	 */
	public CheckinsBaseService(String serviceType) {
		CHECKINS_SERVICE_URL = "checkins.svc/rest/" + serviceType + "/checkins";
		CREATE_URL = CHECKINS_SERVICE_URL + "/Create";
		UPDATE_URL = CHECKINS_SERVICE_URL + "/Update";
	    UPLOAD_IMAGE_URL = CHECKINS_SERVICE_URL + "/UploadImage";
	    LIKE_CREATE_URL = CHECKINS_SERVICE_URL + "/CreateLike";
	    LIKE_DELETE_URL = CHECKINS_SERVICE_URL + "/DeleteLike";
	    COMMENT_CREATE_URL = CHECKINS_SERVICE_URL + "/CreateComment";
	    // Templates ending in %s take one id per request, passed alongside the template to
	    // createUrl; the other paths are used as they stand.
	    GET_COMMENTS_BY_CHECKIN_ID_URL = CHECKINS_SERVICE_URL + "/Comments/CheckInId/%s";
	    GET_BY_ID_URL = CHECKINS_SERVICE_URL + "/CheckinId/%s";
	    GET_IN_APPLICATION_URL = CHECKINS_SERVICE_URL + "/ApplicationId/%s";
	    GET_BY_ITEM_ID_URL = CHECKINS_SERVICE_URL + "/ItemId/%s";
	    GET_BY_USER_ID_URL = CHECKINS_SERVICE_URL + "/UserId/%s";
	    GET_BY_FRIENDS_URL = CHECKINS_SERVICE_URL + "/FriendsOfUserId/%s";
	    GET_NEAR_BY_URL = CHECKINS_SERVICE_URL + "/NearBy";
	    GET_STICKERS_BY_USER_ID_URL = CHECKINS_SERVICE_URL + "/Stickers/UserId/%s";
	}
	
    /**
     * Plain check-in body. ClientTypeId is always written as 2, Notes carries the shout message,
     * and elements appear in the order of these calls.
     */
    protected String buildCheckinData(int userId, long itemId, String shoutMessage, boolean isPostToFacebook, boolean isPostToTwitter) {
    	final StringBuilder xmlBuilder = createPostBuilder("CheckIn");
    	addPostElement(xmlBuilder, "ItemId", itemId);
    	addPostElement(xmlBuilder, "ItemId", itemId);
    	addPostElement(xmlBuilder, "UserId", userId);
    	addPostElement(xmlBuilder, "PostToFacebook", isPostToFacebook);
    	addPostElement(xmlBuilder, "PostToTwitter", isPostToTwitter);
    	addPostElement(xmlBuilder, "ClientTypeId", 2);
    	addPostElement(xmlBuilder, "Notes", shoutMessage);    	
    	endPostElement(xmlBuilder, "CheckIn");
    	// substring(0) returns the whole built text as a new String, the same result as the
    	// toString used in buildNearByData.
    	return xmlBuilder.substring(0);
    }	
    
    /**
     * Extends the plain body with two nested lists: one CheckInAssociation per entry of ca, and
     * one Attribute per entry of measurementMap. Both arguments must be non-null because each is
     * iterated directly. Empty ones still emit the wrapper elements, just with nothing inside.
     */
    protected String buildCheckinData(int userId, 
    		long itemId, 
    		String shoutMessage, 
    		boolean isPostToFacebook, 
    		boolean isPostToTwitter, 
    		ArrayList<CheckInAssociation> ca,
    		HashMap<Attribute, String> measurementMap) {
  	
    	 final StringBuilder xmlBuilder = createPostBuilder("CheckIn");
    	 addPostElement(xmlBuilder, "ItemId", itemId);
    	 addPostElement(xmlBuilder, "UserId", userId);
    	 addPostElement(xmlBuilder, "PostToFacebook", isPostToFacebook);
    	 addPostElement(xmlBuilder, "PostToTwitter", isPostToTwitter);
    	 addPostElement(xmlBuilder, "ClientTypeId", 2);
    	 addPostElement(xmlBuilder, "Notes", shoutMessage);    	
    	 // Wrappers are opened before the loop and closed after it in reverse order, which keeps
    	 // the nesting balanced.
    	 startPostElement(xmlBuilder, "CheckInAssociations");
    	 startPostElement(xmlBuilder, "Identifiers");
    	 
    	 for (CheckInAssociation checkInAssociation : ca) {
    		 startPostElement(xmlBuilder, "CheckInAssociation");
    		 addPostElement(xmlBuilder, "ItemId", checkInAssociation.getItemId());
    		 // Reason goes through addPostElementOrNil rather than addPostElement, so how a
    		 // missing reason is written is left to that helper.
    		 addPostElementOrNil(xmlBuilder, "Reason", checkInAssociation.getReason());
    		 endPostElement(xmlBuilder, "CheckInAssociation");
    	 }
    	 
    	 endPostElement(xmlBuilder, "Identifiers");
    	 endPostElement(xmlBuilder, "CheckInAssociations");
    	 startPostElement(xmlBuilder, "ItemAttributes");
    	 startPostElement(xmlBuilder, "Identifiers");
    	 
    	 // HashMap iteration order is unspecified, so the Attribute elements may come out in any
    	 // order. Only AttributeId is taken from each key, paired with the mapped value.
    	 for (Map.Entry<Attribute, String> entry : measurementMap.entrySet()) {
    		 startPostElement(xmlBuilder, "Attribute");
    		 addPostElement(xmlBuilder, "AttributeId", entry.getKey().getAttributeId());
    		 addPostElement(xmlBuilder, "Value", entry.getValue());
    		 endPostElement(xmlBuilder, "Attribute");
    	 }
    	 
    	 endPostElement(xmlBuilder, "Identifiers");
    	 endPostElement(xmlBuilder, "ItemAttributes");
    	 // The outer CheckIn element is closed last, matching the createPostBuilder("CheckIn")
    	 // that opened it.
    	 endPostElement(xmlBuilder, "CheckIn");

    	 return xmlBuilder.substring(0);
    	 
    }
    
    

    /**
     * Posts the plain body to CREATE_URL and returns the Checkin the parser produced; any
     * ResponseException propagates to the caller.
     */
    public Checkin create(int userId, long itemId, String shoutMessage, boolean isPostToFacebook, boolean isPostToTwitter) throws ResponseException {
        String url = createUrl(CREATE_URL);
        final String data = buildCheckinData(userId, itemId, shoutMessage, isPostToFacebook, isPostToTwitter);
        final IResponseParser<Checkin> parser = createCheckinParser();
        final Response<Checkin> response = doPost(parser, url, data);
        return response.getValue();
    }
    
    /**
     * Same endpoint as the plain create. Only the body differs: it also carries the associations
     * and attribute values.
     */
    public Checkin create(int userId, long itemId, String shoutMessage, boolean isPostToFacebook, boolean isPostToTwitter, ArrayList<CheckInAssociation> ca, HashMap<Attribute, String> measurementMap) throws ResponseException {
    	String url = createUrl(CREATE_URL);
    	final String data = buildCheckinData(userId, itemId, shoutMessage, isPostToFacebook, isPostToTwitter, ca, measurementMap);
    	final IResponseParser<Checkin> parser = createCheckinParser();
    	final Response<Checkin> response = doPost(parser, url, data);
    	return response.getValue();
    	
    }
    
    /**
     * Identifies the check-in by its string id and sends only Notes; no user id is included.
     */
    public String buildUpdateData(String checkinId, String shoutMessage) {
    	final StringBuilder xmlBuilder = createPostBuilder("CheckIn");
    	addPostElement(xmlBuilder, "CheckInId", checkinId);
    	addPostElement(xmlBuilder, "Notes", shoutMessage);
    	endPostElement(xmlBuilder, "CheckIn");
    	return xmlBuilder.substring(0);
    }
    
    public Checkin update(String checkinId, String shoutMessage) throws ResponseException {
        String url = createUrl(UPDATE_URL);
        final String data = buildUpdateData(checkinId, shoutMessage);
        final IResponseParser<Checkin> parser = createCheckinParser();
        final Response<Checkin> response = doPost(parser, url, data);
        return response.getValue();
    }
    
    /**
     * The image travels as the text content of ImageContents, so the caller must supply it already
     * in the string form the service accepts.
     */
    public String buildImageData(String checkinId, String image) {
    	final StringBuilder xmlBuilder = createPostBuilder("UploadImage");
    	addPostElement(xmlBuilder, "CheckInId", checkinId);
    	addPostElement(xmlBuilder, "ImageContents", image);
    	endPostElement(xmlBuilder, "UploadImage");
    	return xmlBuilder.substring(0);
    }
    
    public Checkin uploadImage(String checkinId, String image) throws ResponseException {
    	String url = createUrl(UPLOAD_IMAGE_URL);
    	final String data = buildImageData(checkinId, image);
    	final IResponseParser<Checkin> parser = createCheckinParser();
    	final Response<Checkin> response = doPost(parser, url, data);
    	return response.getValue();   	
    }
    
    /**
     * Shared by createLike and deleteLike, which differ only in their target URL.
     */
    public String buildLikeData(String checkinId, int userId) {
    	final StringBuilder xmlBuilder = createPostBuilder("LikeCheckIn");
    	addPostElement(xmlBuilder, "CheckInId", checkinId);
    	addPostElement(xmlBuilder, "UserId", userId);
    	endPostElement(xmlBuilder, "LikeCheckIn");
    	return xmlBuilder.substring(0);
    }
    
    public Checkin createLike(String checkinId, int userId) throws ResponseException {
    	String url = createUrl(LIKE_CREATE_URL);
    	final String data = buildLikeData(checkinId, userId);
    	final IResponseParser<Checkin> parser = createCheckinParser();
    	final Response<Checkin> response = doPost(parser, url, data);
    	return response.getValue();   	
    }
    
    /**
     * Sends exactly the body createLike sends; only LIKE_DELETE_URL distinguishes removing a like
     * from adding one.
     */
    public Checkin deleteLike(String checkinId, int userId) throws ResponseException {
    	String url = createUrl(LIKE_DELETE_URL);
    	final String data = buildLikeData(checkinId, userId);
    	final IResponseParser<Checkin> parser = createCheckinParser();
    	final Response<Checkin> response = doPost(parser, url, data);
    	return response.getValue();   	
    }
    
    public String buildCommentData(String checkinId, int userId, String comments) {
    	final StringBuilder xmlBuilder = createPostBuilder("CheckInComment");
    	addPostElement(xmlBuilder, "CheckInId", checkinId);
    	addPostElement(xmlBuilder, "UserId", userId);
    	addPostElement(xmlBuilder, "Comments", comments);
    	endPostElement(xmlBuilder, "CheckInComment");
    	return xmlBuilder.substring(0);
    }
    
    /**
     * Returns a Checkin parsed from the response, not a CheckinComment; comments are read back
     * through getCheckinComments.
     */
    public Checkin createComment(String checkinId, int userId, String comments) throws ResponseException {
    	String url = createUrl(COMMENT_CREATE_URL);
    	final String data = buildCommentData(checkinId, userId, comments);
    	final IResponseParser<Checkin> parser = createCheckinParser();
    	final Response<Checkin> response = doPost(parser, url, data);
    	return response.getValue();   	
    }
    
    /**
     * Uses the comment-list parser, so the result type differs from every other single-id read in
     * this class.
     */
    public List<CheckinComment> getCheckinComments(String checkinId) throws ResponseException {
    	String url = createUrl(GET_COMMENTS_BY_CHECKIN_ID_URL, checkinId);
    	final IResponseParser<List<CheckinComment>> parser = createCheckinCommentListParser();
    	final Response<List<CheckinComment>> response = doGet(parser, url);
    	return response.getValue();   	
    }
        
    public Checkin getCheckin(String checkinId) throws ResponseException {
        String url = createUrl(GET_BY_ID_URL, checkinId);
        final IResponseParser<Checkin> parser = createCheckinParser();
        final Response<Checkin> response = doGet(parser, url);
        return response.getValue();
    }

    /**
     * Paged read: the user id goes into the template first, then appendPageAndCount adds count and
     * page. Because ERROR_NO_CHECKINS_BY_USER yields a new empty ArrayList, a caller sees that
     * case exactly like an ordinary empty page.
     */
    public List<Checkin> getByUserId(int userId, int count, int page) throws ResponseException {
        String url = createUrl(GET_BY_USER_ID_URL, userId);
        url = appendPageAndCount(url, count, page);
        final IResponseParser<List<Checkin>> parser = createCheckinListParser();
        try {
            final Response<List<Checkin>> response = doGet(parser, url);
            return response.getValue();
        } catch (ResponseException e) {
        	// Switching on the error code lets each read list exactly which codes count as no
        	// results; the default branch rethrows the original exception.
        	switch(e.getErrorCode()) {
        	case ERROR_NO_CHECKINS_BY_USER:
        		return new ArrayList<Checkin>();
        	default:
        		throw e;
        	}
        }
    }
    
    /**
     * Same pattern as getByUserId, but keyed on a long item id and using
     * ERROR_NO_CHECKINS_BY_ITEM_ID.
     */
    public List<Checkin> getByItemId(long itemId, int count, int page) throws ResponseException {
        String url = createUrl(GET_BY_ITEM_ID_URL, itemId);
        url = appendPageAndCount(url, count, page);
        final IResponseParser<List<Checkin>> parser = createCheckinListParser();
        try {
            final Response<List<Checkin>> response = doGet(parser, url);
            return response.getValue();
        } catch (ResponseException e) {
        	switch(e.getErrorCode()) {
        	case ERROR_NO_CHECKINS_BY_ITEM_ID:
        		return new ArrayList<Checkin>();
        	default:
        		throw e;
        	}
        }
    }

    /**
     * Same pattern again, keyed on the user whose friends' check-ins are wanted and using
     * ERROR_NO_CHECKINS_BY_FRIENDS.
     */
    public List<Checkin> getByFriends(int userId, int count, int page) throws ResponseException {
        String url = createUrl(GET_BY_FRIENDS_URL, userId);
        url = appendPageAndCount(url, count, page);
        final IResponseParser<List<Checkin>> parser = createCheckinListParser();
        try {
            final Response<List<Checkin>> response = doGet(parser, url);
            return response.getValue();
        } catch (ResponseException e) {
        	switch (e.getErrorCode()) {
        	case ERROR_NO_CHECKINS_BY_FRIENDS:
        		return new ArrayList<Checkin>();
        	default:
        		throw e;
        	}
        }
    }
    
    /**
     * No caller argument is given for the %s slot of GET_IN_APPLICATION_URL, so
     * createApplicationUrl is left to fill it. No error code is mapped here, so every failure
     * propagates.
     */
    public List<Checkin> getInApplication(int count, int page) throws ResponseException {
        String url = createApplicationUrl(GET_IN_APPLICATION_URL);
        url = appendPageAndCount(url, count, page);
        final IResponseParser<List<Checkin>> parser = createCheckinListParser();
        final Response<List<Checkin>> response = doGet(parser, url); 
        return response.getValue();
    }
    
    /**
     * Search-area body: latitude, longitude, radius and category, written in that order.
     */
    public String buildNearByData(double latitude, double longitude, double radius, String category) {
    	final StringBuilder xmlBuilder = createPostBuilder("NearBy");
    	addPostElement(xmlBuilder, "Latitude", latitude);
    	addPostElement(xmlBuilder, "Longitude", longitude);
    	addPostElement(xmlBuilder, "Radius", radius);
    	addPostElement(xmlBuilder, "Category", category);
    	endPostElement(xmlBuilder, "NearBy");
    	return xmlBuilder.toString();
    }
   
    /**
     * The only list read sent as a POST. Paging goes into the URL while the search area goes into
     * the body, and no error code is turned into an empty list.
     */
    public List<Checkin> getNearBy(double latitude, double longitude, double radius, String category, int count, int page) throws ResponseException {
        String url = createUrl(GET_NEAR_BY_URL);
        url = appendPageAndCount(url, count, page);
        final String data = buildNearByData(latitude, longitude, radius, category);
        final IResponseParser<List<Checkin>> parser = createCheckinListParser();
        final Response<List<Checkin>> response = doPost(parser, url, data); 
        return response.getValue();
    }
    
    /**
     * Single read whose result is parsed by the stickers hook; failures propagate unchanged.
     */
    public StickersLists getStickersByUserId(int userId) throws ResponseException {
    	String url = createUrl(GET_STICKERS_BY_USER_ID_URL, userId);
    	final IResponseParser<StickersLists> parser = createStickersListsParser();
    	final Response<StickersLists> response = doGet(parser, url);
    	return response.getValue();
    }
    
}
