package me.welretor.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import me.welretor.api.model.Admin;
import me.welretor.api.model.Attribute;
import me.welretor.api.model.Business;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.CheckinComment;
import me.welretor.api.model.Event;
import me.welretor.api.model.Item;
import me.welretor.api.model.ItemRating;
import me.welretor.api.model.LeaderBoard;
import me.welretor.api.model.NotificationSettings;
import me.welretor.api.model.ObjectUtils;
import me.welretor.api.model.StickersLists;
import me.welretor.api.model.Subject;
import me.welretor.api.model.Topic;
import me.welretor.api.model.User;
import me.welretor.api.model.UserActivity;
import me.welretor.api.model.UserFavorite;
import me.welretor.api.model.UserGroup;
import me.welretor.api.services.IUsersService;
import me.welretor.api.services.ResponseException;

/**
 * The server API reflects the wrapper for all the API calls to the service
 */
public class ServerApi {

	/**
	 * Set only by initialize(Properties, String), and so by the one-argument form too.
	 * changeProvider and changeAppKey dereference it, so after initialize(IServiceProvider) alone
	 * they throw NullPointerException.
	 */
	private static ServiceFactory factory;
	/**
	 * Every static method below reads this field at call time, so a change made through
	 * initialize, changeProvider or changeAppKey affects all later calls from any caller. Before
	 * any initialize call it is null and each delegating method throws NullPointerException.
	 */
	private static IServiceProvider provider;

	public static void changeProvider(ServiceFormat format) {
		// Builds a fresh provider from the stored factory and drops the old reference. The
		// credential and bundle setters below act on whichever provider object is current when
		// they are called, so settings made before this line went to the replaced object.
		provider = factory.create(format);
	}

	public static void changeAppKey(String appKey) {
		// Same replacement rule as changeProvider: the provider comes from factory.create(appKey),
		// and settings applied earlier belong to the replaced object.
		provider = factory.create(appKey);
	}

	/**
	 * To initialize the service factory and the default provider
	 * 
	 * @param properties
	 * @param appKey
	 * @return
	 */
	public static IServiceProvider initialize(Properties properties, String appKey) {
		// The factory must exist before the provider is created from it. It is kept in the static
		// field so that changeProvider and changeAppKey can build replacements later.
		factory = new ServiceFactory(properties,appKey);
		provider = factory.create();
		return provider;
	}

	public static IServiceProvider initialize(Properties properties) {
		// Same as the two-argument form, with a null app key handed to the factory.
		return initialize(properties, null);
	}

	public static void initialize(IServiceProvider theProvider) {
		// Installs a ready provider and leaves factory as it was. changeProvider and changeAppKey
		// still use a factory set by an earlier initialize(Properties...), or fail if there is
		// none.
		provider = theProvider;
	}

	public static void setUserCredentials(String theUserId,
			String theUserPassword) {
		// Applies to the current provider only; see changeProvider for what happens to it on
		// replacement.
		provider.setCredentials(theUserId, theUserPassword);
	}

	public static void setBundleCredentials(String bundleId, String bundleKey) {
		provider.setBundleCredentials(bundleId, bundleKey);
	}

	public static void setSignWithBundle(boolean isSignWithBundleKey) {
		provider.setSignWithBundle(isSignWithBundleKey);
	}

	public static void resetUserCredentials() {
		provider.clearCredentials();
	}

	/**
	 * Register a user in the system
	 * 
	 * @param firstName
	 * @param lastName
	 * @param email
	 * @param password
	 * @param title
	 * @param company
	 * @param zip
	 * @param city
	 * @param state
	 * @param country
	 * @return
	 * @throws ResponseException
	 */
	public static User register(String firstName, String lastName,
			String email, String password, String title, String company,
			String zip, String city, String state, String country)
			throws ResponseException {
		// Arguments reach the users service in the same order they are declared here.
		return provider.getUsersService().create(firstName, lastName, email,
				password, title, company, zip, city, state, country);
	}

	/**
	 * Authenticate a user by email and password
	 * 
	 * @param email
	 * @param password
	 * @return
	 * @throws ResponseException
	 */
	public static User login(String email, String password)
			throws ResponseException {
		return provider.getUsersService().authenticate(email, password);
	}

