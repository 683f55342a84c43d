/*
 * Client side of a users REST service. It builds endpoint paths from a service type, assembles XML
 * request bodies, and sends them through the inherited doGet or doPost. Each public operation
 * follows the same steps: fill a URL template through createUrl or createApplicationUrl, build the
 * body if the call is a POST, get a fresh parser from one of the abstract factory methods, send
 * the request, and return response.getValue(). Bodies come either from the inherited
 * createPostBuilder, addPostElement and endPostElement helpers, or from tags appended by hand,
 * with user text passed through escapeXml. Several list and leaderboard reads turn one specific
 * server error code into an empty result instead of throwing.
 */
package me.welretor.api.impl.base;

import java.util.ArrayList;
import java.util.List;

import me.welretor.api.model.Event;
import me.welretor.api.model.LeaderBoard;
import me.welretor.api.model.NotificationSettings;
import me.welretor.api.model.User;
import me.welretor.api.model.UserActivity;
import me.welretor.api.model.UserFavorite;
import me.welretor.api.model.UserGroup;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.IUsersService;
import me.welretor.api.services.ResponseException;

/**
 * Concrete subclasses supply only the parser factories. All request logic and URL layout live here
 * and are shared by every subclass.
 */
public abstract class UsersBaseService extends BaseService implements IUsersService {
	/**
	 * Server error codes compared against ResponseException.getErrorCode(). In the read calls that
	 * check them, a match means "nothing to return" and produces an empty result instead of an
	 * exception.
	 */
	private final static int ERROR_GENERIC = 100;
	private final static int ERROR_LEADERBOARD_EMPTY = 321;
	private final static int ERROR_USER_HAS_NO_FRIENDS = 323;
	private final static int ERROR_USER_HAS_NO_FRIEND_REQUESTS = 324;
	private final static int ERROR_USER_HAS_NOT_INVITED_FRIENDS = 325;
	private final static int ERROR_USER_HAS_NO_FAVORITES = 328;

	/**
	 * Shared prefix of most endpoint paths. The constructor fills it in once, and it is not
	 * exposed.
	 */
	private final String USERS_SERVICE_URL;

