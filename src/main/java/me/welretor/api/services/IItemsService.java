package me.welretor.api.services;

import java.util.List;

import me.welretor.api.model.Business;
import me.welretor.api.model.Item;

/**
 * Methods to the Item services in the API.
 */

public interface IItemsService {

	/**
	 * Retrieve a specific item that match the id already defined in the API
	 * as a Business object.
	 * 
	 * @param itemId
	 *            the Item id
	 * 
	 * @return an item in the API specified by the itemId.
	 * 
	 * @throws ResponseException
	 *             on error
	 */
	public Business getItemById(int itemId) throws ResponseException;

	/**
	 * Retrieve a specific business that match the id already defined in the
	 * API as a Business object.
	 * 
	 * @param itemId
	 *            the business id
	 * 
	 * @return the business in the API specified by the id.
	 * 
	 * @throws ResponseException
	 *             on error
	 */
	public Business getBusinessById(int itemId) throws ResponseException;

	/**
	 * Get a list of items associated with a track in the API. It's an
	 * utility method to be able to get items in a given track id.
	 * 
	 * @param trackId
	 *            the track id
	 * @param limit
	 *            the maximum of numbers of items return in the result.
	 * @param since
	 *            Seconds since epoch (number).
	 * @return A list with all Business (Item) objects.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public List<Business> getItemsByTopicId(int trackId, int limit, int since)
			throws ResponseException;

	/**
	 * Create a new Item object with the specified parameters in the API.
	 * 
	 * @param name
	 *            Name of item
	 * @param description
	 *            Description of item
	 * @param category
	 *            Category of item
	 * @param imageurl
	 *            Image URl for item
	 * 
	 * @return The saved Item object.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public Item createItem(String name, String description, String category,
			String imageurl) throws ResponseException;

	/**
	 * Create a Business object with name and location in the API.
	 * 
	 * @param name
	 *            The business name.
	 * @param address
	 *            The business address.
	 * @param city
	 *            The business city.
	 * @param lat
	 *            The latitude.
	 * @param lng
	 *            The longitude.
	 * @return The saved Business object.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public Business createBusiness(String name, String address, String city,
			double lat, double lng) throws ResponseException;

	/**
	 * Get a list of businesses that matches the parameters in the API.
	 * 
	 * @param lat
	 *            The latitude.
	 * @param lng
	 *            The longitude.
	 * @param radius
	 *            The radio.
	 * @param name
	 *            Name of item to filter by
	 * @param address
	 *            Address of item to filter by
	 * @param categoryId
	 *            Category of item to filter by
	 * @param itemsCount
	 *            Number of returned businesses.
	 * @param lastDate
	 *            Seconds since epoch
	 * @param offset
	 *            A plausible offset to help pagination.
	 * @return A list with all businesses matching the parameters of the search.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public List<Business> getBusinessNearBy(double lat, double lng,
			double radius, String name, String address, String categoryId,
			int itemsCount, int lastDate, int offset) throws ResponseException;

	/**
	 * Return a list of items that matches a query (a search text).
	 * 
	 * @param query
	 *            The search query.
	 * @param limit
	 *            the maximum of numbers of items return in the result.
	 * @param offset
	 *            A plausible offset to help pagination.
	 * 
	 * @return A list with all Business (Item) objects found.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public List<Business> searchItems(String query, int limit, int offset)
			throws ResponseException;

	/**
	 * Get the businesses of a geofence around the given location.
	 * 
	 * @param lat
	 *            The latitude.
	 * @param lng
	 *            The longitude.
	 * @param geofenceDdId
	 *            The geofence id.
	 * @return A list with the businesses found.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	List<Business> getBusinessInGeoFence(double lat, double lng,
			String geofenceDdId) throws ResponseException;

}