	/**
	 * Authenticate a user in the system using OAuth
	 * 
	 * @param partner
	 * @param mode
	 * @param token
	 * @param secret
	 * @return
	 * @throws ResponseException
	 */
	public static User authenticate(IUsersService.Partner partner,
			IUsersService.Mode mode, String token, String secret)
			throws ResponseException {
		// Partner and mode pass through unchanged. The overload of authenticate taking email and
		// password is the one used by login.
		return provider.getUsersService()
				.authenticate(partner, mode, token, secret);
	}

	/**
	 * Update a user with the given details
	 * 
	 * @param userId
	 * @param userName
	 * @param firstName
	 * @param lastName
	 * @param title
	 * @param city
	 * @param company
	 * @param phone
	 * @param twitterUserName
	 * @param wantsMessage
	 * @param currentPassword
	 * @return
	 * @throws ResponseException
	 */
	public static User updateUser(int userId, String userName,
			String firstName, String lastName, String title, String city,
			String company, String phone, String twitterUserName,
			boolean wantsMessage, String currentPassword)
			throws ResponseException {
		// The public parameter order is not the service order. currentPassword moves to third
		// place, and city is passed before title. This call is the only place that ties each
		// public argument to a service field, so a change to either signature has to be made here
		// in step.
		return provider.getUsersService().updateUser(userId, userName,
				currentPassword, firstName, lastName, city, title, company,
				phone, twitterUserName, wantsMessage);
	}

	/**
	 * This service can be used to upload a photo of a user.
	 * 
	 * @param userId
	 * @param image
	 * @return
	 * @throws ResponseException
	 */
	public static User uploadImage(int userId, String image)
			throws ResponseException {
		return provider.getUsersService().uploadImage(userId,
				image);
	}

	/**
	 * Register a push notification id for the user.
	 * 
	 * @param userId
	 * @param registrationId
	 * @return
	 * @throws ResponseException
	 */
	public static String pushRegistration(int userId, String registrationId)
			throws ResponseException {
		return provider.getUsersService().pushRegistration(userId,
				registrationId);
	}

	/**
	 * Change password of user
	 * 
	 * @param userId
	 * @param currentPassword
	 * @param newPassword
	 * @return
	 * @throws ResponseException
	 */
	public static User changePassword(int userId, String currentPassword,
			String newPassword) throws ResponseException {
		// This calls the three-argument updateUser overload, not the profile update above, so only
		// the password is sent along with the user id.
		return provider.getUsersService().updateUser(userId, currentPassword,
				newPassword);
	}

	/**
	 * To sign a url with OAuth
	 * 
	 * @param url
	 * @return
	 */
	public static String signWithOauth(String url) {
		return provider.signWithOauth(url);
	}

	/**
	 * Get a user by a specified user Id
	 * 
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static User getUserById(int userId) throws ResponseException {
		return provider.getUsersService().getUserById(userId);
	}

	/**
	 * Get the user with specified username
	 * 
	 * @param userName
	 * @return
	 * @throws ResponseException
	 */
	public static User getUserByUserName(String userName)
			throws ResponseException {
		return provider.getUsersService().getUserByUserName(userName);
	}

	/**
	 * Get the events of the specified user.
	 * 
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static List<Event> getEvents(int userId) throws ResponseException {
		return provider.getUsersService().getEvents(userId);
	}

	/**
	 * The friends leaderboard
	 * 
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static LeaderBoard getFriendsLeaderBoard(int userId)
			throws ResponseException {
		return provider.getUsersService().getFriendsLeaderBoard(userId);
	}

	/**
	 * The global leaderboard
	 * 
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static LeaderBoard getGlobalLeaderBoard(int userId)
			throws ResponseException {
		return provider.getUsersService().getGlobalLeaderBoard(userId);
	}

	/**
	 * The global leaderboard
	 * 
	 * @return
	 * @throws ResponseException
	 */
	public static LeaderBoard getGlobalLeaderBoard() throws ResponseException {
		// The overload without a user id. getGlobalLeaderBoard(int) passes its id through to a
		// separate service call.
		return provider.getUsersService().getGlobalLeaderBoard();
	}

	/**
	 * Request a password reset for the user with the given email
	 * 
	 * @param email
	 * @return
	 * @throws ResponseException
	 */
	public static String resetPassword(String email) throws ResponseException {
		return provider.getUsersService().resetPassword(email);
	}

