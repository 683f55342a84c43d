/*
 * Holds one decoded API reply: a success flag, an error code, a message and a payload whose type V
 * each call chooses. Parsers fill it through the no-argument constructor and the setters. A fresh
 * instance reads as unsuccessful, with code 0 and a null message and value.
 */
package me.welretor.api.impl.base;

/**
 * The envelope of every API reply. With the UPPER_CAMEL_CASE naming policy the JSON keys are
 * Success, ErrorCode, Message and Value.
 */
public class Response<V> {
	private boolean success;
	private int errorCode;
	private String message;
	private V value;

	public Response() {
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}
}
