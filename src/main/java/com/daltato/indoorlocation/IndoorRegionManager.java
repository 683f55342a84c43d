package com.daltato.indoorlocation;

import android.os.Handler;

import com.google.common.collect.Maps;
import com.selletor.RegionManager;

import java.util.Map;

/**
 * Delivers region enter and exit events to registered listeners on the thread of the given handler.
 */
public class IndoorRegionManager {

	//-----------------------------------------------------------------------------------------
	// Internals - Members
	//-----------------------------------------------------------------------------------------
	/** Listener's processing thread */
	private final Handler listenerHandler;

	/** Source of region events */
	private final RegionManager regionManager;

	/** Wrapped listener for each registered listener, used to unregister it */
	private final Map<RegionEventListener, RegionEventListener> unwrappedToWrappedListener;


	//-----------------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------------
	/**
	 * This should be constructed by the API itself, not a consumer.
	 */
	/*package*/ IndoorRegionManager(Handler listenerHandler, RegionManager regionManager) {
		this.regionManager = regionManager;
		this.listenerHandler = listenerHandler;

		this.unwrappedToWrappedListener = Maps.newHashMap();
	}


	//-----------------------------------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------------------------------
	/**
	 * Subscribe the listener to region enter and exit events, delivered on the listener handler's thread.
	 */
	public void requestRegionUpdates(RegionEventListener appRequester) {
		// Registering the same listener twice replaces its map entry, so only the newest wrapper
		// can be removed later.
		final RegionEventListener er = wrapListenerOntoThread(appRequester);
		unwrappedToWrappedListener.put(appRequester, er);
		regionManager.addListener(er);
	}

	/**
	 * Unsubscribe the listener from region events.
	 */
	public void removeRegionUpdates(RegionEventListener appRequester) {
		final RegionEventListener er = unwrappedToWrappedListener.remove(appRequester);
		regionManager.removeListener(er);
	}


	private RegionEventListener wrapListenerOntoThread(final RegionEventListener listener) {
		return new RegionEventListener() {
			@Override public void onEnterRegion(final Region region, final String userId) {
				// Events are posted, not run, so listeners receive them later, in order, on the
				// handler's thread.
				listenerHandler.post(new Runnable() {
					@Override public void run() {
						listener.onEnterRegion(region, userId);
					}
				});
			}
			
			@Override public void onExitRegion(final Region region, final String userId) {
				listenerHandler.post(new Runnable() {
					@Override public void run() {
						listener.onExitRegion(region, userId);
					}
				});
			}
		};
	}
	
	
}