	/**
	 * Get friends of a specified user
	 * 
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static List<User> getFriendsOfUser(int userId)
			throws ResponseException {
		return provider.getUsersService().getFriends(userId);
	}

	/**
	 * Get users with specified keywords
	 * 
	 * @param userId
	 * @param keywords
	 * @return
	 * @throws ResponseException
	 */
	public static List<User> searchUsersByName(int userId, String keywords)
			throws ResponseException {
		return provider.getUsersService().searchUsersByKeywords(userId,
				keywords);
	}

	/**
	 * Get friends of a specified user from the given partner
	 * 
	 * @param userId
	 * @param partner
	 * @return
	 * @throws ResponseException
	 */
	public static List<User> getFriendsOfUser(int userId,
			IUsersService.Partner partner) throws ResponseException {
		// The overload taking a partner. getFriendsOfUser(int) without one calls a separate
		// service method.
		return provider.getUsersService().getFriends(userId, partner);
	}

	/**
	 * The friendsRequests service will return the users who requested to be a
	 * friend to the specified user.
	 * 
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static List<User> getFriendsRequestsToUser(int userId)
			throws ResponseException {
		return provider.getUsersService().getFriendsRequests(userId);
	}

	/**
	 * The friendsInvited service will return the users who the specified user
	 * has requested to be a friend of the specified user.
	 * 
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static List<User> getUsersInvitedUsersByUser(int userId)
			throws ResponseException {
		return provider.getUsersService().getInvitedUsers(userId);
	}

	/**
	 * Get the users in the application
	 * 
	 * @return
	 * @throws ResponseException
	 */
	public static List<User> getUsersInApplication() throws ResponseException {
		return provider.getUsersService().getUsersInApplication();
	}

	/**
	 * Get the user groups
	 * 
	 * @return
	 * @throws ResponseException
	 */
	public static List<UserGroup> getUserGroups() throws ResponseException {
		return provider.getUsersService().getUserGroups();
	}

	/**
	 * The users in a specified group
	 * 
	 * @param groupId
	 * @return
	 * @throws ResponseException
	 */
	public static List<User> getUserInGroups(long groupId)
			throws ResponseException {
		return provider.getUsersService().getUsersInGroup(groupId);
	}

	/**
	 * Get the matching users
	 * 
	 * @return
	 * @throws ResponseException
	 */
	public static List<User> getUserMatches() throws ResponseException {
		return provider.getUsersService().getUsersMatch();
	}

	/**
	 * To invite the given users as friends of the specified user.
	 * 
	 * @param userId
	 * @param users
	 * @return
	 * @throws ResponseException
	 */
	public static String inviteFriends(int userId, List<User> users)
			throws ResponseException {
		return provider.getUsersService().inviteFriends(userId, users);
	}

	/**
	 * To remove a friend from the users service.
	 * 
	 * @param userId
	 * @param friendUserId
	 * @return
	 * @throws ResponseException
	 */
	public static String removeFriend(int userId, int friendUserId)
			throws ResponseException {
		return provider.getUsersService().removeFriend(userId, friendUserId);
	}

	/**
	 * Send an email to user.
	 * 
	 * @param userId
	 * @param friendUserId
	 * @param message
	 * @return
	 * @throws ResponseException
	 */
	public static String mailUser(int userId, int friendUserId, String message)
			throws ResponseException {
		return provider.getUsersService().mailUser(userId, friendUserId, message);
	}

	/**
	 * Get a list of user activities
	 * 
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static UserActivity getUserActivity(int userId)
			throws ResponseException {
		return provider.getUsersService().getUserActivity(userId);
	}

	/**
	 * To get the favorites of a user
	 * 
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static List<UserFavorite> getFavorites(int userId)
			throws ResponseException {
		return provider.getUsersService().getFavorites(userId);
	}

	/**
	 * To add an item to user favorite
	 * 
	 * @param userId
	 * @param itemId
	 * @return
	 * @throws ResponseException
	 */
	public static List<UserFavorite> createFavorite(int userId, int itemId)
			throws ResponseException {
		return provider.getUsersService().createFavorite(userId, itemId);
	}

	/**
	 * To delete an item from user favorite
	 * 
	 * @param userId
	 * @param itemId
	 * @return
	 * @throws ResponseException
	 */
	public static List<UserFavorite> deleteFavorite(int userId, int itemId)
			throws ResponseException {
		return provider.getUsersService().deleteFavorite(userId, itemId);
	}

