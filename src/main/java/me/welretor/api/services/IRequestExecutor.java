package me.welretor.api.services;

import me.welretor.api.impl.base.Response;

/**
 * Interface to define the main methods to handle the API requests.
 */
public interface IRequestExecutor {

	/**
	 * Do a POST operation to the API.
	 * 
	 * @param <V>
	 *            The Class type that will handle the response.
	 * @param parser
	 *            the parser which will do the specific parsing of the
	 *            response.
	 * @param methodPath
	 *            the path of the API method.
	 * @param objectToPost
	 *            the object to send to the server.
	 * @return The response object.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public <V> Response<V> doPost(IResponseParser<V> parser, String methodPath,
			String objectToPost) throws ResponseException;

	/**
	 * Do a GET operation to the API.
	 * 
	 * @param parser
	 *            the parser which will do the specific parsing of the
	 *            response.
	 * @param methodPath
	 *            the path of the API method.
	 * @param <V>
	 *            The Class type that will handle the response.
	 * @return Response object.
	 * 
	 * @throws ResponseException
	 *             on error.
	 */
	public <V> Response<V> doGet(IResponseParser<V> parser, String methodPath)
			throws ResponseException;
}
