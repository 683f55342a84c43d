package me.welretor.api.services;

import java.util.List;

import me.welretor.api.model.Event;
import me.welretor.api.model.LeaderBoard;
import me.welretor.api.model.NotificationSettings;
import me.welretor.api.model.User;
import me.welretor.api.model.UserActivity;
import me.welretor.api.model.UserFavorite;
import me.welretor.api.model.UserGroup;

/**
 * Methods to the API users services.
 */
public interface IUsersService {
	/**
	 * Enumeration to determine the mode of the OAuth connections to social
	 * networks.
	 */
	public enum Mode {
		/**
		 * Constant names are lowercase on purpose. name() and toString() return exactly "web" and
		 * "client", and valueOf accepts only those exact spellings. Renaming or recapitalising a
		 * constant changes that text and breaks any lookup by name. Reordering the constants
		 * changes their ordinal() values.
		 */
		web, client
	}

	/**
	 * Enumeration to determine the partner of the OAuth connection.
	 */
	public enum Partner {
		/**
		 * Same rule as Mode. name() yields exactly "twitter" or "facebook", valueOf is
		 * case-sensitive, and ordinal() follows declaration order. Adding a constant does not
		 * change the existing names, but reordering shifts the ordinals.
		 */
		twitter, facebook
	}

	/**
	 * User authentication
	 * 
	 * @param userName
	 *            the user name (alias).
	 * @param password
	 *            the user password.
	 * @return the User object.
	 * @throws ResponseException
	 *             on error.
	 */
	public User authenticate(String userName, String password)
			throws ResponseException;

	/**
	 * User OAuth authentication
	 * 
	 * @param partner
	 *            the OAuth partner.
	 * @param mode
	 *            web or client.
	 * @param token
	 *            the OAuth token.
	 * @param tokenSecret
	 *            the OAuth token secret.
	 * @return the User object.
	 * @throws ResponseException
	 *             on error.
	 */
	public User authenticate(Partner partner, Mode mode, String token,
			String tokenSecret) throws ResponseException;

	/**
	 * Create a user for the application
	 * 
	 * @param userName
	 *            the user name.
	 * @param password
	 *            the user password.
	 * @param firstname
	 *            the first name.
	 * @param lastName
	 *            the last name.
	 * @param email
	 *            the user email
	 * @param title
	 *            the user's title.
	 * @param company
	 *            the user's company.
	 * @param phoneNumber
	 *            the user's phone.
	 * @param city
	 *            the user's city.
	 * @param facebookUserId
	 *            the Facebook user id.
	 * @return the User object.
	 * @throws ResponseException
	 *             on error.
	 */
	public User create(String userName, String password, String firstname,
			String lastName, String email, String title, String company,
			String phoneNumber, String city, String facebookUserId)
			throws ResponseException;

	/**
	 * Retrieve the user's details.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @return the User object.
	 * @throws ResponseException
	 *             on error.
	 */
	public User getUserById(int userId) throws ResponseException;

	public User getUserByUserName(String userName) throws ResponseException;

	/**
	 * Allow user to reset their password in order to access the application.
	 * 
	 * @param emailAddress
	 *            the email address of the user.
	 * @return the result of the operation.
	 * @throws ResponseException
	 *             on error.
	 */
	public String resetPassword(String emailAddress) throws ResponseException;

	/**
	 * Create user OAuth tokens. Used to set-up the service on user's behalf.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @param partner
	 *            the OAuth partner.
	 * @param mode
	 *            web or client.
	 * @param oauthToken
	 *            the OAuth token.
	 * @param oauthSecret
	 *            the OAuth token secret.
	 * @param verifier
	 *            the OAuth verifier.
	 * @return the result of the operation.
	 * @throws ResponseException
	 *             on error.
	 */
	public String updateUserOAuthToken(int userId, Partner partner, Mode mode,
			String oauthToken, String oauthSecret, String verifier)
			throws ResponseException;