	/**
	 * Endpoint templates. The %d and %s placeholders are filled, in order, by the arguments each
	 * method passes to createUrl. Adding a placeholder here means every caller must pass one more
	 * argument in the matching position.
	 */
	public final String CREATE_URL;
	public final String AUTHENTICATE_URL;
	public final String AUTHENTICATE_WITH_PARTNER_URL;
	public final String UPDATE_URL;
	public final String UPLOAD_IMAGE_URL;
	public final String RESET_PASSWORD_URL;
	public final String GET_BY_USER_ID_URL;
	public final String GET_BY_USER_NAME_URL;
	public final String GET_EVENTS_BY_USER_ID_URL;
	public final String GET_LEADERBOARD_URL;
	public final String GET_GLOBAL_LEADERBOARD_URL;
	public final String GET_FRIENDS_URL;
	public final String GET_FRIENDS_IN_PARTNER_URL;
	public final String GET_FRIENDS_REQUESTS_URL;
	public final String GET_USERS_IN_APPLICATION_URL;  
	public final String GET_USERS_IN_GROUP_URL; 
	public final String GET_USER_MATCH_URL;	
	public final String GET_INVITED_FRIENDS_URL;
	public final String INVITE_FRIENDS_URL;
	public final String FRIENDS_REMOVE_URL;
	public final String GET_ACTIVITY_URL;
	public final String GET_USER_FAVORITES_URL;
	public final String CREATE_USER_FAVORITE_URL;
	public final String DELETE_USER_FAVORITE_URL;
	public final String GET_NOTIFICATION_SETTINGS_URL;
	public final String UPDATE_NOTIFICATION_SETTINGS_URL;
	public final String UPDATE_USER_OAUTH_TOKEN_URL;
	public final String DELETE_USER_OAUTH_TOKEN_URL;
	public final String MAIL_USER_URL;
	public final String GET_USER_GROUP_URL;
	public final String CREATE_USER_GROUP_URL;
	public final String SEARCH_USER_URL;
	public final String PUSH_REGISTRATION_URL;
	
	
	/**
	 * Every path embeds serviceType, so one subclass instance talks to one service flavour. For
	 * example, serviceType "v1" gives CREATE_URL "users.svc/rest/v1/Users/Create". All fields are
	 * final and are set only here.
	 */
	public UsersBaseService(String serviceType) {
		super();
		
		// USERS_SERVICE_URL must be assigned before the lines below, because they concatenate it.
		USERS_SERVICE_URL = "users.svc/rest/" + serviceType + "/Users";
		
		CREATE_URL = USERS_SERVICE_URL + "/Create";
		AUTHENTICATE_URL = USERS_SERVICE_URL + "/Authenticate";
		AUTHENTICATE_WITH_PARTNER_URL = USERS_SERVICE_URL + "/AuthenticateWithPartner";
		UPDATE_URL = USERS_SERVICE_URL + "/Update";
		UPLOAD_IMAGE_URL = USERS_SERVICE_URL + "/UploadImage";
		RESET_PASSWORD_URL = USERS_SERVICE_URL + "/ResetPassword";
		GET_BY_USER_ID_URL = USERS_SERVICE_URL + "/UserId/%d";
		GET_BY_USER_NAME_URL = USERS_SERVICE_URL + "/UserName/%s";
		GET_EVENTS_BY_USER_ID_URL = USERS_SERVICE_URL + "/Events/UserId/%s"; 
		GET_LEADERBOARD_URL = USERS_SERVICE_URL + "/LeaderboardByPoints/UserId/%d/type/%s";
		GET_GLOBAL_LEADERBOARD_URL = USERS_SERVICE_URL + "/LeaderboardByPoints";
		GET_FRIENDS_URL = USERS_SERVICE_URL + "/Friends/UserId/%d";
		GET_FRIENDS_IN_PARTNER_URL = USERS_SERVICE_URL + "/PartnerFriends/UserId/%d/Partner/%s";
		GET_FRIENDS_REQUESTS_URL = USERS_SERVICE_URL +"/FriendRequests/UserId/%d";		  	
		GET_USERS_IN_APPLICATION_URL = USERS_SERVICE_URL +"/ApplicationId/%s"; 
		// The %s slot is filled with getServiceInfo().getApplicationKey(), as in getUsersInGroup.
		GET_USERS_IN_GROUP_URL = USERS_SERVICE_URL + "/ApplicationId/%s/groupId/%d"; 
		GET_USER_MATCH_URL = USERS_SERVICE_URL + "/ApplicationId/%s/userGroups"; 
		GET_INVITED_FRIENDS_URL = USERS_SERVICE_URL + "/InvitedFriends/UserId/%d";
		INVITE_FRIENDS_URL = USERS_SERVICE_URL + "/InviteFriends";
		FRIENDS_REMOVE_URL = USERS_SERVICE_URL + "/Friends/Remove";
		GET_ACTIVITY_URL = USERS_SERVICE_URL + "/Activity/UserId/%d";
		GET_USER_FAVORITES_URL = USERS_SERVICE_URL +"/Favorites/UserId/%d";
		CREATE_USER_FAVORITE_URL = USERS_SERVICE_URL +"/CreateFavorite";
		DELETE_USER_FAVORITE_URL = USERS_SERVICE_URL + "/DeleteFavorite";
		GET_NOTIFICATION_SETTINGS_URL = USERS_SERVICE_URL +"/NotificationSettings/UserId/%d";
		UPDATE_NOTIFICATION_SETTINGS_URL = USERS_SERVICE_URL + "/NotificationSettings/Update";
		UPDATE_USER_OAUTH_TOKEN_URL = USERS_SERVICE_URL +"/UpdateOAuthToken";
		DELETE_USER_OAUTH_TOKEN_URL = USERS_SERVICE_URL +"/DeleteOAuthToken";
		MAIL_USER_URL = USERS_SERVICE_URL + "/Messages/Create";
		// The group paths sit beside /Users rather than under it, so they are built from the bare
		// service prefix instead of USERS_SERVICE_URL.
		GET_USER_GROUP_URL = "users.svc/rest/" + serviceType + "/usergroups/%s";
		CREATE_USER_GROUP_URL = "users.svc/rest/" + serviceType + "/usergroups/create";
		SEARCH_USER_URL = USERS_SERVICE_URL + "/searchnonfriends/UserId/%d/keywords/%s";
		// Push registration targets the admin service instead of the users service, while still
		// carrying the same serviceType segment.
		PUSH_REGISTRATION_URL = "admin.svc/rest/" + serviceType +  "/Admin/RegisterAndroidDevice";
	}

	// All subclasses of this one will implement this specific to the platform
	protected abstract IResponseParser<User> createUserParser();
	/**
	 * Each public method calls its factory once per request, so a parser is never reused between
	 * calls.
	 */
	protected abstract IResponseParser<List<User>> createUserListParser();
	/**
	 * elementName names the response element whose text becomes the returned String. Each POST
	 * method passes its own name, such as "ResetPasswordResponse".
	 */
	protected abstract IResponseParser<String> createStringParser(String elementName);
	protected abstract IResponseParser<LeaderBoard> createLeaderboardParser();
	protected abstract IResponseParser<List<User>> createFriendListParser();
	protected abstract IResponseParser<List<Event>> createEventListParser();
	protected abstract IResponseParser<UserActivity> createUserActivityParser();
	protected abstract IResponseParser<List<UserFavorite>> createUserFavoriteListParser();
	protected abstract IResponseParser<NotificationSettings> createNotificationSettingsParser();
	protected abstract IResponseParser<List<UserGroup>> createUserGroupsParser();