	/**
	 * To get the notifications settings of user
	 * 
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static NotificationSettings getNotificationSettings(int userId)
			throws ResponseException {
		return provider.getUsersService().getNotificationSettings(userId);
	}

	/**
	 * To update the notifications settings of user
	 * 
	 * @param userId
	 * @param send
	 * @param receive
	 * @param blockedUsers
	 * @param unBlockUsers
	 * @return
	 * @throws ResponseException
	 */
	public static NotificationSettings updateNotificationSettings(int userId,
			boolean send, boolean receive, int[] blockedUsers,
			int[] unBlockUsers) throws ResponseException {
		return provider.getUsersService().updateNotificationSettings(userId,
				send, receive, blockedUsers, unBlockUsers);
	}

	/**
	 * To add or update the OAuth token of the user for the specified partner.
	 * 
	 * @param userId
	 * @param partner
	 * @param mode
	 * @param partnerUserId
	 * @param token
	 * @param secret
	 * @return
	 * @throws ResponseException
	 */
	public static String updateUserOAuthToken(int userId,
			IUsersService.Partner partner, IUsersService.Mode mode,
			String partnerUserId, String token, String secret)
			throws ResponseException {
		return provider.getUsersService().updateUserOAuthToken(userId, partner,
				mode, partnerUserId, token, secret);
	}

	/**
	 * To delete the OAuth token of the user for the specified partner.
	 * 
	 * @param userId
	 * @param partner
	 * @param mode
	 * @param partnerUserId
	 * @return
	 * @throws ResponseException
	 */
	public static String deleteUserOAuthToken(int userId,
			IUsersService.Partner partner, IUsersService.Mode mode,
			String partnerUserId) throws ResponseException {
		return provider.getUsersService().deleteUserOAuthToken(userId, partner,
				mode, partnerUserId);
	}

	/**
	 * Get the businesses near the given location
	 * 
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param category
	 * @param keywords
	 * @param address
	 * @param count
	 * @param page
	 * @param topicId
	 * @return
	 * @throws ResponseException
	 */
	public static List<Business> getNearByBusiness(double latitude,
			double longitude, double radius, String category,
			String keywords, String address, int count, int page,
			int topicId) throws ResponseException {
		// All nine arguments pass through unchanged and in the same order. Paging is left entirely
		// to the items service.
		return provider.getItemsService().getBusinessNearBy(latitude,
				longitude, radius, category, keywords, address, count,
				page, topicId);
	}

	/**
	 * Get the businesses in the geofence at the given location
	 * 
	 * @param latitude
	 * @param longitude
	 * @param hotSpot
	 * @return
	 * @throws ResponseException
	 */
	public static List<Business> getBusinessInGeoFence(double latitude,
			double longitude, String hotSpot) throws ResponseException {
		return provider.getItemsService().getBusinessInGeoFence(latitude,
				longitude, hotSpot);
	}

	/**
	 * Create a business at a given location
	 * 
	 * @param name
	 * @param type
	 * @param userName
	 * @param latitude
	 * @param longitude
	 * @return
	 * @throws ResponseException
	 */
	public static Business createBusiness(String name, String type,
			String userName, double latitude, double longitude)
			throws ResponseException {
		return provider.getItemsService().createBusiness(name, type,
				userName, latitude, longitude);
	}

	/**
	 * Create an item
	 * 
	 * @param name
	 * @param type
	 * @param userName
	 * @param topicId
	 * @return
	 * @throws ResponseException
	 */
	public static Item createItem(String name, String type, String userName,
			String topicId) throws ResponseException {
		return provider.getItemsService().createItem(name, type, userName,
				topicId);
	}

	/**
	 * Get business by specified business id
	 * 
	 * @param businessId
	 * @return
	 * @throws ResponseException
	 */
	public static Business getBusinessById(int businessId)
			throws ResponseException {
		return provider.getItemsService().getBusinessById(businessId);
	}

	/**
	 * Get item by specified item id
	 * 
	 * @param itemId
	 * @return
	 * @throws ResponseException
	 */
	public static Business getItemById(int itemId) throws ResponseException {
		// Items come back as Business here, as in getItemsInTopic and searchItems, so callers get
		// the same type whether the id names an item or a business.
		return provider.getItemsService().getItemById(itemId);
	}

	/**
	 * Get items corresponding to a specified topic
	 * 
	 * @param topicId
	 * @param count
	 * @param page
	 * @return
	 * @throws ResponseException
	 */
	public static List<Business> getItemsInTopic(int topicId, int count,
			int page) throws ResponseException {
		// count and page are passed straight to the service, as in every paged wrapper in this
		// class.
		return provider.getItemsService().getItemsByTopicId(topicId,
				count, page);
	}

