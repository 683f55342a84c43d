/*
 * Keeps the user's notification settings and a filtered list of recent unread events, fetching
 * both from ServerApi through ApiCaller. Each settings call stores the server's returned settings
 * in the settings field and, where one is given, passes them to a SettingsCallback. For events,
 * refreshEvents fetches the list and updateEvents keeps only those that DateUtils.isMoreThanADay
 * does not flag and whose id is not in the read set. markReadEvent and markReadEvents add ids to
 * that read set, which is persisted as JSON in SharedPreferences, and then re-filter the current
 * list. isUserBlocked, blockUser and unblockUser read the settings field, so settings must have
 * been loaded first.
 */
package me.welretor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Event;
import me.welretor.api.model.NotificationSettings;
import me.welretor.api.services.ResponseException;
import me.welretor.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsManager {
	
	/**
	 * Used only as the source of the SharedPreferences that hold the read set.
	 */
	private WelreTorApplication application;
	private NotificationSettings settings;
	/**
	 * The filtered list handed to callers; it starts empty and is replaced, not mutated, by each
	 * updateEvents call.
	 */
	private List<Event> events;
	
	private static final String EVENTS_READ_PREFERENCES="EVENTS_READ";
	private static final String EVENTS_KEY = "EVENTS";
	private static final String EVENT_ID_KEY = "EventId";
	private static final String EVENT_CREATED_KEY = "Created";
	
	public NotificationsManager(WelreTorApplication application) {
		events = new ArrayList<Event>();
		this.application = application;
	}
	
	/**
	 * The result arrives only through onCallback, so settings stays null until the call completes;
	 * the empty string is the message passed to ApiCaller.
	 */
	public void initializeSettings(final int userId, Context context) throws ResponseException {
    	ApiCaller<NotificationSettings> apiCaller = new ApiCaller<NotificationSettings>(context,"") { 
			@Override
			protected NotificationSettings callApi(Object... params) throws ResponseException {
				return ServerApi.getNotificationSettings(userId);
			}
			@Override
			protected void onCallback(NotificationSettings result, Object... params) {
				settings = result;				
			};
		};
		apiCaller.doCall();
    }
    
	public void resetSettings() {
		settings = null;
	}
	
	public NotificationSettings getSettings() {
		return settings;
	}

    /**
     * Re-fetches the current settings from the server without sending changes; the user id is
     * passed through doCall and read back as args[0].
     */
    public void updateSettings(Context context, final SettingsCallback callback) {
    	ApiCaller<NotificationSettings> apiCaller = new ApiCaller<NotificationSettings>(context, "Updating notifications", R.string.notifications_updating) {
    		@Override
    		protected NotificationSettings callApi(Object... args) throws ResponseException {
				return ServerApi.getNotificationSettings((Integer) args[0]);
			}
			@Override
			protected void onCallback(NotificationSettings result, Object... params) {
				settings = result;				
				callback.settingsRefreshed(result);
			};
    	}; 
    	apiCaller.doCall(WelreTorApplication.getUser(context).getUserId()); 
    }
    
    /**
     * send and receive arrive as args[1] and args[2]; both block lists are sent as null.
     */
    public void setNotifications(Context context, boolean send, boolean receive, final SettingsCallback callback) {
    	ApiCaller<NotificationSettings> apiCaller = new ApiCaller<NotificationSettings>(context, "Updating notifications", R.string.notifications_updating) {
    		@Override
    		protected NotificationSettings callApi(Object... args) throws ResponseException {
				return ServerApi.updateNotificationSettings((Integer) args[0], (Boolean) args[1], (Boolean) args[2], null, null);
			}
			@Override
			protected void onCallback(NotificationSettings result, Object... params) {
				settings = result;
				callback.settingsRefreshed(result);
			};
    	}; 
    	apiCaller.doCall(WelreTorApplication.getUser(context).getUserId(), send, receive); 
    }
    
    /**
     * Requires settings to be loaded; a null blocked-user list counts as nobody blocked, otherwise
     * the list is scanned linearly for the id.
     */
    public boolean isUserBlocked(int userId) {
    	List<NotificationSettings.BlockedUser> blockedUsers = settings.getBlockedUsers();
    	if (blockedUsers != null) {
	    	for(NotificationSettings.BlockedUser blockedUser : blockedUsers) {
	    		if (blockedUser.getUserId() == userId) {
	    			return true;
	    		}
	    	}
    	}
    	return false;
    }

    /**
     * Resends the current send and receive flags unchanged, with a one-element block array holding
     * the target id.
     */
    public void blockUser(Context context, final int blockUserId, final SettingsCallback callback) {
    	ApiCaller<NotificationSettings> apiCaller = new ApiCaller<NotificationSettings>(context, "Updating notifications", R.string.notifications_blocking_user) {
    		@Override
    		protected NotificationSettings callApi(Object... args) throws ResponseException {
				return ServerApi.updateNotificationSettings((Integer) args[0], settings.isSend(), settings.isReceive(), new int[]{(Integer)args[1]}, null);
			}
    		
			@Override
			protected void onCallback(NotificationSettings result, Object... params) {
				settings = result;
				callback.settingsRefreshed(result);
			};
    	}; 
    	apiCaller.doCall(StateManager.getUserId(context), blockUserId); 
    }
    
    /**
     * Same as blockUser, but the id goes in the last array argument and the block array is null.
     */
    public void unblockUser(Context context, final int unblockUserId, final SettingsCallback callback) {
    	ApiCaller<NotificationSettings> apiCaller = new ApiCaller<NotificationSettings>(context, "Updating notifications", R.string.notifications_unblocking_user) {
    		@Override
    		protected NotificationSettings callApi(Object... args) throws ResponseException {
				return ServerApi.updateNotificationSettings((Integer) args[0], settings.isSend(), settings.isReceive(), null, new int[]{(Integer)args[1]});
			}
			@Override
			protected void onCallback(NotificationSettings result, Object... params) {
				settings = result;
				callback.settingsRefreshed(result);
			};
    	}; 
    	apiCaller.doCall(WelreTorApplication.getUser(context).getUserId(), unblockUserId); 
    }
    
	/**
	 * The callback always receives the manager's filtered field, never the raw server list. On
	 * error the list is emptied so the callback still fires, and the screen shows an empty list
	 * instead of stale events.
	 */
	public synchronized void refreshEvents(Context context, int messageResource, final EventsCallback eventsCallback) {
		ApiCaller<List<Event>> caller = new ApiCaller<List<Event>>(context, "Get notifications", messageResource) {
			@Override
			protected List<Event> callApi(Object... args) throws ResponseException {
				return ServerApi.getEvents((Integer) args[0]);
			}

			@Override
			protected void onCallback(List<Event> result, Object... params) {
				updateEvents(result);
				eventsCallback.eventsRefreshed(events);
			}
			
			@Override
			protected void onError(ResponseException exception) {
				updateEvents(new ArrayList<Event>());
				eventsCallback.eventsRefreshed(events);
			}
		};
		caller.doCall(WelreTorApplication.getUser(context).getUserId());
	}
	
	protected synchronized void updateEvents(List<Event> events) {
		// The read set is loaded twice because entries are removed from the second copy while
		// iterating the first; removing from the table being iterated would break the fail-fast
		// Hashtable iterator.
		Hashtable<String, Date> readEvents = getReadEvents();
		
		Hashtable<String, Date> temp = getReadEvents();
		for(String key : readEvents.keySet()) {
			Date created = readEvents.get(key);
			
			// Prunes read entries older than a day, since events that old are dropped by the
			// filter below anyway, which keeps the stored set from growing.
			if (DateUtils.isMoreThanADay(created)) {
				temp.remove(key);
			}
		}
		saveReadEvents(temp);
		
		// The parameter shadows the field; a new list is built, so a caller still holding the old
		// list sees it unchanged. Example: an event from three hours ago whose id is in the read
		// set is dropped, one with an unknown id is kept, and any event older than a day is
		// dropped regardless of the set.
		this.events = new ArrayList<Event>();
		for (Event event : events) {
			if (!DateUtils.isMoreThanADay(event.getCreated()) && temp.get(event.getEventId()) == null) {
				this.events.add(event);
			}
		}
	}

	/**
	 * The read set is saved before re-filtering because updateEvents reloads it from
	 * SharedPreferences; in the other order the new id would not yet be seen and the event would
	 * stay listed.
	 */
	public synchronized List<Event> markReadEvent(Event event) {	
		Hashtable<String, Date> readEvents = getReadEvents();
		readEvents.put(event.getEventId(), event.getCreated());
		
		saveReadEvents(readEvents);
		updateEvents(events);
		return events;
	}
	
	/**
	 * Every event in the argument is marked read, but the re-filter runs over the manager's own
	 * current list, and that filtered field is returned.
	 */
	public synchronized List<Event> markReadEvents(List<Event> events) {
		Hashtable<String, Date> readEvents = getReadEvents();
		for (Event event : events) {
			readEvents.put(event.getEventId(), event.getCreated());
		}
		
		saveReadEvents(readEvents);		
		updateEvents(this.events);
		return this.events;
	}
	
	/**
	 * Writes the set as a JSON array of objects holding the event id and its creation time in
	 * milliseconds. If JSON building fails, putString is never reached, so the commit leaves the
	 * stored value unchanged.
	 */
	protected void saveReadEvents(Hashtable<String, Date> readEvents) {
		SharedPreferences settings = application.getSharedPreferences(EVENTS_READ_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		try {
			JSONArray jArray = new JSONArray();
			for (String eventId : readEvents.keySet()) {
				JSONObject obj = new JSONObject();
				obj.put(EVENT_ID_KEY, eventId);
				obj.put(EVENT_CREATED_KEY, readEvents.get(eventId).getTime());
				jArray.put(obj);
			}
			editor.putString(EVENTS_KEY, jArray.toString());
		} catch (JSONException jsonException) {
			Log.e("WelreTorApplication", "Error saving read events!", jsonException);
		}
		editor.commit();
	}
	
	/**
	 * Stores an empty array, which getReadEvents parses as an empty set.
	 */
	protected void clearReadEvents() {
		SharedPreferences settings = application.getSharedPreferences(EVENTS_READ_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(EVENTS_KEY, "[]");
		editor.commit();
	}

	protected Hashtable<String, Date> getReadEvents() {
		SharedPreferences settings = application.getSharedPreferences(EVENTS_READ_PREFERENCES, Context.MODE_PRIVATE);
		// A missing key defaults to an empty array, giving an empty set on first use.
		String eventsStr = settings.getString(EVENTS_KEY, "[]");
		Hashtable<String, Date> events = new Hashtable<String, Date>();
		try {
			JSONArray jArray = new JSONArray(eventsStr); 
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject object = jArray.getJSONObject(i);
				// A duplicate id keeps the last entry read; if parsing fails partway, the entries
				// parsed so far are still returned.
				events.put(object.getString(EVENT_ID_KEY), new Date(object.getLong(EVENT_CREATED_KEY)));
			}				
		} catch (JSONException jsonException) {
			Log.e("WelreTorApplication", "Error saving read events!", jsonException);
		}
		return events;
	}
	
	public interface EventsCallback {
		public void eventsRefreshed(List<Event> events);
	}
	
	public interface SettingsCallback {
		public void settingsRefreshed(NotificationSettings settings);
	}
}