	/**
	 * Remove user OAuth tokens.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @param partner
	 *            the OAuth partner.
	 * @param mode
	 *            web or client.
	 * @param oauthToken
	 *            the OAuth token.
	 * @return the result.
	 * @throws ResponseException
	 *             on error.
	 */
	public String deleteUserOAuthToken(int userId, Partner partner, Mode mode,
			String oauthToken) throws ResponseException;

	/**
	 * Update user's data.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @param firstName
	 *            the first name.
	 * @param lastName
	 *            the last name.
	 * @return the saved User object.
	 * @throws ResponseException
	 *             on error.
	 */
	public User updateUser(int userId, String firstName, String lastName)
			throws ResponseException;

	/**
	 * Update user's data.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @param firstName
	 *            the first name.
	 * @param lastName
	 *            the last name.
	 * @param email
	 *            the user email
	 * @param title
	 *            the user's title.
	 * @param company
	 *            the user's company.
	 * @param phoneNumber
	 *            the user's phone.
	 * @param city
	 *            the user's city.
	 * @param facebookUserId
	 *            the Facebook user id.
	 * @param twitterUserName
	 *            the Twitter user name.
	 * @param wantsMessage
	 *            - true if the user wants to receive messages or false
	 *            otherwise
	 * @return the saved User object.
	 * @throws ResponseException
	 *             on error.
	 */
	public User updateUser(int userId, String firstName, String lastName,
			String email, String title, String company, String phoneNumber,
			String city, String facebookUserId, String twitterUserName,
			boolean wantsMessage) throws ResponseException;

	/**
	 * Get a list of user groups.
	 * 
	 * @return the list of users groups.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<UserGroup> getUserGroups() throws ResponseException;

	/**
	 * Create a list of user groups.
	 * 
	 * @param listUserGroups
	 *            the list of user groups objects to save.
	 * @return the list of the saved groups.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<UserGroup> createUserGroup(List<UserGroup> listUserGroups)
			throws ResponseException;

	/**
	 * Upload a user image into the system.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @param imagePath
	 *            the path of the image to be uploaded
	 * @return the User object with the image URL.
	 * @throws ResponseException
	 *             on error.
	 */
	public User uploadImage(int userId, String imagePath)
			throws ResponseException;

	/**
	 * Get all the events associated with the user.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @return the list of events associated with the user.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<Event> getEvents(int userId) throws ResponseException;

	/**
	 * Get friends that follow the user who requested them.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @return the list of the friends.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<User> getFriends(int userId) throws ResponseException;
	
	/**
	 * Get friends that follow the user who requested them provided
	 * they had connected to the same social partner for an OAuth
	 * connection.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @param partner
	 *            the OAuth partner.
	 * @return the list of the friends.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<User> getFriends(int userId, Partner partner)
			throws ResponseException;

	/**
	 * Get the activities of a user; basic status of user.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @return the UserActivity object.
	 * @throws ResponseException
	 *             on error.
	 */
	public UserActivity getUserActivity(int userId) throws ResponseException;

	/**
	 * Retrieve notification settings.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @return the notification settings.
	 * @throws ResponseException
	 *             on error.
	 */
	public NotificationSettings getNotificationSettings(int userId)
			throws ResponseException;

	/**
	 * Update notification settings.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @param emailEnabled
	 *            a boolean value to enable or disable email communication.
	 * @param pushEnabled
	 *            a boolean value to enable or disable push communication.
	 * @param emailChannels
	 *            the list of the types channels for the email communication.
	 * @param pushChannels
	 *            the list of the types channels for the push communication.
	 * @return the notification settings updated.
	 * @throws ResponseException
	 *             on error.
	 */
	public NotificationSettings updateNotificationSettings(int userId,
			boolean emailEnabled, boolean pushEnabled, int[] emailChannels,
			int[] pushChannels) throws ResponseException;

	/**
	 * Retrieve all the users in the application.
	 * 
	 * @return the list of the users in the application.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<User> getUsersInApplication() throws ResponseException;

	/**
	 * Retrieve a list of matching users.
	 * 
	 * @return the list of the users matching.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<User> getUsersMatch() throws ResponseException;

	/**
	 * Retrieve a list of friend requests.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @return the list of the users friend requests.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<User> getFriendsRequests(int userId) throws ResponseException;

	/**
	 * Remove friend from user's friends list.
	 * 
	 * @param userId
	 *            the Id of the user in the API database.
	 * @param friendId
	 *            the user friend id.
	 * @return a string with the result of the operations.
	 * @throws ResponseException
	 *             on error.
	 */
	public String removeFriend(int userId, int friendId)
			throws ResponseException;