	/**
	 * Search items with given keywords
	 * 
	 * @param keywords
	 * @param count
	 * @param page
	 * @return
	 * @throws ResponseException
	 */
	public static List<Business> searchItems(String keywords, int count,
			int page) throws ResponseException {
		return provider.getItemsService().searchItems(keywords, count,
				page);
	}

	/**
	 * Get applications in the specified bundle
	 * 
	 * @param bundleId
	 * @return
	 * @throws ResponseException
	 */
	public static List<Admin> getAppsInBundle(String bundleId)
			throws ResponseException {
		return provider.getAdminService().getApplicationsInBundle(bundleId);
	}

	/**
	 * Get application config for the specified bundle
	 * 
	 * @param bundleId
	 * @param appId
	 * @return
	 * @throws ResponseException
	 */
	public static List<Admin> getAppConfig(String bundleId, String appId)
			throws ResponseException {
		return provider.getAdminService().getAppConfig(bundleId, appId);
	}

	/**
	 * Check-ins can be recorded for a user at a specified item.
	 * 
	 * @param userId
	 * @param itemId
	 * @param shoutMessage
	 * @param isPostToFacebook
	 * @param isPostToTwitter
	 * @param associations
	 * @return
	 * @throws ResponseException
	 */
	public static Checkin checkin(int userId, long itemId, String shoutMessage,
			boolean isPostToFacebook, boolean isPostToTwitter,
			ArrayList<CheckInAssociation> associations)
			throws ResponseException {
		// The check-in is always sent with a new, empty attribute map. This wrapper gives callers
		// no way to pass attributes.
		return provider.getCheckinsService().create(userId, itemId, shoutMessage,
				isPostToFacebook, isPostToTwitter, associations,
				new HashMap<Attribute,String>());
	}

	/**
	 * Update the shout message of a check-in.
	 * 
	 * @param checkinId
	 * @param shoutMessage
	 * @return
	 * @throws ResponseException
	 */
	public static boolean updateCheckIn(String checkinId,
			String shoutMessage) throws ResponseException {
		// True only when the service returns a non-null result. A failed request surfaces as
		// ResponseException, not as false, so false means the service returned null.
		return provider.getCheckinsService().update(checkinId, shoutMessage) != null;
	}

	/**
	 * Upload an image for a check-in.
	 * 
	 * @param checkinId
	 * @param image
	 * @return
	 * @throws ResponseException
	 */
	public static boolean uploadImage(String checkinId, String image)
			throws ResponseException {
		// This overload takes a String check-in id and returns a boolean, while the int userId
		// overload returns the updated User. The argument type picks the service: uploadImage(42,
		// img) goes to the users service, and uploadImage("42", img) goes to the check-ins
		// service.
		return provider.getCheckinsService().uploadImage(checkinId, image) != null;
	}

	/**
	 * Get a check-in by specified id.
	 * 
	 * @param checkinId
	 * @return
	 * @throws ResponseException
	 */
	public static Checkin getCheckin(String checkinId) throws ResponseException {
		return provider.getCheckinsService().getCheckin(checkinId);
	}

	/**
	 * Check-ins can be retrieved by number of records
	 * 
	 * @param count
	 * @param page
	 * @return
	 * @throws ResponseException
	 */
	public static List<Checkin> getCheckinsInApplication(int count,
			int page) throws ResponseException {
		// The paged check-in wrappers below all pass count and page through unchanged and return
		// whatever list the service builds.
		return provider.getCheckinsService().getInApplication(count,
				page);
	}

	/**
	 * Checkins by item Id
	 * 
	 * @param itemId
	 * @param count
	 * @param page
	 * @return
	 * @throws ResponseException
	 */
	public static List<Checkin> getCheckinsByItem(long itemId,
			int count, int page) throws ResponseException {
		return provider.getCheckinsService().getByItemId(itemId, count,
				page);
	}

	/**
	 * Checkins done by friend of a given user specified by user id
	 * 
	 * @param userId
	 * @param count
	 * @param page
	 * @return
	 * @throws ResponseException
	 */
	public static List<Checkin> getCheckinsByFriendsOfUserId(int userId,
			int count, int page) throws ResponseException {
		return provider.getCheckinsService().getByFriends(userId, count,
				page);
	}

