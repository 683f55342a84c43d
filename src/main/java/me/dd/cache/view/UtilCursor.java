/*
 * Holds the column projections for the provider queries and their matching index constants, plus
 * small helpers that read one cursor row. In each interface the int constants are positions in its
 * own PROJECTION array, so the two must be changed together. The list fragments implement these
 * interfaces so they can use the constants without qualification. The helpers read item columns
 * through IItemsQuery indexes, so the cursor passed to them must use that projection.
 */
package me.dd.cache.view;

import android.database.Cursor;

public class UtilCursor {

    /**
     * Returns true only when both end and start are non-zero; any exception while reading, such as
     * an index out of range, gives false.
     */
    public static boolean hasTimigs(Cursor cursor) {
        boolean itemHasTimig = false;
        try {
            long end = cursor.getLong(IItemsQuery.ITEM_END_TIME);
            long start = cursor.getLong(IItemsQuery.ITEM_START_TIME);
            itemHasTimig = (end != 0 && start != 0);
        } catch (Exception e) {
        }
        return itemHasTimig;
    }

    /**
     * A display order of 0 counts as none; an exception while reading also gives false.
     */
    public static boolean hasDisplayOrder(Cursor cursor) {
        boolean hasDisplayOrder = false;
        try {
            int displayOrder = cursor.getInt(IItemsQuery.DISPLAY_ORDER);
            hasDisplayOrder = displayOrder!=0;
        } catch (Exception e) {
        }
        return hasDisplayOrder;
    }

    /**
     * Unlike the two helpers above, this one has no catch, so a cursor without that column index
     * throws instead of returning false.
     */
    public static boolean hasDescription(Cursor cursor) {
        String desctription = cursor.getString(IItemsQuery.DESCRIPTION);
        return desctription != null;
    }
    
    /**
     * Only exactly 1 is true, so 0, 2 and -1 are all false.
     */
    public static boolean getBoolanFromInt(int value){
    	
    	return value == 1;
    	
    }
    
    public interface ITopicsQuery {
        /**
         * Six columns; the constants below are their positions, 0 to 5.
         */
        String[] PROJECTION = {"topic._id", "subject_id", "topic_id", "name", "description", "image_url",};

        int _ID = 0;
        int SUBJECT_ID = 1;
        int TOPIC_ID = 2;
        int NAME = 3;
        int DESCRIPTION = 4;
        int IMAGE_URL = 5;

    }

    public static boolean hasSubjectDescription(Cursor cursor) {
        return false;
    }

    public static interface IGroupsQuery {
        /**
         * CUsersListFragment reads GROUP_ID and GROUP_NAME from the spinner's cursor, and the
         * spinner displays group_name.
         */
        String[] PROJECTION = {"_id", "group_id",
                "group_name"};

        int _ID = 0;
        int GROUP_ID = 1;
        int GROUP_NAME = 2;
    }

    public static interface IItemsQuery {

        /**
         * Twelve columns at positions 0 to 11, which the constants below must match.
         */
        String[] PROJECTION = {"businesses._id", "item_id",
                "topic_id", "name",
                "description", "image_url",
                "type_image_url",
                "startUTCDate", "endUTCDate",
                "user_fav", "booth_identifier", "display_order"};

        /**
         * The column index for the _ID column
         */
        int _ID = 0;

        /**
         * The column index for the ITEM_ID column
         */
        int ITEM_ID = 1;
        int TOPIC_ID = 2;
        /**
         * The column index for the NAME column
         */
        int NAME = 3;
        /**
         * The column index for the DESCRIPTION column
         */
        int DESCRIPTION = 4;

        /**
         * The column index for the IMAGE_URL column
         */
        int IMAGE_URL = 5;

        int TYPE_IMAGE_URL = 6;

        /**
         * These read startUTCDate and endUTCDate; hasTimigs needs both to be non-zero.
         */
        int ITEM_START_TIME = 7;
        int ITEM_END_TIME = 8;
        int IS_USER_FAV = 9;

        int BOOTH_IDENTIFIER = 10;
        /**
         * hasDisplayOrder reads this position.
         */
        int DISPLAY_ORDER = 11;
    }

