/*
 * Persists app state in Android SharedPreferences split across two stores: a global store named by
 * PREFS_NAME holding the selected event, developer-mode location and bundle id, and a per-event
 * store whose name is the selected event's id, holding the logged-in user, password, colors,
 * check-in, sync times and flags. Almost every per-event accessor first reads the selected event
 * from the global store to resolve that store name, so setCurrentEvent must run before user or
 * check-in data means anything, and selecting another event switches to a different set of user
 * data. Nested ContextUser and ContextEvent map model objects to and from preference keys. Writes
 * use commit, so they are persisted before each method returns.
 */
package me.welretor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;

import me.welretor.api.model.Admin;
import me.welretor.api.model.Colors;
import me.welretor.api.model.User;

/**
 * All members are static, and the synchronized ones lock the StateManager class, so a compound
 * step such as setLoggedIn's compare-then-write or checkCheckedInState's read-then-clear does not
 * interleave with other synchronized calls in the same process.
 */
public class StateManager {
	
	/**
	 * Name of the global store shared by all events, as opposed to the per-event store named by
	 * getCurrentPrefName.
	 */
	public static final String PREFS_NAME = "STATE";

    public static final String KEY_PASSWORD = "password";

    public static final String KEY_LATITUDE = "latitude";

    public static final String KEY_LONGITUDE = "longitude";

    public static final String KEY_IS_IN_DEVELOPER_MODE = "isInDeveloperMode";

    public static final String KEY_USER_NAME = "userName";

    public static final String KEY_USER_ID = "userId";

    public static final String KEY_LOGGED_IN_FLAG = "loggedIn";

    public static final String KEY_PRIMARY_COLOR = "kPrimaryColor";
    
    public static final String KEY_SECODARY_COLOR = "kSecondaryColor";
    
    /**
     * Key under which the link text color is stored; setColors maps the incoming color name
     * kLinkTextColor onto this key, and getLinkTextColor reads the same key.
     */
    public static final String KEY_LINK_TEXT_COLOR = "kListTextColor";

    /**
     * Business id of the current check-in, -1 when there is none; it is always written together
     * with the two keys below by setCheckedInAt.
     */
    public static final String KEY_BUSINESS_CHECKED_IN_ID = "businessCheckedInId";

    public static final String KEY_BUSINESS_CHECK_IN_ID = "businessCheckInId";

    /**
     * Check-in time in epoch milliseconds, or -1 when not checked in; checkCheckedInState compares
     * it with CHECKIN_TIMEOUT.
     */
    public static final String KEY_BUSINESS_CHECKED_IN_TS = "businessCheckedInTs";
    
    public static final String KEY_PUSH_TO_FACEBOOK = "pushToFacebook";
    
    public static final String KEY_PUSH_TO_TWITTER = "pushToTwitter";
    
    public static final String KEY_BUNDLE_ID = "bundleId";
    
    public static final String KEY_UPDATED_DATE = "updatedDate";
    
    public static final String KEY_GROUP_SELECTED = "groupSelected";
    
    /**
     * Declared here but written and read by ContextUser as part of the stored user record in the
     * per-event store.
     */
    public static final String KEY_WANTS_MESSAGES = "wantsMessages";
    
    //30 minutes
    private static final int CHECKIN_TIMEOUT = 1800000;


    /**
     * Resolves the per-event store name from the selected event's id in the global store on every
     * call, so each per-event accessor follows whichever event is currently selected.
     */
    private static synchronized String getCurrentPrefName(Context context) {
        return StateManager.getSelectedEvent(context).getId();
    }

    /**
     * Returns the password saved by setLoggedIn or keepPassword for the current event, or null if
     * none is stored.
     */
    public static synchronized String getPassword(Context context) {
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getString(KEY_PASSWORD, null);
    }