	/**
	 * UserName and ImageUrl are always sent empty and IsDisabled is always false. Required fields
	 * go through addPostElement, while optional location and job fields go through
	 * addPostElementOrNil.
	 */
	protected String buildCreateData(String firstName, String lastName, String email,
			String password, String title, String company, String zip, String city, String state,
			String country) {
		StringBuilder xmlBuilder = createPostBuilder("User");
		addPostElement(xmlBuilder, "UserName", "");
		addPostElement(xmlBuilder, "FirstName", firstName);
		addPostElement(xmlBuilder, "LastName", lastName);
		addPostElement(xmlBuilder, "IsDisabled", false);
		addPostElement(xmlBuilder, "ImageUrl", "");
		addPostElement(xmlBuilder, "EmailAddress", email);
		addPostElement(xmlBuilder, "NewPassword", password);
		addPostElementOrNil(xmlBuilder, "City", city);
		addPostElementOrNil(xmlBuilder, "Title", title);
		addPostElementOrNil(xmlBuilder, "Company", company);
		addPostElementOrNil(xmlBuilder, "ZipCode", zip);
		addPostElementOrNil(xmlBuilder, "State", state);
		addPostElementOrNil(xmlBuilder, "Country", country);
		endPostElement(xmlBuilder, "User");
		return xmlBuilder.toString();
	}

	/**
	 * This overload appends its tags by hand, so both passwords pass through escapeXml. The int
	 * userId needs no escaping. A null password is written as the text null, because escapeXml
	 * returns null and StringBuilder.append writes a null String that way.
	 */
	protected String buildUpdateData(int userId, String currentPassword, String newPassword) {
		StringBuilder xmlBuilder = createPostBuilder("User");		
		xmlBuilder.append("<UserId>").append(userId).append("</UserId>");
		xmlBuilder.append("<NewPassword>").append(escapeXml(newPassword)).append("</NewPassword>");
		xmlBuilder.append("<CurrentPassword>").append(escapeXml(currentPassword)).append("</CurrentPassword>");	    
		xmlBuilder.append("</User>");
		return xmlBuilder.toString();
	}

	/**
	 * Replaces the five XML-reserved characters with entities so user text cannot break hand-built
	 * markup. Example: a&"b becomes a&amp;&quot;b. A null value is returned as null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Starts at the input length. The builder grows on its own whenever an entity makes the
		// output longer.
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&apos;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Sends a POST to CREATE_URL and parses the reply as a single User.
	 */
	public User create(String firstName, String lastName, String email,
			String password, String title, String company, String zip, String city, String state,
			String country) throws ResponseException {
		String url = createUrl(CREATE_URL);
		String data = buildCreateData(firstName, lastName, email, password, title, company, zip, city, state, country);

		IResponseParser<User> parser = createUserParser();
		Response<User> response = doPost(parser, url, data);
		return response.getValue();
	}

	protected String buildAuthenticateData(String email,
			String password) {
		StringBuilder xmlBuilder = createPostBuilder("Authenticate");
		addPostElement(xmlBuilder, "UserName", "");
		addPostElement(xmlBuilder, "EmailAddress", email);
		addPostElement(xmlBuilder, "Password", password);
		endPostElement(xmlBuilder, "Authenticate");
		return xmlBuilder.toString();
	}

	/**
	 * Email and password login. It shares createUserParser with the partner-token overload below.
	 */
	public User authenticate(String email, String password)
			throws ResponseException {
		String url = createUrl(AUTHENTICATE_URL);
		String data = buildAuthenticateData(email, password);

		IResponseParser<User> parser = createUserParser();
		Response<User> response = doPost(parser, url, data);
		return response.getValue();
	}

	/**
	 * ClientTypeId is "2" when mode is Mode.client and "1" for any other mode. The partner name
	 * comes from partner.toString(), so a null partner throws NullPointerException before anything
	 * is sent.
	 */
	protected String buildAuthenticateWithPartnerData(Partner partner, Mode mode, String token, String tokenSecret) {
		StringBuilder xmlBuilder = createPostBuilder("AuthenticateWithPartner");
		addPostElement(xmlBuilder, "Partner", partner.toString());
		addPostElement(xmlBuilder, "Token", token);
		addPostElementOrNil(xmlBuilder, "TokenSecret", tokenSecret);
		if (mode == Mode.client) {
			addPostElementOrNil(xmlBuilder, "ClientTypeId", "2");
		} else {
			addPostElementOrNil(xmlBuilder, "ClientTypeId", "1");
		}
		endPostElement(xmlBuilder, "AuthenticateWithPartner");
		return xmlBuilder.toString();
	}

	public User authenticate(Partner partner, Mode mode, String token, String tokenSecret) throws ResponseException {
		String url = createUrl(AUTHENTICATE_WITH_PARTNER_URL);
		String data = buildAuthenticateWithPartnerData(partner, mode, token, tokenSecret);

		IResponseParser<User> parser = createUserParser();
		Response<User> response = doPost(parser, url, data);
		return response.getValue();
	}

