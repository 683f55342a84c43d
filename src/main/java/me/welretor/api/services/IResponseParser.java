/*
 * Lets each call decode a reply body into a typed Response, failing with ResponseException.
 */
package me.welretor.api.services;

import java.io.InputStream;

import me.welretor.api.impl.base.Response;

/**
 * Turns the body of an API reply into a {@link Response}.
 */
public interface IResponseParser<T> {

	public Response<T> parse(InputStream response) throws ResponseException;
}