    public static interface IUserQuery {
        /**
         * Nine columns at positions 0 to 8.
         */
        String[] PROJECTION = {"user._id", "user_id",
                "company", "first_name", "image_url",
                "last_name", "title", "user_name",
                "wants_message",};

        int _ID = 0;
        int USER_ID = 1;
        int COMPANY = 2;
        /**
         * CUsersListFragment sorts on this column and uses it for its sections.
         */
        int FIRST_NAME = 3;
        int IMAGE_URL = 4;
        int LAST_NAME = 5;
        int TITLE = 6;
        int USER_NAME = 7;
        int WANTS_MESSAGE = 8;
    }

    public static interface IUserDetailsQuery {
        /**
         * Nineteen columns at positions 0 to 18.
         */
        String[] PROJECTION = {"_id", "user_id",
                "city", "bio", "company",
                "email_address", "facebook_user_id",
                "first_name", "image_url",
                "is_oauth_connected_to_facebook",
                "is_oauth_connected_to_twitter", "is_disabled",
                "last_name", "phone", "registration_id",
                "title", "twitter_user_name",
                "user_name", "wants_message"};

        int _ID = 0;
        int USER_ID = 1;
        int CITY = 2;
        int BIO = 3;
        int COMPANY = 4;
        int EMAIL_ADDRESS = 5;
        int FACEBOOK_USER_ID = 6;
        int FIRST_NAME = 7;
        int IMAGE_URL = 8;
        int IS_CONNECTED_FACEBOOK = 9;
        int IS_CONNECTED_TWITTER = 10;
        int IS_DISABLED = 11;
        int LAST_NAME = 12;
        int PHONE = 13;
        int REGISTRATION_ID = 14;
        int TITLE = 15;
        int TWITTER_USER_NAME = 16;
        int USER_NAME = 17;
        int WANTS_MESSAGE = 18;
    }

    public static interface ICheckinQuery {

        /**
         * Mixes checkin and user columns, with some names qualified by table; sixteen columns at
         * positions 0 to 15.
         */
        String[] PROJECTION = {"checkin._id",
                "checkin_id", "checkin.user_id",
                "created", "current_user_like_this",
                "checkin.business_id", "notes",
                "num_of_comments", "num_of_likes",
                "user_name", "first_name", "last_name",
                "name", "user.image_url",
                "checkin_associations", "checkin_images"};

        int _ID = 0;
        int CHECKIN_ID = 1;
        int USER_ID = 2;
        int CREATED = 3;
        int CURRENTUSERLIKETHIS = 4;
        /**
         * Despite its name, ITEM_ID points at the checkin.business_id column.
         */
        int ITEM_ID = 5;
        int NOTES = 6;
        int NUMOFCOMMENTS = 7;
        int NUMOFLIKES = 8;
        int USER_NAME = 9;
        int FIRST_NAME = 10;
        int LAST_NAME = 11;
        int NAME = 12;
        int USER_IMAGE_URL = 13;
        int CHECKIN_ASSOCIATION = 14;
        int CHECKIN_IMAGES = 15;
    }

    public static interface ICheckinImagesQuery {

        /**
         * Five columns at positions 0 to 4.
         */
        String[] PROJECTION = {"checkin_images._id",
                "image_checkin_id",
                "checkin_image_url",
                "checkin_display_order", "thumbnail_url"};

        int _ID = 0;
        int CHECKIN_ID = 1;
        int CHECKIN_IMAGE_URL = 2;
        int DISPLAY_ORDER = 3;
        int THUMBNAIL_URL = 4;
    }

    public interface ICheckinConstants {
        public static final String LOCAL = "local";

        public static final String GLOBAL = "global";

        public static final String FRIEND = "friend";

        public static final String USER = "user";

    }

    public interface IGroupConstants {
        /**
         * CUsersListFragment compares these with a group's group_name, ignoring case, to pick
         * which sync to start.
         */
        public static final String ALL = "All";
        public static final String YOUR_MATCHES = "Your Matches";
    }
}