	/**
	 * The parameter order here differs from updateUser's order. Callers must match each name to
	 * its slot, because most arguments are Strings and a swap would compile without complaint.
	 */
	protected String buildUpdateData(int userId, String userName, String firstName,
			String lastName, String title, String company, String phone,
			String twitterUserName, String city, String currentPassword,
			boolean wantsMessage) {
		StringBuilder xmlBuilder = createPostBuilder("User");		
		addPostElement(xmlBuilder, "UserId", userId);
		addPostElement(xmlBuilder, "UserName", userName);
		addPostElement(xmlBuilder, "FirstName", firstName);
		addPostElement(xmlBuilder, "LastName", lastName);
		addPostElement(xmlBuilder, "IsDisabled", false);
		addPostElement(xmlBuilder, "CurrentPassword", currentPassword);
		addPostElementOrNil(xmlBuilder, "TwitterUserName", twitterUserName);
		addPostElementOrNil(xmlBuilder, "City", city);
		addPostElementOrNil(xmlBuilder, "Title", title);
		addPostElementOrNil(xmlBuilder, "Company", company);
		addPostElementOrNil(xmlBuilder, "Phone", phone);
		// WantsMessage goes through the nil-capable helper with a boolean value.
		addPostElementOrNil(xmlBuilder, "WantsMessage", wantsMessage);
		endPostElement(xmlBuilder, "User");
		return xmlBuilder.toString();
	}

	public User updateUser(int userId, String userName,String currentPassword, String firstName, String lastName, 
			String city, String title, String company, String phone, String twitterUserName,
			boolean wantsMessages) throws ResponseException {
		String url = createUrl(UPDATE_URL);
		// updateUser reorders its arguments into this builder's order. For example, city is the
		// sixth argument of updateUser but the ninth argument here.
		String data = buildUpdateData(userId, userName, firstName, lastName, title, company, phone, twitterUserName, city, currentPassword, wantsMessages);

		IResponseParser<User> parser = createUserParser();
		Response<User> response = doPost(parser, url, data);
		return response.getValue();
	}

	/**
	 * Password-change overload. It posts to the same UPDATE_URL as the full profile update, with a
	 * body holding only the id and both passwords.
	 */
	public User updateUser(int userId, String currentPassword, String newPassword)
			throws ResponseException {
		String url = createUrl(UPDATE_URL);
		String data = buildUpdateData(userId, currentPassword, newPassword);

		IResponseParser<User> parser = createUserParser();
		Response<User> response = doPost(parser, url, data);
		return response.getValue();
	}

	/**
	 * substring(0) returns the whole buffer as a String, the same result as toString().
	 */
	public String buildImageData(int userId, String image) {
		StringBuilder xmlBuilder = createPostBuilder("UploadImage");
		addPostElement(xmlBuilder, "UserId", userId);
		addPostElement(xmlBuilder, "ImageContents", image);
		endPostElement(xmlBuilder, "UploadImage");
		return xmlBuilder.substring(0);
	}

	public User uploadImage(int userId, String image) throws ResponseException {
		String url = createUrl(UPLOAD_IMAGE_URL);
		String data = buildImageData(userId, image);

		IResponseParser<User> parser = createUserParser();
		Response<User> response = doPost(parser, url, data);
		return response.getValue();
	}

	protected String buildResetPasswordData(String email) {
		StringBuilder xmlBuilder = createPostBuilder("ResetPassword");
		// The email is hand-appended, so it must be escaped. For example, "a&b" is sent as
		// "a&amp;b".
		xmlBuilder.append("<EmailAddress>").append(escapeXml(email)).append("</EmailAddress>");			    	
		xmlBuilder.append("</ResetPassword>");
		return xmlBuilder.toString();
	}

	public String resetPassword(String email) throws ResponseException {
		String url = createUrl(RESET_PASSWORD_URL);
		String data = buildResetPasswordData(email);

		IResponseParser<String> parser = createStringParser("ResetPasswordResponse");
		Response<String> response = doPost(parser, url, data);
		return response.getValue();
	}
	
	/**
	 * Builds its body inline instead of through a separate build method. The device id is written
	 * before the user id, and the request posts to the admin-service path.
	 */
	public String pushRegistration(int userId, String registrationId) throws ResponseException {
		String url = createUrl(PUSH_REGISTRATION_URL);
		StringBuilder xmlBuilder = createPostBuilder("AndroidDevice");
		addPostElement(xmlBuilder,"DeviceId",registrationId);
		addPostElement(xmlBuilder,"UserId",userId);
		
		endPostElement(xmlBuilder, "AndroidDevice");
		String data = xmlBuilder.toString();

		IResponseParser<String> parser = createStringParser("RegisterAndroidDevice");
		Response<String> response = doPost(parser, url, data);
		return response.getValue();
	}

	/**
	 * Fills the %d in GET_BY_USER_ID_URL with userId and parses the reply as one User.
	 */
	public User getUserById(int userId) throws ResponseException {
		String url = createUrl(GET_BY_USER_ID_URL, userId);
		IResponseParser<User> parser = createUserParser();
		Response<User> response = doGet(parser, url);
		return response.getValue();
	}

	public User getUserByUserName(String userName) throws ResponseException {
		String url = createUrl(GET_BY_USER_NAME_URL, userName);
		IResponseParser<User> parser = createUserParser();
		Response<User> response = doGet(parser, url);
		return response.getValue();
	}

