/*
 * Defines the SQLite schema for a local cache: groups of column names, table names, foreign-key
 * clause fragments, and the CREATE statements built from them. The file name comes from the
 * selected event's id. Because the version is the app's version code, installing a build with a
 * different code triggers onUpgrade, which drops every table and rebuilds the schema, losing all
 * cached rows. Six of the eleven tables created in onCreate pair an autoincrement _id with a
 * server id declared UNIQUE ON CONFLICT REPLACE, so inserting a row whose server id already exists
 * replaces the old row. createBusinessSearch builds a full-text table and an insert trigger from
 * the Qualified and Subquery strings.
 */
package me.welretor.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import me.welretor.StateManager;

/** One database per selected event, versioned by the app's version code. */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 2;
    /**
     * Log tag used when onUpgrade drops the data.
     */
    private static final String TAG = "DDDatabase";
    
    /**
     * Fallback schema version, used only when the app's own package info cannot be read.
     */
    private static final int VER_SESSION_NOTES_URL_SLUG = 2;
    Context context;

    /**
     * Returns the installed versionCode. If NameNotFoundException is thrown, it logs the trace and
     * returns 2 so the helper still opens with a fixed version.
     */
    private static int getDatabaseVersion(Context context) {
		int version;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = VER_SESSION_NOTES_URL_SLUG;
		}
    	
		return version;
				
	}
    public DataBaseHelper(Context context) {
    	
        // getDatabaseVersion is static because it runs inside the super(...) arguments, before the
        // instance exists. Each event id names its own database file, so switching the selected
        // event opens a different file; the null factory gives default cursors.
        super(context, StateManager.getSelectedEvent(context).getId(), null, getDatabaseVersion(context));
    
    }
    
    /**
     * Constants declared in these interfaces are implicitly public static final strings, used as
     * column names in the CREATE statements.
     */
    interface TopicColumns {
    	String TOPIC_ID = "topic_id";
    	String DESCRIPTION = "description";
    	String IMAGE_URL = "image_url";
    	String TITLE_TAGS = "title_tags";
    	String NAME = "name";
    	String SUBJECT_ID = "subject_id";
    }
    
    interface BusinessesColumns{
    	String ITEM_ID = "item_id";
    	String CITY = "city";
    	String STATE = "state";
    	String LONGITUDE = "longitude";
    	String LATITUDE = "latitude";
    	String DESCRIPTION = "description";
    	String NAME = "name";
    	String FREQUENT_DISPLAY_ORDER = "frequent_display_order";
    	String TYPE_IMAGE_URL = "type_image_url";
    	String BOOTH_IDENTIFIER = "booth_identifier";
    	String CURRENT_USER_RATING = "current_user_rating";
    	String DISPLAY_ORDER = "display_order";
    	String IMAGE_URL = "image_url";
    	String USER_FAV = "user_fav";
    	/**
    	 * Reuses the topic table's column name, so businesses.topic_id and topic.topic_id match
    	 * and References.TOPIC_ID can point at it.
    	 */
    	String TOPIC_ID = TopicColumns.TOPIC_ID;
    }
    
    interface ItemTimingsColumns{
    	/**
    	 * Start and end are stored as INTEGER columns that default to 0 when a value is not given.
    	 */
    	String START_UTC_DATE = "startUTCDate";
    	String END_UTC_DATE = "endUTCDate";
    	String TIMING_ITEM_ID = "timing_item_id";
    	
    }
    interface UserColumns {
    	String USER_ID = "user_id";
    	String CITY="city";
    	String BIO="bio";
    	String COMPANY="company";
    	String EMAIL_ADDRESS="email_address";
    	String FACEBOOK_USER_ID="facebook_user_id";
    	String FIRST_NAME="first_name";
    	String IMAGE_URL="image_url";
    	String IS_OAUTH_CONNECTED_TO_FACEBOOK="is_oauth_connected_to_facebook";
    	String IS_OAUTH_CONNECTED_TO_TWITTER="is_oauth_connected_to_twitter";
    	String IS_DISABLED="is_disabled";
    	String LAST_NAME="last_name";
    	String PHONE="phone";
    	String REGISTRATION_ID="registration_id";
    	String TITLE="title";
    	String TWITTER_USER_NAME="twitter_user_name";
    	String USER_NAME="user_name";
    	String WANTS_MESSAGE="wants_message";
    	String POINTS="points";
    	String RANK="rank";
    
    }
    
    /**
     * CHECKIN_ASSOCIATIONS and CHECKIN_IMAGES are TEXT columns inside the checkin table, even
     * though their strings equal the names of the separate tables in Tables.
     */
    interface CheckinColumns {

    	String CHECK_IN_ID="checkin_id";
		String CREATED="created";
		String CURRENT_USER_LIKE_THIS="current_user_like_this";
		String CHECKIN_ASSOCIATIONS="checkin_associations";
		String CHECKIN_IMAGES = "checkin_images";
		String NOTES = "notes";
		String NUM_OF_COMMENTS = "num_of_comments";
		String NUM_OF_LIKES = "num_of_likes";
		String TAG = "tag";
		String BUSINESS_ID = "business_id";
		String USER_ID = "user_id";
    }
    interface CheckinImageColumns {

    	String CHECKIN_IMAGE_URL="checkin_image_url";
		String THUMBNAIL_URL="thumbnail_url";
		String CHECKIN_DISPLAY_ORDER="checkin_display_order";
		/**
		 * Links each image row to a checkin through References.CHECKIN_ID.
		 */
		String IMAGE_CHECKIN_ID="image_checkin_id";
    }
    
    interface CheckinAssociationColumns {

    	String ASSOCIATION_ID="association_id";
		String NAME="name";
		String REASON="reason";
		String TYPE_IMAGE_URL="type_image_url";
		String ITEM_ID="item_id";
		/**
		 * Links each association row to a checkin through References.CHECKIN_ID.
		 */
		String ASSOCIATION_CHECKIN_ID="association_checkin_id";

    }
    interface AttributesColumns {
    	String ATTRIBUTE_ID="attribute_id";
    	String TYPE_ID="type_id";
        String NAME = "name";
	    }
    interface SearchSuggestColumns {
    	/**
    	 * suggest_text_1 is the column name Android's SearchManager reads for the first line of a
    	 * search suggestion.
    	 */
    	String SUGGEST_TEXT_1="suggest_text_1";
	}

    interface BadgesColumns {
    	String STICKER_ID = "sticker_id";
    	String NAME = "name";
    	String DESCRIPTION = "description";
    	String DISPLAY_ORDER = "display_order";
    	String IMAGE_URL = "image_url";
    	String IMAGE_URL_2X = "image_url_2x";
    	String CREATED = "created";
    	/**
    	 * Has the same string as CheckinColumns.CHECK_IN_ID, which is the constant onCreate uses
    	 * for this column in the badges table.
    	 */
    	String CHECKIN_ID = "checkin_id";
    }
    
    interface GroupsColumns {
    	String GROUP_ID = "group_id";
    	String GROUP_NAME = "group_name";
    }
    interface UserGroupColumns {
    	String GROUP_ID = "group_id";
    	/**
    	 * Paired with GROUP_ID, this makes user_group a join table between group_app and user.
    	 */
    	String GROUP_USER_ID = "group_user_id";
    }
    
    
    
    public interface Tables {
    	String TOPIC = "topic";
        String BUSINESSES = "businesses";
        String ATTRIBUTES = "attributes";
        String BUSINESS_SEARCH = "sessions_search";
        String USER = "user";
        String SEARCH_SUGGEST = "search_suggest";
        String ITEM_TIMINGS = "item_timings";
        String BADGES = "badges";
        String CHECKIN_IMAGES = "checkin_images";
        String CHECKIN = "checkin";
        /**
         * GROUP is an SQL keyword, so the table is named group_app, which can be written without
         * quoting.
         */
        String GROUP = "group_app";
        String CHECKIN_ASSOCIATION = "checkin_associations";
        String USER_GROUP = "user_group";

    }

    interface BusinessSearchColumns {
        String BODY = "body";
        String ITEM_ID = "item_id";
        String TOPIC_ID = TopicColumns.TOPIC_ID;
    }
    
    private interface Qualified {
        /**
         * Produces sessions_search(item_id,body,topic_id), a table name with an explicit column
         * list, so any INSERT through it must supply values in that order: item id, body, topic
         * id.
         */
        String BUSINESS_SEARCH = Tables.BUSINESS_SEARCH + "(" + BusinessSearchColumns.ITEM_ID +","
                + BusinessSearchColumns.BODY +","
                +BusinessSearchColumns.TOPIC_ID
                +  ")";
    }
    
    private interface Subquery {
        /**
         * Subquery used to build the {@link BusinessSearchColumns#BODY} string
         * used for indexing businesses content.
         */
    	String BUSINESS_BODY = "(new." + BusinessesColumns.NAME+ "||'; '||new." + BusinessesColumns.DESCRIPTION + "||'; '||"
                +  ")";

    }

    private interface Triggers {
        String BUSINESS_SEARCH_INSERT = "business_search_insert";
        String BUSINESS_SEARCH_UPDATE = "business_search_update";
        String BUSINESS_SEARCH_DELETE = "business_search_delete";
    }
    
    /**
     * Each fragment is appended right after a column type, as in "INTEGER " + ITEM_ID giving
     * INTEGER REFERENCES businesses(item_id).
     */
    private interface References {
    	String CHECKIN_ID = "REFERENCES " + Tables.CHECKIN +"("+CheckinColumns.CHECK_IN_ID+")";
        String USER_ID = "REFERENCES " + Tables.USER+"("+UserColumns.USER_ID+")";
        String TOPIC_ID = "REFERENCES " + Tables.TOPIC+"("+TopicColumns.TOPIC_ID+")";
        String ITEM_ID = "REFERENCES " + Tables.BUSINESSES+"("+BusinessesColumns.ITEM_ID+")";
        String ATTRIBUTE_ID = "REFERENCES " + Tables.ATTRIBUTES+"("+AttributesColumns.ATTRIBUTE_ID+")";
        /**
         * Starts with a space, so it still separates from a type written without a trailing space.
         */
        String GROUP_ID = " REFERENCES " + Tables.GROUP + "("+GroupsColumns.GROUP_ID+ ")";


    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Inserting topic_id 5 a second time deletes the first row and inserts the new one, which
        // also gets a new _id.
        db.execSQL("CREATE TABLE " + Tables.TOPIC + " ("
        	+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        	+ TopicColumns.TOPIC_ID + " INTEGER NOT NULL,"
        	+ TopicColumns.DESCRIPTION+" TEXT,"
        	+ TopicColumns.IMAGE_URL+" TEXT,"
        	+ TopicColumns.TITLE_TAGS+" TEXT,"
        	+ TopicColumns.NAME+" TEXT,"
        	+ TopicColumns.SUBJECT_ID+" INTEGER,"

        	
        	+ "UNIQUE (" + TopicColumns.TOPIC_ID + ") ON CONFLICT REPLACE"
        	+")");
        
        // user_fav defaults to 0, and each item_id keeps only its latest row.
        db.execSQL("CREATE TABLE " + Tables.BUSINESSES + " ("
        	+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        	+ BusinessesColumns.ITEM_ID + " INTEGER NOT NULL,"
        	+ BusinessesColumns.CITY + " TEXT,"
        	+ BusinessesColumns.STATE + " TEXT, "
        	+ BusinessesColumns.LONGITUDE + " TEXT, "
        	+ BusinessesColumns.LATITUDE + " TEXT, "
        	+ BusinessesColumns.DESCRIPTION + " TEXT, "
        	+ BusinessesColumns.NAME + " TEXT, "
        	+ BusinessesColumns.FREQUENT_DISPLAY_ORDER + " INTEGER, "
        	+ BusinessesColumns.TYPE_IMAGE_URL + " TEXT, "
        	+ BusinessesColumns.BOOTH_IDENTIFIER + " TEXT, "
        	+ BusinessesColumns.CURRENT_USER_RATING + " INTEGER ,"
        	+ BusinessesColumns.DISPLAY_ORDER + " INTEGER ,"
        	+ BusinessesColumns.IMAGE_URL + " TEXT, "
        	+ BusinessesColumns.USER_FAV + " INTEGER DEFAULT 0,"
        	+ BusinessesColumns.TOPIC_ID + " INTEGER " + References.TOPIC_ID +","

        	+ "UNIQUE (" + BusinessesColumns.ITEM_ID + ") ON CONFLICT REPLACE"
        	+")");
        
        // The UNIQUE constraint on timing_item_id allows one timing row per business; a new timing
        // for the same business replaces the old one.
        db.execSQL("CREATE TABLE " + Tables.ITEM_TIMINGS + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ItemTimingsColumns.START_UTC_DATE + " INTEGER DEFAULT 0,"
                + ItemTimingsColumns.END_UTC_DATE + " INTEGER DEFAULT 0,"
                + ItemTimingsColumns.TIMING_ITEM_ID + " INTEGER NOT NULL " + References.ITEM_ID +","

                + "UNIQUE (" + ItemTimingsColumns.TIMING_ITEM_ID + ") ON CONFLICT REPLACE"
                + ")");
        
        // There is no uniqueness constraint here, so inserting the same suggestion text twice
        // stores two rows.
        db.execSQL("CREATE TABLE " + Tables.SEARCH_SUGGEST + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SearchSuggestColumns.SUGGEST_TEXT_1 + " TEXT NOT NULL"
                       
                + ")");
        
        // The flag columns such as is_disabled and wants_message are TEXT, so they store whatever
        // string form the inserted value has.
        db.execSQL("CREATE TABLE " + Tables.USER + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UserColumns.USER_ID + " INTEGER NOT NULL,"
                + UserColumns.CITY +" TEXT,"
                + UserColumns.BIO+" TEXT, "
                + UserColumns.COMPANY+" TEXT, "
                + UserColumns.EMAIL_ADDRESS+" TEXT, "
                + UserColumns.FACEBOOK_USER_ID+" TEXT, "
                + UserColumns.FIRST_NAME+" TEXT, "
                + UserColumns.IMAGE_URL+" TEXT, "
                 + UserColumns.IS_OAUTH_CONNECTED_TO_FACEBOOK+" TEXT, "
                 + UserColumns.IS_OAUTH_CONNECTED_TO_TWITTER+" TEXT ,"
                + UserColumns.IS_DISABLED+" TEXT, "
                + UserColumns.LAST_NAME+" TEXT,"
                + UserColumns.PHONE+" TEXT,"
                + UserColumns.REGISTRATION_ID+" TEXT,"
                + UserColumns.TITLE+" TEXT,"
                + UserColumns.TWITTER_USER_NAME+" TEXT,"
                + UserColumns.USER_NAME+" TEXT,"
                + UserColumns.WANTS_MESSAGE+" TEXT,"
                + UserColumns.POINTS + " INTEGER,"
                + UserColumns.RANK + " INTEGER,"


                + "UNIQUE (" + UserColumns.USER_ID + ") ON CONFLICT REPLACE"
                + ")");
        
        // checkin_id is NOT NULL but not unique, so inserting the same checkin again adds another
        // row instead of replacing the old one.
        db.execSQL("CREATE TABLE " + Tables.CHECKIN + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CheckinColumns.CHECK_IN_ID + " INTEGER NOT NULL,"
                + CheckinColumns.CREATED+" INTEGER DEFAULT 0,"
                + CheckinColumns.CURRENT_USER_LIKE_THIS +" TEXT, "
                + CheckinColumns.CHECKIN_ASSOCIATIONS+" TEXT, "
                + CheckinColumns.CHECKIN_IMAGES+" TEXT, "
                + CheckinColumns.NOTES+" TEXT, "
                + CheckinColumns.NUM_OF_COMMENTS+" INTEGER, "
                + CheckinColumns.NUM_OF_LIKES+" INTEGER, "
                + CheckinColumns.TAG+" TEXT, "
                + CheckinColumns.BUSINESS_ID + " INTEGER " + References.ITEM_ID +","
                + CheckinColumns.USER_ID + " INTEGER " + References.USER_ID
                + ")");
        
        // sticker_id defaults to 0 and is unique with REPLACE, so two badges inserted without a
        // sticker_id both get 0, and the second replaces the first.
        db.execSQL("CREATE TABLE " + Tables.BADGES + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + BadgesColumns.STICKER_ID + " INTEGER DEFAULT 0,"
                + BadgesColumns.NAME+" TEXT,"
                + BadgesColumns.DESCRIPTION +" TEXT,"
                + BadgesColumns.DISPLAY_ORDER+" INTEGER DEFAULT 0,"
                + BadgesColumns.CREATED+" INTEGER DEFAULT 0,"
                + BadgesColumns.IMAGE_URL+" TEXT,"
                + BadgesColumns.IMAGE_URL_2X+" TEXT,"
                + CheckinColumns.CHECK_IN_ID + " INTEGER  " + References.CHECKIN_ID + ","
 
                + "UNIQUE (" + BadgesColumns.STICKER_ID + ") ON CONFLICT REPLACE"
                + ")");
        
        // The image rows have no uniqueness constraint, and display order is stored as TEXT.
        db.execSQL("CREATE TABLE " + Tables.CHECKIN_IMAGES + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CheckinImageColumns.CHECKIN_IMAGE_URL + " TEXT,"
                + CheckinImageColumns.THUMBNAIL_URL+" TEXT,"
                + CheckinImageColumns.CHECKIN_DISPLAY_ORDER +" TEXT,"
                + CheckinImageColumns.IMAGE_CHECKIN_ID + " INTEGER   "+References.CHECKIN_ID
            + ")");
        
        db.execSQL("CREATE TABLE " + Tables.CHECKIN_ASSOCIATION + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CheckinAssociationColumns.ASSOCIATION_ID + " INTEGER,"
                +CheckinAssociationColumns.NAME+ " TEXT,"
                +CheckinAssociationColumns.REASON+ " TEXT,"
                +CheckinAssociationColumns.TYPE_IMAGE_URL+ " TEXT,"
                +CheckinAssociationColumns.ITEM_ID+ " INTEGER,"
                + CheckinAssociationColumns.ASSOCIATION_CHECKIN_ID + " INTEGER   "+References.CHECKIN_ID
            + ")");
    
        
          // group_id is unique with REPLACE, so a group sent again overwrites its earlier name.
          db.execSQL("CREATE TABLE "+Tables.GROUP +" ( "
                 +BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT," 
                 +GroupsColumns.GROUP_ID+ " INTEGER, " 
                 +GroupsColumns.GROUP_NAME +" TEXT, " 
                 
                 + "UNIQUE ("
										 + GroupsColumns.GROUP_ID + " )"
												 + " ON CONFLICT REPLACE) ");
    
          
          // The pair of ids is not unique, so the same user can be linked to the same group more
          // than once.
          db.execSQL("CREATE TABLE " + Tables.USER_GROUP + " ("
                  + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                  + UserGroupColumns.GROUP_ID + " INTEGER " + References.GROUP_ID +","
                  + UserGroupColumns.GROUP_USER_ID + " INTEGER " + References.USER_ID
                  + ")");
    }
    /**
     * Builds the fts3 table sessions_search and an AFTER INSERT trigger on businesses, so each
     * business inserted afterward also gets a row in the search table.
     */
    private static void createBusinessSearch(SQLiteDatabase db) {
    	// Using the "porter" tokenizer for simple stemming, so that
        // "frustration" matches "frustrated".
	
    	 db.execSQL("CREATE VIRTUAL TABLE " + Tables.BUSINESS_SEARCH + " USING fts3("
                 + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                 + BusinessSearchColumns.BODY + " TEXT NOT NULL,"
                 + BusinessSearchColumns.TOPIC_ID + "TEXT NOT NULL, "
                 + BusinessSearchColumns.ITEM_ID
                 + " TEXT NOT NULL " + References.ITEM_ID+","
                 + "UNIQUE (" + BusinessSearchColumns.ITEM_ID + ") ON CONFLICT REPLACE,"
                 + "tokenize=porter"
                 + ")");

         // The VALUES order follows Qualified.BUSINESS_SEARCH: new.item_id, the body built by
         // Subquery.BUSINESS_BODY, then the topic id.
         db.execSQL("CREATE TRIGGER " + Triggers.BUSINESS_SEARCH_INSERT + " AFTER INSERT ON "
                 + Tables.BUSINESSES + " BEGIN"
                 + " INSERT INTO " + Qualified.BUSINESS_SEARCH
                 + "  VALUES(new." + BusinessesColumns.ITEM_ID
                 + ", " + Subquery.BUSINESS_BODY
                 + ", "+BusinessesColumns.TOPIC_ID
                 + ");"
                 + " END;");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any differing version pair clears the data. DROP TABLE IF EXISTS tolerates tables that
        // were never created, and dropping businesses also drops any triggers defined on it.
        if (newVersion != oldVersion) {
        
            Log.w(TAG, "Destroying old data during upgrade");

            db.execSQL("DROP TABLE IF EXISTS " + Tables.BUSINESSES);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ATTRIBUTES);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.TOPIC);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.BUSINESS_SEARCH);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.USER);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.SEARCH_SUGGEST);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ITEM_TIMINGS);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.BADGES);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.CHECKIN_IMAGES);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.CHECKIN);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.GROUP);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.CHECKIN_ASSOCIATION);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.USER_GROUP);

            // Recreates the schema from scratch in the same database, so the tables come back
            // empty.
            onCreate(db);
        }
    }
}