	/**
	 * Create favorite item.
	 * 
	 * @param userId
	 *            the id of the user adding the favorite.
	 * @param itemId
	 *            the id of the item favorited.
	 * @return the list of all the favorites including the one added.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<UserFavorite> createFavorite(int userId, int itemId)
			throws ResponseException;

	/**
	 * Delete favorite item.
	 * 
	 * @param userId
	 *            the id of the user deleting the favorite.
	 * @param itemId
	 *            the id of the item favorited.
	 * @return the list of all the favorites except the one deleted.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<UserFavorite> deleteFavorite(int userId, int itemId)
			throws ResponseException;

	/**
	 * Get all users favorites.
	 * 
	 * @param userId
	 *            the id of the user asking for the favorites.
	 * @return the list of all the favorites.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<UserFavorite> getFavorites(int userId)
			throws ResponseException;

	/**
	 * Invite friends to connect in the application.
	 * 
	 * @param userId
	 *            the id of the user inviting.
	 * @param listUsers
	 *            the list of the users to be invited.
	 * @return result of the invitation.
	 * @throws ResponseException
	 *             on error.
	 */
	public String inviteFriends(int userId, List<User> listUsers)
			throws ResponseException;

	/**
	 * Retrieve a list of users invited by the user.
	 * 
	 * @param userId
	 *            the id of the user asking for invited users.
	 * @return the list of invited users.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<User> getInvitedUsers(int userId) throws ResponseException;

	/**
	 * Register the push registration Id of the user.
	 * 
	 * @param userId
	 *            the id of the user to register.
	 * @param registrationId
	 *            - the push registration Id.
	 * @return the result of the operation.
	 * @throws ResponseException
	 *             on error.
	 */
	public String pushRegistration(int userId, String registrationId)
			throws ResponseException;

	/**
	 * Send an email to a app user using the API.
	 * 
	 * @param fromId
	 *            the id of the user that sends the email.
	 * @param toId
	 *            the id of the user to receive the email.
	 * @param message
	 *            the message to send in the email.
	 * @return the result of the operation.
	 * @throws ResponseException
	 *             on error.
	 */
	public String mailUser(int fromId, int toId, String message)
			throws ResponseException;

	/**
	 * Retrieve a list of users in a group.
	 * 
	 * @param groupId
	 *            the id of the group to be revised.
	 * @return the list of users in the group.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<User> getUsersInGroup(long groupId) throws ResponseException;

	/**
	 * Search users with the passed keywords in its names or company.
	 * 
	 * @param userId
	 *            the user ID to use for the search.
	 * @param keywords
	 *            the keyword to be look for in the users data.
	 * @return the list of users with a matching key into their names.
	 * @throws ResponseException
	 *             on error.
	 */
	public List<User> searchUsersByKeywords(int userId, String keywords)
			throws ResponseException;

	/**
	 * Retrieve a standard Leader Board for this application.
	 * 
	 * @return the leader board.
	 * @throws ResponseException
	 *             on error.
	 */
	public LeaderBoard getGlobalLeaderBoard() throws ResponseException;

	/**
	 * Retrieve a standard Leader Board for the application with specified Id.
	 * 
	 * @param applicationId
	 *            the application id to get all of its leaderboard users.
	 * @return the leader board.
	 * @throws ResponseException
	 *             on error.
	 */
	public LeaderBoard getGlobalLeaderBoard(int applicationId)
			throws ResponseException;

	/**
	 * Retrieve a standard Leader Board for this this user and it friends.
	 * 
	 * @param userId
	 *            the id of the user in the application.
	 * @return the leader board.
	 * @throws ResponseException
	 *             on error.
	 */
	public LeaderBoard getFriendsLeaderBoard(int userId)
			throws ResponseException;
}
