/*
 * Two callbacks that a client of IndoorLocationManager implements; a status arrives as the
 * manager's nested IndoorLocationStatus.
 */
package com.daltato.indoorlocation;

/**
 * Receives the location updates and status changes of an {@link IndoorLocationManager}, on the
 * main looper.
 */
public interface IndoorLocationListener {
	public void onIndoorLocationChanged(IndoorLocation location);

	public void onStatusChanged(IndoorLocationManager.IndoorLocationStatus status);
}