	/**
	 * Reads the events for a user and parses them as a list of Event.
	 */
	public List<Event> getEvents(int userId) throws ResponseException {
		String url = createUrl(GET_EVENTS_BY_USER_ID_URL, userId);
		IResponseParser<List<Event>> parser = createEventListParser();
		Response<List<Event>> response = doGet(parser, url);
		return response.getValue();
	}

	/**
	 * Shared by the three leaderboard reads. Only error code 321 is turned into a new, empty
	 * LeaderBoard. Any other ResponseException is rethrown unchanged.
	 */
	protected LeaderBoard getLeaderBoard(String url) throws ResponseException {

		IResponseParser<LeaderBoard> parser = createLeaderboardParser();
		Response<LeaderBoard> response;
		try {
			response = doGet(parser, url);
		} catch (ResponseException e) {
			if (e.getErrorCode() != ERROR_LEADERBOARD_EMPTY) {
				throw e;
			}
			return new LeaderBoard();
		}
		return response.getValue();
	}

	public LeaderBoard getFriendsLeaderBoard(int userId)
			throws ResponseException {
		// Type "2" selects the friends board. For userId 7 the template part becomes
		// ".../LeaderboardByPoints/UserId/7/type/2".
		String url = createUrl(GET_LEADERBOARD_URL, userId, "2");
		return getLeaderBoard(url);
	}

	public LeaderBoard getGlobalLeaderBoard(int userId)
			throws ResponseException {
		// Same template as the friends board, but with type "1".
		String url = createUrl(GET_LEADERBOARD_URL, userId, "1");
		return getLeaderBoard(url);
	}

	/**
	 * This overload sends no user id, so it uses the placeholder-free leaderboard path.
	 */
	public LeaderBoard getGlobalLeaderBoard() throws ResponseException {
		String url = createUrl(GET_GLOBAL_LEADERBOARD_URL);
		return getLeaderBoard(url);
	}

	/**
	 * Error code 323 means the user has no friends and yields a new, mutable, empty ArrayList. Any
	 * other error code propagates.
	 */
	public List<User> getFriends(int userId) throws ResponseException {
		String url = createUrl(GET_FRIENDS_URL, userId);
		IResponseParser<List<User>> parser = createFriendListParser();
		Response<List<User>> response;
		try {
			response = doGet(parser, url);
		} catch (ResponseException e) {
			if (e.getErrorCode() != ERROR_USER_HAS_NO_FRIENDS) {
				throw e;
			}
			return new ArrayList<User>();
		}
		return response.getValue();
	}
	
	/**
	 * Uses createApplicationUrl to fill the template. Error code 323 yields an empty group list.
	 */
	public List<UserGroup> getUserGroups() throws ResponseException {
		String url = createApplicationUrl(GET_USER_GROUP_URL);		
		IResponseParser<List<UserGroup>> parser = createUserGroupsParser();
		Response<List<UserGroup>> response;
		
		try {
			response = doGet(parser, url);
		} catch (ResponseException e) {
			if (e.getErrorCode() != ERROR_USER_HAS_NO_FRIENDS) {
				throw e;
			}
			return new ArrayList<UserGroup>();
		}
		return response.getValue();
	}

	/**
	 * The partner's toString() fills the %s slot after the user id. Error code 323 is handled the
	 * same way as in the single-argument getFriends.
	 */
	public List<User> getFriends(int userId, Partner partner)
			throws ResponseException {
		String url = createUrl(GET_FRIENDS_IN_PARTNER_URL, userId, partner.toString());

		IResponseParser<List<User>> parser = createFriendListParser();
		Response<List<User>> response;
		try {
			response = doGet(parser, url);
		} catch (ResponseException e) {
			if (e.getErrorCode() != ERROR_USER_HAS_NO_FRIENDS) {
				throw e;
			}
			return new ArrayList<User>();
		}
		return response.getValue();
	}


	public List<User> getFriendsRequests(int userId) throws ResponseException {
		String url = createUrl(GET_FRIENDS_REQUESTS_URL, userId);

		IResponseParser<List<User>> parser = createFriendListParser();
		Response<List<User>> response;
		try {
			response = doGet(parser, url);
		} catch (ResponseException e) {
			// Both 324 (no requests) and the generic code 100 produce an empty list, so the
			// generic error is absorbed here and only here.
			if (e.getErrorCode() != ERROR_USER_HAS_NO_FRIEND_REQUESTS && e.getErrorCode() != ERROR_GENERIC) {
				throw e;
			}
			return new ArrayList<User>();
		}
		return response.getValue();
	}

	public List<User> getInvitedUsers(int userId) throws ResponseException {
		String url = createUrl(GET_INVITED_FRIENDS_URL, userId);
		IResponseParser<List<User>> parser = createFriendListParser();
		Response<List<User>> response;
		try {
			response = doGet(parser, url);
		} catch (ResponseException e) {
			// Error code 325 means no invited friends and yields an empty list.
			if (e.getErrorCode() != ERROR_USER_HAS_NOT_INVITED_FRIENDS) {
				throw e;
			}
			return new ArrayList<User>();
		}
		return response.getValue();
	}