	/**
	 * Get checkins by user id
	 * 
	 * @param userId
	 * @param count
	 * @param page
	 * @return
	 * @throws ResponseException
	 */
	public static List<Checkin> getCheckinsByUser(int userId,
			int count, int page) throws ResponseException {
		return provider.getCheckinsService().getByUserId(userId,
				count, page);
	}

	/**
	 * Get near by check-ins
	 * 
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param category
	 * @param count
	 * @param page
	 * @return
	 * @throws ResponseException
	 */
	public static List<Checkin> getCheckinsNearBy(double latitude,
			double longitude, double radius, String category,
			int count, int page) throws ResponseException {
		return provider.getCheckinsService().getNearBy(latitude, longitude,
				radius, category, count, page);
	}

	/**
	 * Get stickers list by user
	 * 
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static StickersLists getStickersByUserId(int userId)
			throws ResponseException {
		return provider.getCheckinsService().getStickersByUserId(userId);
	}

	/**
	 * To create an item rating
	 * 
	 * @param itemId
	 * @param userName
	 * @param rating
	 * @param comments
	 * @param isPostToFacebook
	 * @param isPostToTwitter
	 * @return
	 * @throws ResponseException
	 */
	public static ItemRating createItemRating(int itemId, String userName,
			int rating, String comments, boolean isPostToFacebook,
			boolean isPostToTwitter) throws ResponseException {
		return provider.getItemRatingsService().create(itemId, userName,
				rating, comments, isPostToFacebook, isPostToTwitter);
	}

	/**
	 * Create user groups
	 * 
	 * @param userGroups
	 * @return
	 * @throws ResponseException
	 */
	public static List<UserGroup> createUserGroup(
			List<UserGroup> userGroups) throws ResponseException {
		// The whole list goes to the service in one call, and the returned list comes from the
		// service.
		return provider.getUsersService().createUserGroup(userGroups);
	}

	/**
	 * To update the specified item rating
	 * 
	 * @param ratingId
	 * @param itemId
	 * @param userName
	 * @param rating
	 * @param comments
	 * @param isPostToFacebook
	 * @param isPostToTwitter
	 * @return
	 * @throws ResponseException
	 */
	public static ItemRating updateItemRating(int ratingId, int itemId,
			String userName, int rating, String comments,
			boolean isPostToFacebook, boolean isPostToTwitter)
			throws ResponseException {
		return provider.getItemRatingsService().update(ratingId, itemId,
				userName, rating, comments, isPostToFacebook, isPostToTwitter);
	}

	/**
	 * To get the rating of an item by a user
	 * 
	 * @param itemId
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static ItemRating getItemRating(int itemId, int userId)
			throws ResponseException {
		return provider.getItemRatingsService().getUserItemRating(itemId,
				userId);
	}

	/**
	 * To upload item rating image
	 * 
	 * @param itemRatingId
	 * @param image
	 * @return
	 * @throws ResponseException
	 */
	public static boolean uploadItemRatingImage(int itemRatingId, String image)
			throws ResponseException {
		// Same rule as updateCheckIn: a non-null service result gives true, and a failure comes as
		// ResponseException.
		return provider.getItemRatingsService().uploadImage(itemRatingId,
				image) != null;
	}

	/**
	 * For a user to like a particular checkin
	 * 
	 * @param checkinId
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static Checkin createLike(String checkinId, int userId)
			throws ResponseException {
		return provider.getCheckinsService().createLike(checkinId, userId);
	}

	/**
	 * For a user to delete a like from a particular checkin
	 * 
	 * @param checkinId
	 * @param userId
	 * @return
	 * @throws ResponseException
	 */
	public static Checkin deleteLike(String checkinId, int userId)
			throws ResponseException {
		return provider.getCheckinsService().deleteLike(checkinId, userId);
	}

	/**
	 * For a user to comment on an Items checkin
	 * 
	 * @param checkinId
	 * @param userId
	 * @param comments
	 * @return
	 * @throws ResponseException
	 */
	public static Checkin createComment(String checkinId, int userId,
			String comments) throws ResponseException {
		return provider.getCheckinsService().createComment(checkinId, userId,
				comments);
	}

	/**
	 * Get the comments on a checkin
	 * 
	 * @param checkinId
	 * @return
	 * @throws ResponseException
	 */
	public static List<CheckinComment> getCheckinComments(String checkinId)
			throws ResponseException {
		return provider.getCheckinsService().getCheckinComments(checkinId);
	}

