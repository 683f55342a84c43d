/*
 * Names the wire formats a service provider can be built around.
 */
package me.welretor.api;

/**
 * Data formats a service provider can be built for. Only JSON is served.
 */
public enum ServiceFormat {
	JSON,
	XML
}