	/**
	 * No error code is absorbed here, so every ResponseException reaches the caller.
	 */
	public List<User> getUsersInApplication() throws ResponseException {
		String url = createApplicationUrl(GET_USERS_IN_APPLICATION_URL);
		IResponseParser<List<User>> parser = createUserListParser();
		Response<List<User>> response = doGet(parser, url);
		return response.getValue();
	}

	/**
	 * The long groupId fills the %d placeholder, after the application key fills the %s
	 * placeholder.
	 */
	public List<User> getUsersInGroup(final long groupId) throws ResponseException {
		String url = createUrl(GET_USERS_IN_GROUP_URL, 
				getServiceInfo().getApplicationKey(), groupId);
		IResponseParser<List<User>> parser = createUserListParser();
		Response<List<User>> response = doGet(parser, url);
		return response.getValue();
	}
	
	/**
	 * Fills the template with the application key and parses the reply as a user list.
	 */
	public List<User> getUsersMatch() throws ResponseException {
		String url = createUrl(GET_USER_MATCH_URL,getServiceInfo().getApplicationKey());
		IResponseParser<List<User>> parser = createUserListParser();
		Response<List<User>> response = doGet(parser, url);
		return response.getValue();
	}
	
	/**
	 * Only groups whose isChecked() is true are written, each as a UserGroup holding just its id.
	 * If none are checked, an empty ArrayOfUserGroup is posted. The reply is parsed as a group
	 * list.
	 */
	public List<UserGroup> createUserGroup(List<UserGroup> usergroups) throws ResponseException {
		String url = createUrl(CREATE_USER_GROUP_URL);
		StringBuilder xmlBuilder = createPostBuilder("ArrayOfUserGroup");
		for(UserGroup userGroup:usergroups) {
			if (userGroup.isChecked()) {
				startPostElement(xmlBuilder, "UserGroup");
				addPostElement(xmlBuilder, "UserGroupId", userGroup.getUserGroupId());
				endPostElement(xmlBuilder, "UserGroup");
			}
		}
		endPostElement(xmlBuilder, "ArrayOfUserGroup");
		String data = xmlBuilder.toString();
		IResponseParser<List<UserGroup>> parser = createUserGroupsParser();
		Response<List<UserGroup>> response = doPost(parser, url, data);
		return response.getValue();

	}

	/**
	 * Each User becomes one Friend element, keyed by the first identifier present, in this order:
	 * a nonzero userId, then the email address, then the Facebook id, then the Twitter name. A
	 * Name is added whenever it is non-null. Users with none of these identifiers are skipped. An
	 * empty list posts an empty Friends element.
	 */
	public String inviteFriends(int userId, List<User> users) throws ResponseException {
		String url = createUrl(INVITE_FRIENDS_URL);
		StringBuilder xmlBuilder = createPostBuilder("Invite");

		xmlBuilder.append("<UserId>").append(userId).append("</UserId>");
		xmlBuilder.append("<Friends>");		
		for (User user: users) {
			String name = user.getUserName();
			int aUserId = user.getUserId();
			String emailAddress = user.getEmailAddress();
			String facebookUserId = user.getFacebookUserId();
			String twitterUserName = user.getTwitterUserName();

			// For example, a user with id 0, email "a@b" and a Twitter name produces a Friend
			// element with only EmailAddress, plus Name if one is set.
			if (aUserId != 0) {
				xmlBuilder.append("<Friend>");
				xmlBuilder.append("<UserId>").append(aUserId).append("</UserId>");
				if (name != null) {
					xmlBuilder.append("<Name>").append(escapeXml(name)).append("</Name>");
				}
				xmlBuilder.append("</Friend>");
			} else if (emailAddress != null) {
				xmlBuilder.append("<Friend>");
				xmlBuilder.append("<EmailAddress>").append(escapeXml(emailAddress)).append("</EmailAddress>");
				if (name != null) {
					xmlBuilder.append("<Name>").append(escapeXml(name)).append("</Name>");
				}
				xmlBuilder.append("</Friend>");
			} else if (facebookUserId != null) {
				xmlBuilder.append("<Friend>");
				xmlBuilder.append("<FacebookUserId>").append(escapeXml(facebookUserId)).append("</FacebookUserId>");
				if (name != null) {
					xmlBuilder.append("<Name>").append(escapeXml(name)).append("</Name>");
				}
				xmlBuilder.append("</Friend>");
			} else if (twitterUserName != null) {
				xmlBuilder.append("<Friend>");
				xmlBuilder.append("<TwitterUserName>").append(escapeXml(twitterUserName)).append("</TwitterUserName>");
				if (name != null) {
					xmlBuilder.append("<Name>").append(escapeXml(name)).append("</Name>");
				}
				xmlBuilder.append("</Friend>");
			}

		}
		xmlBuilder.append("</Friends>");			    	
		xmlBuilder.append("</Invite>");

		IResponseParser<String> parser = createStringParser("InviteFriendsResponse");
		Response<String> response = doPost(parser, url, xmlBuilder.toString());
		return response.getValue();
	}

