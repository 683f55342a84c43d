/*
 * Adds a final error code beside the exception message, set once by the constructors and read
 * through getErrorCode.
 */
package me.welretor.api.services;

/**
 * An API call that failed: the server's message and error code, or a local error with code 0.
 */
public class ResponseException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public ResponseException(String message) {
		this(message, 0);
	}

	public ResponseException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
