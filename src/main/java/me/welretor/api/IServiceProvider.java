package me.welretor.api;

import me.welretor.api.services.IAdminService;
import me.welretor.api.services.ICheckInsService;
import me.welretor.api.services.IItemRatingsCommentService;
import me.welretor.api.services.IItemRatingsService;
import me.welretor.api.services.IItemsService;
import me.welretor.api.services.ISubjectsService;
import me.welretor.api.services.ITopicsService;
import me.welretor.api.services.IUsersService;

/**
 * Source of the API service objects and of the credentials used to sign outbound requests.
 */
public interface IServiceProvider {


	/**
	 * Sets the next Bundle credentials to sign outbound requests with.
	 */
	public void setBundleCredentials(String bundleId, String bundleKey);

	/**
	 * Sets the next credentials to sign outbound requests with for a user.
	 */
	public void setCredentials(String userId, String userPassword);

	/**
	 * Chooses whether requests are signed with the bundle credentials instead of the application
	 * key and secret.
	 */
	public void setSignWithBundle(boolean signWithBundle);

	/**
	 * Clears the credentials for sign outbound requests with for a user.
	 */
	public void clearCredentials();

	/**
	 * Get the current use for users.
	 */
	public IUsersService getUsersService();

	/**
	 * Get the current use for checkins.
	 */
	public ICheckInsService getCheckinsService();

	/**
	 * Get the admin service.
	 */
	public IAdminService getAdminService();

	/**
	 * Get the topic/subcjects service.
	 */
	public ISubjectsService getSubjectsService();

	/**
	 * Get the topic/subcjects service.
	 */
	public ITopicsService getTopicsService();

	/**
	 * Get the Item Rating Comment service
	 */
	public IItemRatingsCommentService getItemRatingsCommentService();

	/**
	 * Get the Item Rating Outcomes service
	 */
	public IItemRatingsService getItemRatingsService();

	/**
	 * Ask Bundle Service to sign given url 
	 */
	public String signWithOauth(String url);

	/**
	 * Get the items service.
	 */
	public IItemsService getItemsService();
}
