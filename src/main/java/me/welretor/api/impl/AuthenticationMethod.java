/*
 * Selects which of two ways requests are authenticated with the server.
 */
package me.welretor.api.impl;

/**
 * How requests are authenticated: SIMPLE sends the secret key as a query parameter, OAUTH signs
 * them.
 */
public enum AuthenticationMethod {
	SIMPLE,
	OAUTH
}