	/**
	 * The body carries only int ids, so it is hand-built without escaping.
	 */
	public String removeFriend(int userId, int friendUserId) throws ResponseException {
		String url = createUrl(FRIENDS_REMOVE_URL);
		StringBuilder xmlBuilder = createPostBuilder("RemoveFriend");
		xmlBuilder.append("<UserId>").append(userId).append("</UserId>");
		xmlBuilder.append("<FriendUserId>").append(friendUserId).append("</FriendUserId>");
		xmlBuilder.append("</RemoveFriend>");

		IResponseParser<String> parser = createStringParser("RemoveFriendResponse");
		Response<String> response = doPost(parser, url, xmlBuilder.toString());
		return response.getValue();
	}

	/**
	 * Only the message body is escaped. A null message is sent as the text null.
	 */
	public String mailUser(int userId, int friendUserId, String message) throws ResponseException {
		String url = createUrl(MAIL_USER_URL);
		StringBuilder xmlBuilder = createPostBuilder("UserMessage");
		xmlBuilder.append("<FromUserId>").append(userId).append("</FromUserId>");
		xmlBuilder.append("<ToUserId>").append(friendUserId).append("</ToUserId>");
		xmlBuilder.append("<Body>").append(escapeXml(message)).append("</Body>");
		xmlBuilder.append("</UserMessage>");

		IResponseParser<String> parser = createStringParser("MailUserResponse");
		Response<String> response = doPost(parser, url, xmlBuilder.toString());
		return response.getValue();
	}

	public UserActivity getUserActivity(final int userId) throws ResponseException {
		String url = createUrl(GET_ACTIVITY_URL, userId);
		IResponseParser<UserActivity> parser = createUserActivityParser();
		Response<UserActivity> response = doGet(parser, url);
		return response.getValue();
	}

	/**
	 * Error code 328 means the user has no favorites and yields an empty list.
	 */
	public List<UserFavorite> getFavorites(final int userId) throws ResponseException {
		String url = createUrl(GET_USER_FAVORITES_URL, userId);
		IResponseParser<List<UserFavorite>> parser = createUserFavoriteListParser();
		Response<List<UserFavorite>> response;
		try {
			response = doGet(parser, url);
		} catch (ResponseException e) {
			if (e.getErrorCode() != ERROR_USER_HAS_NO_FAVORITES) {
				throw e;
			}
			return new ArrayList<UserFavorite>();
		}
		return response.getValue();
	}

	/**
	 * The ids are converted with String.valueOf, so they go through the String form of
	 * addPostElement. The same body serves both create and delete.
	 */
	protected String buildUserFavoriteData(int userId, int itemId) {
		StringBuilder xmlBuilder = createPostBuilder("UserFavorite");
		addPostElement(xmlBuilder, "UserId", String.valueOf(userId));
		addPostElement(xmlBuilder, "ItemId", String.valueOf(itemId));
		endPostElement(xmlBuilder, "UserFavorite");
		return xmlBuilder.toString();
	}

	/**
	 * The reply is parsed as the user's favorite list. If it comes back as error 328, an empty
	 * list is returned.
	 */
	public List<UserFavorite> createFavorite(int userId, int itemId) throws ResponseException {
		String url = createUrl(CREATE_USER_FAVORITE_URL);
		String data = buildUserFavoriteData(userId, itemId);

		IResponseParser<List<UserFavorite>> parser = createUserFavoriteListParser();
		Response<List<UserFavorite>> response;
		try {
			response = doPost(parser, url, data);
		} catch (ResponseException e) {
			if (e.getErrorCode() != ERROR_USER_HAS_NO_FAVORITES) {
				throw e;
			}
			return new ArrayList<UserFavorite>();
		}
		return response.getValue();
	}

	/**
	 * Same body and parser as createFavorite, sent to the delete endpoint. Error 328 yields an
	 * empty list here too.
	 */
	public List<UserFavorite> deleteFavorite(int userId, int itemId) throws ResponseException {
		String url = createUrl(DELETE_USER_FAVORITE_URL);
		String data = buildUserFavoriteData(userId, itemId);

		IResponseParser<List<UserFavorite>> parser = createUserFavoriteListParser();
		Response<List<UserFavorite>> response;
		try {
			response = doPost(parser, url, data);
		} catch (ResponseException e) {
			if (e.getErrorCode() != ERROR_USER_HAS_NO_FAVORITES) {
				throw e;
			}
			return new ArrayList<UserFavorite>();
		}
		return response.getValue();
	}

	/**
	 * Reads the notification settings for a user and parses them into a NotificationSettings
	 * object.
	 */
	public NotificationSettings getNotificationSettings(int userId) throws ResponseException {
		String url = createUrl(GET_NOTIFICATION_SETTINGS_URL, userId);
		IResponseParser<NotificationSettings> parser = createNotificationSettingsParser();
		Response<NotificationSettings> response = doGet(parser, url);
		return response.getValue();
	}