	/**
	 * To retrieve the single topic.
	 * 
	 * @param topicId
	 * @return
	 * @throws ResponseException
	 */
	public static Topic getTopicById(long topicId) throws ResponseException {
		// topicId is a long here, while getTopicsInSubject takes an int subject id.
		return provider.getTopicsService().getTopicById(topicId);
	}

	/**
	 * To retrieve the topics of application
	 * 
	 * @return
	 * @throws ResponseException
	 */
	public static List<Topic> getTopicsInApplication()
			throws ResponseException {
		return provider.getTopicsService().getTopicsInApplication();
	}

	/**
	 * To retrieve the subjects
	 * 
	 * @return
	 * @throws ResponseException
	 */
	public static List<Subject> getLocalSubjects() throws ResponseException {
		// Reads through the subjects service; the other topic methods use the topics service.
		return provider.getSubjectsService().getLocalSubjects();
	}

	/**
	 * To retrieve the topics in subject
	 * 
	 * @param subjectId
	 * @param count
	 * @param pageNumber
	 * @return
	 * @throws ResponseException
	 */
	public static List<Topic> getTopicsInSubject(int subjectId,
			int count, int pageNumber) throws ResponseException {
		return provider.getTopicsService().getTopicsInSubject(subjectId,
				count, pageNumber);
	}

	public static void testUser() throws Exception {
		// Each test below follows this pattern: fetch once with the XML provider and once with the
		// JSON provider, using identical arguments, then print whether ObjectUtils.isEqual finds
		// the results equal. A false means the two results differ, either through the format
		// handling or because data changed between the two requests. Every test leaves the
		// provider set to JSON.
		changeProvider(ServiceFormat.XML);
		User userXml = getUserById(33797494);

		changeProvider(ServiceFormat.JSON);
		User userJson = getUserById(33797494);

		System.out.println("ServerApi.testUser() ");
		System.out.println("ServerApi.testUser() "
				+ ObjectUtils.isEqual(userXml, userJson));
	}

	public static void testUsers() throws Exception {
		// Two comparisons run in sequence, and the second reuses both list variables, so only the
		// printed lines show the first result.
		changeProvider(ServiceFormat.XML);
		List<User> usersXml = getUsersInApplication();

		changeProvider(ServiceFormat.JSON);
		List<User> usersJson = getUsersInApplication();

		System.out.println("ServerApi.testUser() ");
		System.out.println("ServerApi.testUser() "
				+ ObjectUtils.isEqual(usersXml, usersJson));

		changeProvider(ServiceFormat.XML);
		usersXml = getFriendsOfUser(33797494);

		changeProvider(ServiceFormat.JSON);
		usersJson = getFriendsOfUser(33797494);

		System.out.println("ServerApi.testUser() ");
		System.out.println("ServerApi.testUser() "
				+ ObjectUtils.isEqual(usersXml, usersJson));
	}

	public static void testLeaderboard() throws Exception {
		// Three comparisons share two variables: global without a user, global for a user, then
		// friends for the same user.
		changeProvider(ServiceFormat.XML);
		LeaderBoard leaderBoardXml = getGlobalLeaderBoard();

		changeProvider(ServiceFormat.JSON);
		LeaderBoard leaderBoardJson = getGlobalLeaderBoard();

		System.out.println("ServerApi.testUser() ");
		System.out.println("ServerApi.testUser() "
				+ ObjectUtils.isEqual(leaderBoardXml, leaderBoardJson));

		changeProvider(ServiceFormat.XML);
		leaderBoardXml = getGlobalLeaderBoard(33797494);

		changeProvider(ServiceFormat.JSON);
		leaderBoardJson = getGlobalLeaderBoard(33797494);

		System.out.println("ServerApi.testUser() ");
		System.out.println("ServerApi.testUser() "
				+ ObjectUtils.isEqual(leaderBoardXml, leaderBoardJson));

		changeProvider(ServiceFormat.XML);
		leaderBoardXml = getFriendsLeaderBoard(33797494);

		changeProvider(ServiceFormat.JSON);
		leaderBoardJson = getFriendsLeaderBoard(33797494);

		System.out.println("ServerApi.testUser() ");
		System.out.println("ServerApi.testUser() "
				+ ObjectUtils.isEqual(leaderBoardXml, leaderBoardJson));
	}

