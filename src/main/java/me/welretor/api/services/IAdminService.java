package me.welretor.api.services;

import java.util.List;

import me.welretor.api.model.Admin;

/**
 * Methods to the admin services in the API.
 */
public interface IAdminService {

	/**
	 * @param bundleId
	 *            the id of the bundle in which to find all applications.
	 * @return A list of admin objects for all applications in the bundle.
	 * @throws ResponseException
	 *             on error.
	 */
	List<Admin> getApplicationsInBundle(String bundleId)
			throws ResponseException;

	/**
	 * @param bundleId
	 *            the id of the bundle in which to find all applications.
	 * @param key
	 *            the label of the data item you want returned.
	 * @return the Admin objects that match the specified info.
	 * @throws ResponseException
	 *             on error.
	 */
	List<Admin> getAppConfig(String bundleId, String key)
			throws ResponseException;

}