	/**
	 * A null array leaves out its whole container element, while an empty array sends an empty
	 * container. For example, blockedUsers {5, 9} produces BlockedUsers with two BlockedUser
	 * children, holding UserId 5 and UserId 9.
	 */
	protected String buildUpdateNotificationSettingsData(int userId, boolean send, boolean receive, int[] blockedUsers, int[] unBlockUsers) {
		StringBuilder xmlBuilder = createPostBuilder("NotificationSettings");
		addPostElement(xmlBuilder, "UserId", String.valueOf(userId));
		addPostElement(xmlBuilder, "Send", send);
		addPostElement(xmlBuilder, "Receive", receive);
		if (blockedUsers != null) {
			startPostElement(xmlBuilder, "BlockedUsers");
			for (int i = 0; i < blockedUsers.length; i++) {
				startPostElement(xmlBuilder, "BlockedUser");
				addPostElement(xmlBuilder, "UserId", blockedUsers[i]);
				endPostElement(xmlBuilder, "BlockedUser");
			}
			endPostElement(xmlBuilder, "BlockedUsers");
		}
		if (unBlockUsers != null) {
			startPostElement(xmlBuilder, "UnBlockUsers");
			for (int i = 0; i < unBlockUsers.length; i++) {
				startPostElement(xmlBuilder, "UnBlockUser");
				addPostElement(xmlBuilder, "UserId", unBlockUsers[i]);
				endPostElement(xmlBuilder, "UnBlockUser");
			}
			endPostElement(xmlBuilder, "UnBlockUsers");
		}
		endPostElement(xmlBuilder, "NotificationSettings");
		return xmlBuilder.toString();
	}

	public NotificationSettings updateNotificationSettings(int userId, boolean send, boolean receive, int[] blockedUsers, int[] unBlockUsers) throws ResponseException {
		String url = createUrl(UPDATE_NOTIFICATION_SETTINGS_URL);
		String data = buildUpdateNotificationSettingsData(userId, send, receive, blockedUsers, unBlockUsers);

		IResponseParser<NotificationSettings> parser = createNotificationSettingsParser();
		Response<NotificationSettings> response = doPost(parser, url, data);
		return response.getValue();
	}

	/**
	 * The keywords fill the %s slot after the user id in the search path.
	 */
	public List<User> searchUsersByKeywords(int userId, String keyWords) throws ResponseException {
		String url  = createUrl(SEARCH_USER_URL, userId, keyWords);
		IResponseParser<List<User>> parser = createUserListParser();
		Response<List<User>> response = doGet(parser, url);
		return response.getValue();
	}


	/**
	 * Shared by the OAuth token update and delete calls. The partner id goes under FacebookUserId
	 * or TwitterUserName, and under neither for any other partner. Token and TokenSecret are
	 * written only when isUpdate is true. ClientTypeId follows the same rule as partner
	 * authentication: "2" for Mode.client, "1" otherwise.
	 */
	protected String buildUpdateUserTwitterOAuthTokenData(int userId, Partner partner, Mode mode, String partnerUserId, String token, String tokenSecret, boolean isUpdate) {
		StringBuilder xmlBuilder = createPostBuilder("UserOAuthToken");
		addPostElement(xmlBuilder, "UserId", String.valueOf(userId));
		if (partner == Partner.facebook) {
			addPostElement(xmlBuilder, "FacebookUserId", partnerUserId);
		} else if (partner == Partner.twitter) {
			addPostElement(xmlBuilder, "TwitterUserName", partnerUserId);
		}
		if (isUpdate) {
			addPostElementOrNil(xmlBuilder, "Token", token);
			addPostElementOrNil(xmlBuilder, "TokenSecret", tokenSecret);
		}
		if (mode == Mode.client) {
			addPostElementOrNil(xmlBuilder, "ClientTypeId", "2");
		} else {
			addPostElementOrNil(xmlBuilder, "ClientTypeId", "1");
		}
		endPostElement(xmlBuilder, "UserOAuthToken");
		return xmlBuilder.toString();
	}

	public String updateUserOAuthToken(int userId, Partner partner, Mode mode, String partnerUserId, String token, String secret) throws ResponseException {
		String url = createUrl(UPDATE_USER_OAUTH_TOKEN_URL);
		// Passes isUpdate true, so the token and secret are included in the body.
		String data = buildUpdateUserTwitterOAuthTokenData(userId, partner, mode, partnerUserId, token, secret, true);

		IResponseParser<String> parser = createStringParser("UserOAuthTokenResponse");
		Response<String> response = doPost(parser, url, data);
		return response.getValue();
	}

	public String deleteUserOAuthToken(int userId, Partner partner, Mode mode, String partnerUserId) throws ResponseException {
		String url = createUrl(DELETE_USER_OAUTH_TOKEN_URL);
		// Passes null tokens and isUpdate false, so the delete body carries only the ids and the
		// ClientTypeId.
		String data = buildUpdateUserTwitterOAuthTokenData(userId, partner, mode, partnerUserId, null, null, false);

		IResponseParser<String> parser = createStringParser("UserOAuthTokenResponse");
		Response<String> response = doPost(parser, url, data);
		return response.getValue();
	}
}