    /**
     * Removes every key in the current event's store, including user, check-in, colors and sync
     * times; the global store is untouched, so the selected event and developer mode survive.
     */
    public static synchronized void clearSharedPref(Context context) {

        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * Overwrites only the password; the stored user record is left as it is.
     */
    public static synchronized void keepPassword(Context context, String password) {

        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_PASSWORD, password);
        editor.commit();
    }

    /**
     * Developer mode and its location live in the global store, so they apply across all events.
     */
    public static synchronized boolean isInDeveloperMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_IS_IN_DEVELOPER_MODE, false);
    }

    public static synchronized float getLatitude(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Falls back to the same default that resetDeveloperMode writes, so the result is
        // identical whether the key was never set or was reset.
        return settings.getFloat(KEY_LATITUDE, (float)37.811954);
    }

    public static synchronized float getLongitude(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getFloat(KEY_LONGITUDE, (float)-122.419280);
    }

    /**
     * Turns developer mode on and stores both coordinates in a single commit, so the flag is never
     * persisted without its location.
     */
    public static synchronized void keepDeveloperMode(Context context, float latitude, float longitude) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_IS_IN_DEVELOPER_MODE, true);
        editor.putFloat(KEY_LATITUDE, latitude);
        editor.putFloat(KEY_LONGITUDE, longitude);
        editor.commit();
    }

    /**
     * Turns developer mode off but writes the default coordinates instead of removing the keys.
     */
    public static synchronized void resetDeveloperMode(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_IS_IN_DEVELOPER_MODE, false);
        editor.putFloat(KEY_LATITUDE, (float)37.811954);
        editor.putFloat(KEY_LONGITUDE, (float)-122.419280);
        editor.commit();
    }

    /**
     * Returns -1 when no user is stored, either because the key is absent or because
     * ContextUser.clear wrote -1; the boxed Integer is never null here.
     */
    public static synchronized Integer getUserId(Context context) {

        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getInt(KEY_USER_ID, -1);
    }

    public static synchronized String getUserName(Context context) {

        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getString(KEY_USER_NAME, null);
    }

    /**
     * Login is inferred only from the user id, so a stored user whose id is -1 counts as logged
     * out.
     */
    public static synchronized boolean isLoggedIn(Context context) {
        return getUserId(context) != -1;
    }
    
    /**
     * True only when the global store holds an event id; ContextEvent.load gives a null id when
     * nothing was saved or after a clear.
     */
    public static synchronized boolean isEventSelected(Context context) {
        return getSelectedEvent(context).getId() != null;
    }

    /**
     * Replaces the current event's stored user and password, or clears both when user is null, in
     * which case the password argument is ignored.
     */
    public static synchronized void setLoggedIn(Context context, User user, String password) {

        // The previous id is read before any write so that a change of user can be detected.
        int prevUserId = getUserId(context);

        if (user != null) {
            // A different user, including a first login where the previous id is -1, drops the old
            // check-in so it is not inherited: previous 7 and new 9 clears it, previous 9 and new
            // 9 keeps it. Logging out with a null user does not clear the check-in here.
            if (prevUserId != user.getUserId()) {
                clearCheckInAt(context);
            }
        }

        // The check-in clear above commits on its own before this editor is created, so the two
        // writes are separate commits.
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (user == null) {
            ContextUser.clear(editor);
            editor.putString(KEY_PASSWORD, null);
        } else {
            ContextUser.save(editor, user);
            editor.putString(KEY_PASSWORD, password);
        }
        editor.commit();
    }
	
	/**
	 * Refreshes the stored profile of the user already logged in: it rejects a null user and any
	 * user whose id differs from the stored one, so it never switches accounts or clears the
	 * check-in the way setLoggedIn can.
	 */
	public static void updateUser(Context context, User user, String password) { 
		int prevUserId = getUserId(context);
		
		if (user == null) {
			throw new IllegalArgumentException("Must pass user!");
		}
		
		if (prevUserId != user.getUserId()) {
			throw new IllegalArgumentException("Must be same user!");
		}
		
		setLoggedIn(context, user, password);
	}
	

    /**
     * Builds a new ContextUser from the current event's store on each call, or returns null when
     * isLoggedIn is false; changing the returned object does not change what is stored.
     */
    public static User getUser(Context context) {
        if (isLoggedIn(context)) {
            SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
            ContextUser user = new ContextUser();
            user.load(settings);
            return user;
        }
        return null;
    }

    /**
     * Stores only the three recognized color names; entries with null or unknown names are
     * skipped, a null or empty list changes nothing, and a later entry with the same name
     * overwrites an earlier one. The list comes before the context here, unlike the other methods.
     */
    public static void setColors(List<Colors> mColors, Context context) {
        if (mColors != null && mColors.size() != 0) {
            SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            for (Colors colors : mColors) {
                if (colors.getName() != null) {

                    if (KEY_PRIMARY_COLOR.equals(colors.getName())) {
                        editor.putString(KEY_PRIMARY_COLOR, colors.getValue());
                    } else if (KEY_SECODARY_COLOR.equals(colors.getName())) {
                        editor.putString(KEY_SECODARY_COLOR, colors.getValue());
                    } else if ("kLinkTextColor".equals(colors.getName())) {
                        editor.putString(KEY_LINK_TEXT_COLOR, colors.getValue());
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * Colors are stored per event, so selecting another event changes what this and the other
     * color getters return.
     */
    public static synchronized String getPrimaryColor(Context context) {
        //  check if map doesn't contains color key return null.
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getString(KEY_PRIMARY_COLOR, null);
    }

    public static synchronized String getSecondaryColor(Context context) {
        //  check if map doesn't contains color key return null.
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getString(KEY_SECODARY_COLOR, null);
    }

    public static synchronized String getLinkTextColor(Context context) {
        //  check if map doesn't contains color key return null.
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getString(KEY_LINK_TEXT_COLOR, null);
    }
    
    /**
     * Always returns a non-null event built from the global store; when nothing was saved its id
     * and name are null and its updated date is the epoch.
     */
    public static Admin getSelectedEvent(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        ContextEvent event = new ContextEvent();
        event.load(settings);
        return event;
    }
    
    /**
     * Passing null clears the selected event, after which getCurrentPrefName has no id to name the
     * per-event store. A non-null event must have a non-null updated date, since save calls
     * getTime on it.
     */
    public static synchronized void setCurrentEvent(Context context, Admin event) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (event == null) {
            ContextEvent.clear(editor);
        } else {
            ContextEvent.save(editor, event);
        }
        editor.commit();
    }

    /**
     * Same as setLoggedIn with a null user: clears the user record and password but keeps the
     * check-in and the other per-event keys.
     */
    public static synchronized void setLoggedOut(Context context) {
        setLoggedIn(context, null, null);
    }
    
    public static synchronized void setPushToFacebook(Context context, boolean isToPushToFacebook) {
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_PUSH_TO_FACEBOOK, isToPushToFacebook);
        editor.commit();
    }

    /**
     * Defaults to true, so sharing stays on until false is stored for this event.
     */
    public static synchronized boolean isToPushToFacebook(Context context) {
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_PUSH_TO_FACEBOOK, true);
    }
    
    public static synchronized void setPushToTwitter(Context context, boolean isToPushToTwitter) {
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_PUSH_TO_TWITTER, isToPushToTwitter);
        editor.commit();
    }
    
    /**
     * Also defaults to true when nothing is stored for this event.
     */
    public static synchronized boolean isToPushToTwitter(Context context) {
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_PUSH_TO_TWITTER, true);
    }

    /**
     * Records a check-in as business id, check-in id and timestamp in one commit. A business id of
     * -1 means none and stores a -1 timestamp, so checkCheckedInState skips expiry; any other id
     * stamps the current time, which starts the timeout.
     */
    public static synchronized void setCheckedInAt(Context context, int businessId, String checkInId) {

        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_BUSINESS_CHECKED_IN_ID, businessId);
        editor.putString(KEY_BUSINESS_CHECK_IN_ID, checkInId);
        if (businessId == -1) {
            editor.putLong(KEY_BUSINESS_CHECKED_IN_TS, -1);
        } else {
            editor.putLong(KEY_BUSINESS_CHECKED_IN_TS, System.currentTimeMillis());
        }
        editor.commit();
    }
    
    /**
     * Stores the current time under a caller-chosen key in the per-event store, which these keys
     * share with the fixed keys above; a null key stores nothing.
     */
    public static synchronized void setSyncTime(Context context, String key) {

        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (key != null) {
            editor.putLong(key, System.currentTimeMillis());
        }
        editor.commit();
    }
    
    /**
     * Returns -1 when the key was never set. Expiry runs first, so reading a sync time can also
     * clear an expired check-in.
     */
    public static synchronized long getSyncTime(Context context, String key) {

        checkCheckedInState(context);

        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getLong(key, -1);
    }
    
    /**
     * Stored in the global store; a non-null id makes isBundledApp true, while null removes the
     * key and makes it false.
     */
    public static synchronized void setBundledApp(Context context, String bundleId) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_BUNDLE_ID, bundleId);
        editor.commit();
    }
    
    /**
     * updatedDate must be non-null; it is stored as epoch milliseconds in the current event's
     * store.
     */
    public static synchronized void setUpdatedConfigDate(Context context, Date updatedDate) {
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(KEY_UPDATED_DATE, updatedDate.getTime());
        editor.commit();
    }
    
    /**
     * Returns Date(0) when no date was stored, so it is earlier than any real update time.
     */
    public static synchronized Date getUpdatedConfigDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return new Date(settings.getLong(KEY_UPDATED_DATE, 0));
    }
    
    public static synchronized String getBundleId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_BUNDLE_ID, null);
    }
    
    /**
     * Gives the same answer as checking getBundleId against null.
     */
    public static synchronized boolean isBundledApp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String bundleId = settings.getString(KEY_BUNDLE_ID, null);
        return bundleId != null;
    }

    /**
     * Writes -1 id, null check-in id and -1 timestamp through setCheckedInAt, the same state as
     * never having checked in.
     */
    public static synchronized void clearCheckInAt(Context context) {

        setCheckedInAt(context, -1, null);
    }

    /**
     * Each check-in getter runs the expiry check first, so an expired check-in reads as -1 or null
     * rather than as stale values.
     */
    public static synchronized int getCheckedInId(Context context) {

        checkCheckedInState(context);

        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getInt(KEY_BUSINESS_CHECKED_IN_ID, -1);
    }

    public static synchronized String getCheckInId(Context context) {

        checkCheckedInState(context);

        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getString(KEY_BUSINESS_CHECK_IN_ID, null);
    }

    public static synchronized long getCheckedInTimestamp(Context context) {

        checkCheckedInState(context);

        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getLong(KEY_BUSINESS_CHECKED_IN_TS, -1);
    }

    /**
     * Clears the check-in once CHECKIN_TIMEOUT has passed since it was stamped. Example: stamped
     * at 1,000,000 ms and read at 2,900,000 gives a diff of 1,900,000, which is at least
     * 1,800,000, so it is cleared; read at 2,700,000 the diff is 1,700,000 and it stays. A -1
     * timestamp means not checked in, so it returns at once.
     */
    protected static synchronized void checkCheckedInState(Context context) {

        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        long ts = settings.getLong(KEY_BUSINESS_CHECKED_IN_TS, -1);
        if (ts == -1) {
            return;
        }
        long diff = System.currentTimeMillis() - ts;
        if (diff >= CHECKIN_TIMEOUT) {
            clearCheckInAt(context);
        }
    }

    /**
     * Defaults to false for an event where nothing has been stored.
     */
    public static synchronized boolean hasUserSelectedGroup(Context context) {
        
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_GROUP_SELECTED, false);
    }
    
    protected static synchronized void setUserSelectedGroup(Context context, boolean hasSelectedGroup) {
        
        SharedPreferences settings = context.getSharedPreferences(getCurrentPrefName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_GROUP_SELECTED, hasSelectedGroup);
        editor.commit();
    }

    
    /**
     * Maps User to the per-event store: save and clear write the same key set into the caller's
     * editor without committing, and load fills this instance from stored values. Because the
     * caller commits, setLoggedIn can store the password in the same commit.
     */
    protected static class ContextUser extends User {

        public static final String KEY_BIO = "bio";

        private static final String KEY_USER_FIRST_NAME = "User_FirstName";

        private static final String KEY_USER_LAST_NAME = "User_LastName";

        private static final String KEY_USER_COMPANY = "User_Company";

        private static final String KEY_USER_TITLE = "User_Title";

        private static final String KEY_USER_CITY = "User_City";

        private static final String KEY_USER_PHONE = "User_Phone";

        private static final String KEY_USER_FACEBOOK_USER_ID = "User_FacebookUserId";

        private static final String KEY_USER_IS_AUTH_FACEBOOK = "User_IsAuthFacebook";

        private static final String KEY_USER_TWITTER_USER_NAME = "User_TwitterUserName";

        private static final String KEY_USER_IS_AUTH_TWITTER = "User_IsAuthTwitter";

        private static final String KEY_USER_IMAGE_URL = "User_ImageUrl";

        private static final String KEY_USER_EMAIL = "User_EmailAddress";

        /**
         * Missing keys load as null strings, false flags and user id -1, the same values clear
         * writes.
         */
        protected void load(SharedPreferences settings) {

            int userId = settings.getInt(KEY_USER_ID, -1);
            String userName = settings.getString(KEY_USER_NAME, null);

            String firstName = settings.getString(KEY_USER_FIRST_NAME, null);
            String lastName = settings.getString(KEY_USER_LAST_NAME, null);
            String city = settings.getString(KEY_USER_CITY, null);
            String company = settings.getString(KEY_USER_COMPANY, null);
            String title = settings.getString(KEY_USER_TITLE, null);
            String phone = settings.getString(KEY_USER_PHONE, null);


            String twitterUserName = settings.getString(KEY_USER_TWITTER_USER_NAME, null);
            String facebookUserId = settings.getString(KEY_USER_FACEBOOK_USER_ID, null);
            boolean isAuthFacebook = settings.getBoolean(KEY_USER_IS_AUTH_FACEBOOK, false);
            boolean isAuthTwitter = settings.getBoolean(KEY_USER_IS_AUTH_TWITTER, false);

            String imageUrl = settings.getString(KEY_USER_IMAGE_URL, null);

            boolean wantsMessage = settings.getBoolean(KEY_WANTS_MESSAGES, false);

            String bio = settings.getString(KEY_BIO, null);

            setUserId(userId);
            setUserName(userName);
            setFirstName(firstName);
            setLastName(lastName);
            setCompany(company);
            setCity(city);
            setTitle(title);
            setPhone(phone);
            setBio(bio);
            setTwitterUserName(twitterUserName);
            setFacebookUserId(facebookUserId);
            setOAuthConnectedToFacebook(isAuthFacebook);
            setOAuthConnectedToTwitter(isAuthTwitter);
            setImageUrl(imageUrl);
            setWantsMessage(wantsMessage);
            setEmailAddress(settings.getString(KEY_USER_EMAIL, null));
        }

        /**
         * Resets the user keys to the defaults load uses, so a cleared store loads as a user with
         * id -1 and isLoggedIn returns false.
         */
        protected static void clear(SharedPreferences.Editor editor) {

            editor.putInt(KEY_USER_ID, -1);
            editor.putString(KEY_USER_NAME, null);

            editor.putString(KEY_USER_FIRST_NAME, null);
            editor.putString(KEY_USER_LAST_NAME, null);
            editor.putString(KEY_USER_COMPANY, null);
            editor.putString(KEY_USER_TITLE, null);
            editor.putString(KEY_USER_CITY, null);
            editor.putString(KEY_USER_PHONE, null);

            editor.putString(KEY_USER_FACEBOOK_USER_ID, null);
            editor.putString(KEY_USER_TWITTER_USER_NAME, null);
            editor.putBoolean(KEY_USER_IS_AUTH_FACEBOOK, false);
            editor.putBoolean(KEY_USER_IS_AUTH_TWITTER, false);

            editor.putString(KEY_USER_IMAGE_URL, null);
            
            editor.putBoolean(KEY_WANTS_MESSAGES, false);
            
            editor.putString(KEY_BIO, null);
            editor.putString(KEY_USER_EMAIL, null);
        }


        /**
         * user must be non-null; each getter's value is written as it is, including nulls.
         */
        protected static void save(SharedPreferences.Editor editor, User user) {

            editor.putInt(KEY_USER_ID, user.getUserId());
            editor.putString(KEY_USER_NAME, user.getUserName());

            editor.putString(KEY_USER_FIRST_NAME, user.getFirstName());
            editor.putString(KEY_USER_LAST_NAME, user.getLastName());
            editor.putString(KEY_USER_COMPANY, user.getCompany());
            editor.putString(KEY_USER_TITLE, user.getTitle());
            editor.putString(KEY_USER_CITY, user.getCity());
            editor.putString(KEY_USER_PHONE, user.getPhone());
            editor.putString(KEY_USER_FACEBOOK_USER_ID, user.getFacebookUserId());
            editor.putString(KEY_USER_TWITTER_USER_NAME, user.getTwitterUserName());
            editor.putBoolean(KEY_USER_IS_AUTH_FACEBOOK, user.isOAuthConnectedToFacebook());
            editor.putBoolean(KEY_USER_IS_AUTH_TWITTER, user.isOAuthConnectedToTwitter());
            editor.putString(KEY_USER_IMAGE_URL, user.getImageUrl());
            
            editor.putBoolean(KEY_WANTS_MESSAGES, user.isWantsMessage());
            
            editor.putString(KEY_BIO, user.getBio());
            editor.putString(KEY_USER_EMAIL, user.getEmailAddress());
        }
    }
    
    /**
     * Maps Admin to the global store, holding the selected event's id, name and updated time; as
     * in ContextUser, save and clear leave the commit to the caller.
     */
    protected static class ContextEvent extends Admin {
        private static final String KEY_EVENT_ID = "Event_Id";
        private static final String KEY_EVENT_NAME = "Event_Name";
        private static final String KEY_EVENT_UPDATE = "Event_Update_Time";

        protected void load(SharedPreferences settings) {
            String eventId = settings.getString(KEY_EVENT_ID, null);
            String eventName = settings.getString(KEY_EVENT_NAME, null);
            // A missing time loads as 0, which gives an updated date at the epoch.
            Long eventUpdate = settings.getLong(KEY_EVENT_UPDATE, 0);
            setId(eventId);
            setName(eventName);
            setUpdated(new Date(eventUpdate));
        }

        protected static void clear(SharedPreferences.Editor editor) {

            editor.putString(KEY_EVENT_ID, null);
            editor.putString(KEY_EVENT_NAME, null);
            editor.putLong(KEY_EVENT_UPDATE, 0);
        }


        protected static void save(SharedPreferences.Editor editor, Admin event) {

            editor.putString(KEY_EVENT_ID, event.getId());
            editor.putString(KEY_EVENT_NAME, event.getName());
            // getUpdated must return a non-null date, because its time is stored as epoch
            // milliseconds.
            editor.putLong(KEY_EVENT_UPDATE, event.getUpdated().getTime());
        }
    }
}