	public static void testUserActivity() throws Exception {
		changeProvider(ServiceFormat.XML);
		UserActivity userActivityXml = getUserActivity(33797494);

		changeProvider(ServiceFormat.JSON);
		UserActivity userActivityJson = getUserActivity(33797494);

		System.out.println("ServerApi.testUser() ");
		System.out.println("ServerApi.testUser() "
				+ ObjectUtils.isEqual(userActivityXml, userActivityJson));
	}

	public static void testTopic() throws Exception {
		changeProvider(ServiceFormat.XML);
		Topic topicXml = getTopicById(2962);

		changeProvider(ServiceFormat.JSON);
		Topic topicJson = getTopicById(2962);

		System.out.println("ServerApi.testTopic()");
		System.out.println("ServerApi.testTopic()"
				+ ObjectUtils.isEqual(topicXml, topicJson));
	}

	public static void testCheckin() throws Exception {
	}

	public static void testCheckinComments() throws Exception {
		changeProvider(ServiceFormat.XML);
		List<CheckinComment> commentsXml = getCheckinComments("62819");

		changeProvider(ServiceFormat.JSON);
		List<CheckinComment> commentsJson = getCheckinComments("62819");

		System.out.println("ServerApi.testCheckins()");
		System.out.println("ServerApi.testCheckins()"
				+ ObjectUtils.isEqual(commentsXml, commentsJson));
	}

	public static void testCheckins() throws Exception {
		changeProvider(ServiceFormat.XML);
		// Both requests use count 15 and page 1 so that the two lists can be compared element for
		// element.
		List<Checkin> checkinsXml = getCheckinsInApplication(15, 1);

		changeProvider(ServiceFormat.JSON);
		List<Checkin> checkinsJson = getCheckinsInApplication(15, 1);

		System.out.println("ServerApi.testCheckins()");
		System.out.println("ServerApi.testCheckins()"
				+ ObjectUtils.isEqual(checkinsXml, checkinsJson));
	}

	public static void testItems() throws Exception {
		changeProvider(ServiceFormat.XML);
		// Both calls pass exactly the same arguments, including the count and page values, so that
		// only the format differs between the two lists.
		List<Business> businessXml = getNearByBusiness(37.811954, -122.419281,
				0.5, "Restaurant", "Restaurant", "", -1, -1, 0);

		changeProvider(ServiceFormat.JSON);
		List<Business> businessJson = getNearByBusiness(37.811954, -122.419281,
				0.5, "Restaurant", "Restaurant", "", -1, -1, 0);

		System.out.println("ServerApi.testCheckins()");
		System.out.println("ServerApi.testCheckins()"
				+ ObjectUtils.isEqual(businessXml, businessJson));
	}

	public static void testEvents() throws Exception {
		changeProvider(ServiceFormat.XML);
		List<Event> eventsXml = getEvents(33868653);

		changeProvider(ServiceFormat.JSON);
		List<Event> eventsJson = getEvents(33868653);

		System.out.println("ServerApi.testUser() ");
		System.out.println("ServerApi.testUser() "
				+ ObjectUtils.isEqual(eventsXml, eventsJson));
	}

	public static void main(String args[]) {
		System.out.println("ServerApi.main()");
		Properties properties = new Properties();
		properties.put("api.url", "https://api.service.example/v1");
		properties.put("api.namespace", "http://api.service.example/types");
		properties.put("api.application_key",
				"YOUR_APPLICATION_KEY");
		properties.put("api.secret_key", "YOUR_SECRET_KEY");
		properties.put("api.use_oauth", "true");
		properties.put("api.data_format", "json");
		// Properties is a Hashtable, so this put replaces the application key set a few lines
		// above. The secret key below is replaced the same way, and only the second pair of values
		// reaches initialize.
		properties.put("api.application_key",
				"YOUR_OTHER_APPLICATION_KEY");
		properties.put("api.secret_key",
				"YOUR_OTHER_SECRET_KEY");

		// Must come before the credential calls, since those go through the provider this creates.
		// The one-argument form passes a null app key.
		initialize(properties);
		setUserCredentials("33797494", "YOUR_PASSWORD");
		// Both credential calls go to the same provider, one after the other.
		setUserCredentials("33868653", "YOUR_OTHER_PASSWORD");

		// Only testCheckins runs. Any exception is printed and main then returns normally.
		try {
			testCheckins();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
