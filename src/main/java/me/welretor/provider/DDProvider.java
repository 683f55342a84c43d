/*
 * Serves the app's local SQLite cache of businesses, item timings, topics, users, groups and
 * check-ins through content URIs. Each public entry point first calls initialize, which builds the
 * shared static UriMatcher from the authority string in app resources. It then switches on the
 * match code to pick a table, a join and a filter taken from path segments. The nested table
 * classes build matching URIs and MIME types from the same resources. Static helpers turn API
 * model objects into ContentValues rows, flattening images and associations into delimited strings
 * that the parse helpers split back apart.
 */
package me.welretor.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.Image;
import me.welretor.api.model.ItemTiming;
import me.welretor.api.model.Topic;
import me.welretor.api.model.User;
import me.welretor.api.model.UserGroup;
import me.welretor.api.services.ResponseException;

/**
 * Reads are raw SQL strings assembled in query; writes go through insertOrThrow, update and
 * delete. Every write notifies observers, so cursors from query, which register on their own URI,
 * requery after a change. insert and delete notify the URI they were given; update notifies the
 * base check-in URI.
 */
public class DDProvider extends ContentProvider {
    private static final String TAG = "BusinessProvider";
    private static final boolean DEBUG = false;

    /**
     * Authority read from resources by initialize; it stays null until the first call to getType,
     * query, insert, update or delete on this instance.
     */
    private String content_authority;
    /**
     * Created in onCreate. Every entry point gets its database from this helper, and applyBatch
     * relies on insert, update and delete reaching the same helper so they run inside its
     * transaction.
     */
    private DataBaseHelper mOpenHelper;

    /**
     * Match codes returned by sUriMatcher, grouped by table: 100s for businesses, topics and
     * timings, 200s for users and groups, 300s for check-ins. Each code is a case in at least one
     * of getType, query, insert, delete or update.
     */
    private static final int BUSINESS_LIST = 100;
    private static final int BUSINESS = 101;
    private static final int TOPIC = 102;
    private static final int BUSINESS_SEARCH = 103;
    private static final int ITEM_TIMINGS = 104;
    private static final int TOPIC_BY_SUBJECT = 105;
    private static final int TOPIC_SEARCH = 106;
    private static final int USER_ID = 202;
    private static final int SEARCH_SUGGEST = 800;
    private static final int USER_SEARCH = 201;
    private static final int USER_LIST = 200;
    private static final int GROUPS = 203;
    private static final int USER_GROUPS = 204;
    private static final int USER_IN_GROUPS = 205;
    private static final int CHECKINS_USER = 300;
    private static final int CHECKINS = 302;
    private static final int CHECKIN_ITEM = 301;
    private static final int CHECKIN_IMAGE = 303;
    private static final int CHECKIN_ASSOCIATIONS = 304;
    private static final int CHECKIN_FRIENDS = 305;
    private static final int CHECKIN_LOCAL = 306;

    /**
     * Path segments shared by buildUriMatcher and the URI builders in the nested table classes, so
     * a URI built by a table class lands on the pattern registered for it.
     */
    private static final String PATH_CHECKIN_IMAGE = "checkin_image";
    private static final String PATH_CHEKIN = "checkin";
    private static final String PATH_CHECKIN_ASSOCIATIONS = "checkin_associations";
    private static final String PATH_USER = "user";
    private static final String PATH_BUSINESS = "business";
    private static final String PATH_TOPIC = "topic";
    private static final String PATH_BADGE = "badge";
    private static final String PATH_SUBJECT = "subject";
    private static final String PATH_SEARCH = "search";
    private static final String PATH_ITEM_TIMING = "item_timing";
    private static final String PATH_GROUP = "group";
    private static final String PATH_USER_GROUP = "user_group";
    private static final String PATH_FRIEND = "friends";
    private static final String PATH_LOCAL = "local";

    // The URI Matcher used by this content provider.
    private static UriMatcher sUriMatcher;

    private static UriMatcher buildUriMatcher(String content_authority) {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = content_authority;

        matcher.addURI(authority, PATH_BUSINESS + "/" + PATH_TOPIC + "/#", BUSINESS_LIST);
        matcher.addURI(authority, PATH_BUSINESS + "/*", BUSINESS);
        matcher.addURI(authority, PATH_TOPIC + "/" + PATH_SUBJECT + "/#/" + PATH_SEARCH + "/*",
                TOPIC_SEARCH);
        matcher.addURI(authority, PATH_TOPIC + "/" + PATH_SUBJECT + "/#", TOPIC_BY_SUBJECT);
        matcher.addURI(authority, PATH_TOPIC, TOPIC);
        matcher.addURI(authority, PATH_ITEM_TIMING, ITEM_TIMINGS);
        matcher.addURI(authority, PATH_BUSINESS + "/" + PATH_TOPIC + "/#/" + PATH_SEARCH + "/*",
                BUSINESS_SEARCH);
        matcher.addURI(authority, "user/search/*", USER_SEARCH);
        matcher.addURI(authority, "user/groups/#", USER_IN_GROUPS);
        matcher.addURI(authority, "user/*", USER_ID);
        matcher.addURI(authority, PATH_USER, USER_LIST);
        matcher.addURI(authority, PATH_CHEKIN + "/" + PATH_USER + "/*", CHECKINS_USER);
        matcher.addURI(authority, PATH_CHEKIN + "/" + PATH_BUSINESS + "/*", CHECKIN_ITEM);
        matcher.addURI(authority, PATH_CHECKIN_IMAGE, CHECKIN_IMAGE);
        matcher.addURI(authority, PATH_CHECKIN_ASSOCIATIONS, CHECKIN_ASSOCIATIONS);
        matcher.addURI(authority, PATH_CHEKIN + "/" + PATH_LOCAL, CHECKIN_LOCAL);
        matcher.addURI(authority, PATH_CHEKIN + "/" + PATH_FRIEND, CHECKIN_FRIENDS);
        matcher.addURI(authority, PATH_CHEKIN, CHECKINS);
        matcher.addURI(authority, PATH_GROUP, GROUPS);
        matcher.addURI(authority, PATH_USER_GROUP, USER_GROUPS);
        // Path used by the search dialog for suggestions; query answers it with a null cursor.
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);

        return matcher;
    }

    /**
     * Creates only the database helper and returns true to report the provider as loaded. The URI
     * matcher is not built here because it needs the authority from the application's static
     * resources; initialize fetches that lazily on each entry point's first call.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        mOpenHelper = new DataBaseHelper(context);

        return true;
    }

    /**
     * Maps a URI to the MIME strings held by the table classes. Collection codes give
     * CONTENT_TYPE; the single-business and single-user codes give CONTENT_ITEM_TYPE. Codes with
     * no case here, such as TOPIC, ITEM_TIMINGS, CHECKIN_IMAGE, CHECKIN_ASSOCIATIONS and
     * SEARCH_SUGGEST, throw UnsupportedOperationException.
     */
    @Override
    public String getType(Uri uri) {
        initialize();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case BUSINESS_LIST:
                return BusinessTable.CONTENT_TYPE;
            case BUSINESS:
                return BusinessTable.CONTENT_ITEM_TYPE;
            case BUSINESS_SEARCH:
                return BusinessTable.CONTENT_TYPE;
            case USER_LIST:
                return UserTable.CONTENT_TYPE;
            case GROUPS:
                return GroupsTable.CONTENT_TYPE;
            case USER_GROUPS:
                return UserGroupsTable.CONTENT_TYPE;
            case TOPIC_BY_SUBJECT:
                return TopicTable.CONTENT_TYPE;
            case TOPIC_SEARCH:
                return TopicTable.CONTENT_TYPE;
            case USER_IN_GROUPS:
                return UserTable.CONTENT_TYPE;
            case USER_ID:
                return UserTable.CONTENT_ITEM_TYPE;
            case USER_SEARCH:
                return UserTable.CONTENT_TYPE;
            case CHECKINS_USER:
                return CheckinsTable.CONTENT_TYPE;
            case CHECKINS:
                return CheckinsTable.CONTENT_TYPE;
            // checkin/business/<id> names every check-in tagged with that id, so it reports the
            // collection type rather than an item type.
            case CHECKIN_ITEM:
                return CheckinsTable.CONTENT_TYPE;
            case CHECKIN_FRIENDS:
                return CheckinsTable.CONTENT_TYPE;
            case CHECKIN_LOCAL:
                return CheckinsTable.CONTENT_TYPE;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Builds SQL per match code instead of using the caller's filter. selection and selectionArgs
     * are overwritten or ignored in every case, so only URI segments filter rows. The projection
     * goes through getColumsfromProj, so it must be non-null except for USER_SEARCH. Where a case
     * appends order by, the caller's sortOrder is inserted verbatim and must be a valid SQL
     * ordering term. Each cursor registers for notifications on the queried URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        initialize();
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        final int match = sUriMatcher.match(uri);
        Cursor returnCursor;

        switch (match) {
            case BUSINESS_SEARCH:
                // Path business/topic/<topicId>/search/<query>: segment 2 is the topic id and
                // segment 4 the search text. Example: business/topic/12/search/pizza gives topicId
                // 12 and likeQuery %pizza%. That text is matched anywhere in the description or
                // name of businesses in topic 12.
                List<String> segments = uri.getPathSegments();
                String topicId = segments.get(2);
                String query = segments.get(4);

                if (topicId == null) {
                    return null;
                }

                String colums = getColumsfromProj(projection);

                // The parentheses keep the OR inside the topic filter. Without them AND binds
                // tighter than OR, and name matches from every topic would be returned.
                selection = BusinessTable.TOPIC_ID + "=  ?" + " AND " + "( ";
                selection = selection + BusinessTable.DESCRIPTION + " LIKE ?" +
                " OR " + BusinessTable.NAME + " LIKE ?" + " )";
                String likeQuery = "%" + query + "%";

                // The left outer join keeps businesses that have no item_timings row, with nulls
                // in the timing columns. DISTINCT folds identical rows, but when the projection
                // includes timing columns, a business with several timings still yields one row
                // per timing.
                final String SQL_BUSINESS_SEARCH = "Select distinct " + colums +
                " FROM businesses LEFT OUTER JOIN item_timings ON businesses.item_id = item_timings.timing_item_id where " +
                        selection + " order by " + sortOrder;
                returnCursor = db.rawQuery(SQL_BUSINESS_SEARCH, new String[] {topicId, likeQuery, likeQuery });
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            case BUSINESS:
                // Here topicId holds the last segment of business/<itemId>, and it is compared
                // with item_id, not topic_id.
                topicId = uri.getLastPathSegment();
                selection = BusinessTable.ITEM_ID + " = ?";

                colums = getColumsfromProj(projection);

                final String SQL_GET_BUSINESS = "SELECT distinct " + colums +
                        " FROM businesses LEFT OUTER JOIN item_timings ON businesses.item_id = item_timings.timing_item_id where " +
                        selection;
                returnCursor = db.rawQuery(SQL_GET_BUSINESS, new String[] {topicId });
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            // The sort order comes from the topic row rather than the caller: the topic's
            // title_tags value is read and mapped through getSortOrder. If no topic row exists,
            // getString on the empty cursor throws, and the caller's sortOrder is mapped instead.
            // A null from either source gives name COLLATE NOCASE. Example: title_tags
            // Chronological gives order by startUTCDate ASC, which works because the join brings
            // in item_timings columns.
            case BUSINESS_LIST:
                topicId = uri.getLastPathSegment();
                if (topicId == null) {
                    return null;
                }
                String name = null;
                Cursor cursor = db.query("topic",
                new String[] {TopicTable.TITLE_TAGS
                }, TopicTable.TOPIC_ID + " = ?",
                new String[] {topicId }, null, null, null);
                try {
                    cursor.moveToFirst();
                    name = cursor.getString(0);
                } catch (Exception e) {
                    name = sortOrder;
                } finally {
                    // Closed in finally so the lookup cursor is released whether or not a row was
                    // read.
                    cursor.close();
                }
                if (name != null) {
                    name = getSortOrder(name);
                } else
                    name = BusinessTable.NAME + " COLLATE NOCASE";

                selection = BusinessTable.TOPIC_ID + " = ?";
                // sortOrder now holds the whole clause, leading order by included, because the SQL
                // below appends it without adding one.
                sortOrder = " order by " + name;
                colums = getColumsfromProj(projection);

                final String SQL_BUSINESS_LIST = "SELECT Distinct " + colums +
                        " FROM businesses LEFT OUTER JOIN item_timings ON businesses.item_id = item_timings.timing_item_id where " +
                        selection + sortOrder;
                Log.d("DD", "business query " + SQL_BUSINESS_LIST);
                returnCursor = db.rawQuery(SQL_BUSINESS_LIST, new String[] {topicId });
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            // Topics of one subject, from topic/subject/<subjectId>, ordered by the caller's
            // sortOrder.
            case TOPIC_BY_SUBJECT:
                String subjectId = uri.getLastPathSegment();
                selection = TopicTable.SUBJECT_ID + " = ?";
                colums = getColumsfromProj(projection);
                final String SQL_GET_TOPIC_BY_SUBJECTID = "SELECT distinct " + colums +
                        " FROM topic where " + selection + " order by " + sortOrder;
                returnCursor = db.rawQuery(SQL_GET_TOPIC_BY_SUBJECTID, new String[] {subjectId });
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            // Same shape as BUSINESS_SEARCH: segments 2 and 4 of
            // topic/subject/<subjectId>/search/<query> give the subject and the text. The
            // parenthesised OR stays inside the subject filter.
            case TOPIC_SEARCH:
                segments = uri.getPathSegments();
                subjectId = segments.get(2);
                query = segments.get(4);

                if (subjectId == null) {
                    return null;
                }

                colums = getColumsfromProj(projection);
                selection = TopicTable.SUBJECT_ID + "=  ?" + " AND " + "( ";
                selection = selection + TopicTable.DESCRIPTION + " LIKE ?" +
                " OR " + TopicTable.NAME + " LIKE ?" + " )";
                likeQuery = "%" + query + "%";

                final String SQL_SEARCH_TOPIC_BY_SUBJECTID = "Select distinct " + colums +
                        " FROM topic where " + selection + " order by " + sortOrder;
                returnCursor = db.rawQuery(SQL_SEARCH_TOPIC_BY_SUBJECTID, new String[] {subjectId, likeQuery, likeQuery });
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            // Path user/search/<query>: the text at segment 2 is matched anywhere in title, first
            // name, last name or company. So user/search/an matches a first name Dana or a company
            // Andes. Unlike the other cases this uses db.query, which accepts a null projection
            // (meaning all columns) and a null sortOrder.
            case USER_SEARCH:
                segments = uri.getPathSegments();
                query = segments.get(2);
                likeQuery = "%" + query + "%";
                selection = UserTable.TITLE + " LIKE ?" +
                        " OR " + UserTable.FIRST_NAME + " LIKE ?" +
                        " OR " + UserTable.LAST_NAME + " LIKE ?" +
                        " OR " + UserTable.COMPANY + " LIKE ?";
                returnCursor = db.query(
                "user", projection, selection,
                        new String[] {likeQuery, likeQuery, likeQuery, likeQuery }, null, null, sortOrder);
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            // No suggestions are served here; the caller receives a null cursor.
            case SEARCH_SUGGEST:
                returnCursor = null;
                break;

            // Single user by user_id, from user/<id>. No order by is added, so sortOrder is
            // ignored.
            case USER_ID:
                String userID = uri.getLastPathSegment();
                selection = UserTable.USER_ID + " = ?";
                colums = getColumsfromProj(projection);
                final String SQL_SEARCH_USER_BY_ID = "SELECT distinct " + colums +
                        " FROM user where " + selection;
                returnCursor = db.rawQuery(SQL_SEARCH_USER_BY_ID, new String[] {userID });
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);

                break;

            // Whole user table; sortOrder must be supplied because it follows order by directly.
            case USER_LIST:
                colums = getColumsfromProj(projection);
                final String SQL_GET_USER_LIST = "SELECT distinct " + colums +
                        " FROM user order by " + sortOrder;
                returnCursor = db.rawQuery(SQL_GET_USER_LIST, null);
                Log.d("DD", "user list query " + SQL_GET_USER_LIST);
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            // Users in one group, from user/groups/<groupId>. The join pairs each user with their
            // user_group rows, and the filter keeps rows whose group_id equals the segment. A user
            // with no group gets a null group_id from the outer join and never passes the filter.
            case USER_IN_GROUPS:
                String groupId = uri.getLastPathSegment();

                colums = getColumsfromProj(projection);
                selection = Joins.USER_JOIN_USER_GROUPS + " where " + "user_group.group_id" +
                        " = ?";

                final String SQL_GET_USER_IN_GROUP = "SELECT distinct " + colums +
                        " FROM " + selection + " order by " + sortOrder;

                returnCursor = db.rawQuery(SQL_GET_USER_IN_GROUP, new String[] {groupId });
                Log.d("DD", "user in group query for group id " + groupId);
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            // The tag column holds either a feed name (global, friend, local) or an id. This case
            // reads the rows whose tag equals the last segment of checkin/user/<id>, joined to
            // their user and business.
            case CHECKINS_USER:
                String id = uri.getLastPathSegment();
                selection = "checkin." + CheckinsTable.TAG + " = ?";
                colums = getColumsfromProj(projection);

                String SQL_GET_ALL_CHECKINS_USERS = "SELECT distinct " + colums + " FROM " +
                Joins.CHECKIN_JOIN_USER_JOIN_BUSINESS + " where " + selection +
                        " order by " + sortOrder;
                returnCursor = db.rawQuery(SQL_GET_ALL_CHECKINS_USERS, new String[] {id });
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            // Same join and tag filter as CHECKINS_USER, here with the id from
            // checkin/business/<id>.
            case CHECKIN_ITEM:
                id = uri.getLastPathSegment();
                selection = CheckinsTable.TAG + " = ?";
                colums = getColumsfromProj(projection);

                String SQL_GET_ALL_CHECKINS = "SELECT distinct " + colums + " FROM " +
                Joins.CHECKIN_JOIN_USER_JOIN_BUSINESS + " where " + selection +
                        " order by " + sortOrder;
                Log.d("DD", "Checkin item query " + SQL_GET_ALL_CHECKINS);
                returnCursor = db.rawQuery(SQL_GET_ALL_CHECKINS, new String[] {id });
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            // All groups from group_app, ordered by the caller's sortOrder, for example
            // GroupsTable.DEFAULT_SORT.
            case GROUPS:
                colums = getColumsfromProj(projection);
                final String SQL_GET_ALL_USER_GROUPS = "SELECT distinct " + colums +
                        " FROM group_app order by " + sortOrder;
                returnCursor = db.rawQuery(SQL_GET_ALL_USER_GROUPS, null);
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            // Global feed: rows tagged global, joined to their user and business so one cursor
            // carries author and place columns. The tag is a literal in the SQL, so no arguments
            // are bound.
            case CHECKINS:
                selection = CheckinsTable.TAG + " = 'global'";
                colums = getColumsfromProj(projection);
                final String SQL_GET_ALL_CHECKINS_GLOBAL = "SELECT distinct " + colums + " FROM " +
                Joins.CHECKIN_JOIN_USER_JOIN_BUSINESS + " where " + selection +
                        " order by " + sortOrder;
                returnCursor = db.rawQuery(SQL_GET_ALL_CHECKINS_GLOBAL, null);
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            case CHECKIN_FRIENDS:
                selection = CheckinsTable.TAG + " = 'friend'";
                colums = getColumsfromProj(projection);
                final String SQL_GET_ALL_CHECKINS_FRIENDS = "SELECT distinct " + colums + " FROM " +
                Joins.CHECKIN_JOIN_USER_JOIN_BUSINESS + " where " + selection +
                        " order by " + sortOrder;
                returnCursor = db.rawQuery(SQL_GET_ALL_CHECKINS_FRIENDS, null);
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            // Local feed; unlike the other feed queries it selects without DISTINCT, so every
            // joined row is returned as stored.
            case CHECKIN_LOCAL:
                selection = CheckinsTable.TAG + " = 'local'";
                colums = getColumsfromProj(projection);
                final String SQL_GET_ALL_CHECKINS_LOCAL = "SELECT  " + colums + " FROM " +
                Joins.CHECKIN_JOIN_USER_JOIN_BUSINESS + " where " + selection +
                        " order by " + sortOrder;
                returnCursor = db.rawQuery(SQL_GET_ALL_CHECKINS_LOCAL, null);
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            default:
                throw new IllegalArgumentException("unsupported uri: " + uri);
        }

        return returnCursor;
    }

    /**
     * Inserts one row into the table chosen by the match code and notifies observers of the given
     * URI. insertOrThrow raises SQLException on a constraint violation instead of returning -1, so
     * the failure reaches the caller; only the CHECKINS case catches it. Most cases return the
     * table's content URI with the new rowid appended.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        initialize();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri returnUri;
        switch (match) {
            // A business URI names its row by item_id, so the returned URI is rebuilt from the
            // item_id in values, not from the rowid. Example: item_id 42 returns business/42, so
            // values must include item_id.
            case BUSINESS:
                long _id = db.insertOrThrow("businesses", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = BusinessTable.buildItemUri(values.getAsString(BusinessTable.ITEM_ID));
                break;

            case BUSINESS_LIST:
                _id = db.insertOrThrow("businesses", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(BusinessTable.CONTENT_URI, _id);
                break;

            case ITEM_TIMINGS:
                // Timing rows only feed the business joins; this notifies observers of the
                // item_timing URI, not the business URIs.
                _id = db.insertOrThrow("item_timings", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(ItemTimingsTable.CONTENT_URI, _id);
                break;

            case TOPIC:
                _id = db.insertOrThrow("topic", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(TopicTable.CONTENT_URI, _id);
                break;

            // Inserting through topic/subject/<id> writes the same topic table. The subject id is
            // not copied from the path, so it must already be in values.
            case TOPIC_BY_SUBJECT:
                _id = db.insertOrThrow("topic", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(TopicTable.CONTENT_URI, _id);
                break;

            // As with topics, the id segment of user/<id> is not used; the row's user_id comes
            // from values.
            case USER_ID:
                _id = db.insertOrThrow("user", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(UserTable.CONTENT_URI, _id);
                break;

            case USER_LIST:
                _id = db.insertOrThrow("user", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(UserTable.CONTENT_URI, _id);
                break;

            case GROUPS:
                _id = db.insertOrThrow("group_app", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(GroupsTable.CONTENT_URI, _id);
                break;

            case USER_GROUPS:
                _id = db.insertOrThrow("user_group", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(UserGroupsTable.CONTENT_URI, _id);
                break;

            case CHECKINS_USER:
                _id = db.insertOrThrow("checkin", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(CheckinsTable.CONTENT_URI, _id);
                break;

            // Insert-or-update for the global feed: if insertOrThrow hits a constraint, the
            // existing row with the same checkin_id is updated in place. In that branch _id is the
            // affected-row count from db.update, so the returned URI ends in that count, e.g.
            // checkin/1, rather than in a rowid.
            case CHECKINS:
                try {
                    _id = db.insertOrThrow("checkin", null, values);
                } catch (SQLiteConstraintException e) {
                    _id = db.update("checkin", values,
                            "checkin_id = ?",
                            new String[] {values.getAsString(CheckinColumns.CHECKIN_ID) });
                }
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(CheckinsTable.CONTENT_URI, _id);
                break;

            // The new rowid is appended to the incoming checkin/business/<id> URI, giving e.g.
            // checkin/business/42/7. The other cases append to a table content URI instead.
            case CHECKIN_ITEM:
                _id = db.insertOrThrow("checkin", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(uri, _id);
                break;

            case CHECKIN_FRIENDS:
                _id = db.insertOrThrow("checkin", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(CheckinsTable.CONTENT_URI, _id);
                break;

            case CHECKIN_LOCAL:
                _id = db.insertOrThrow("checkin", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(CheckinsTable.CONTENT_URI, _id);
                break;

            case CHECKIN_IMAGE:
                // One row per image in the separate checkin_images table, alongside the CSV copy
                // kept in the check-in row itself.
                _id = db.insertOrThrow("checkin_images", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(ImagesTable.CONTENT_URI, _id);
                break;

            case CHECKIN_ASSOCIATIONS:
                _id = db.insertOrThrow("checkin_associations", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                returnUri = ContentUris.withAppendedId(CheckinAssociationsTable.CONTENT_URI, _id);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return returnUri;
    }

    /**
     * Deletes by URI alone: the caller's selection is ignored, and rows are chosen by topic id or
     * check-in tag. For the three fixed feeds the clause has no placeholders, so selectionArgs
     * must be null or empty. Observers of the given URI are notified even when no row was removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        initialize();
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsDeleted;

        switch (sUriMatcher.match(uri)) {
            // Removes every business whose topic_id equals the last segment of
            // business/topic/<topicId>.
            case BUSINESS_LIST:
                String topicId = uri.getLastPathSegment();

                rowsDeleted = db.delete("businesses",
                        BusinessTable.TOPIC_ID + " = ?",
                        new String[] {topicId });
                break;

            case CHECKIN_ITEM:
                String tag = uri.getLastPathSegment();

                rowsDeleted = db.delete("checkin",
                        CheckinsTable.TAG + " = ?",
                        new String[] {tag });
                break;

            // Per-user check-ins are stored with the user id as their tag, so this deletes by tag
            // exactly as CHECKIN_ITEM does.
            case CHECKINS_USER:
                String userId = uri.getLastPathSegment();

                rowsDeleted = db.delete("checkin",
                        CheckinsTable.TAG + " = ?",
                        new String[] {userId });
                break;

            case CHECKINS:
                rowsDeleted = db.delete("checkin",
                        CheckinsTable.TAG + " = 'global'",
                        selectionArgs);
                break;

            case CHECKIN_FRIENDS:
                rowsDeleted = db.delete("checkin",
                        CheckinsTable.TAG + " = 'friend'",
                        selectionArgs);
                break;

            case CHECKIN_LOCAL:
                rowsDeleted = db.delete("checkin",
                        CheckinsTable.TAG + " = 'local'",
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /**
     * Updates check-in rows using the caller's own selection and arguments. The URI only picks the
     * table and adds no tag filter, so the selection alone decides which rows change. Observers
     * are notified on the base checkin URI, the parent of every feed path, rather than on the URI
     * passed in.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        initialize();
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int returnCount;
        switch (match) {
            case CHECKIN_FRIENDS:
                returnCount = db.update("checkin", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(CheckinsTable.CONTENT_URI, null);
                break;
            case CHECKIN_LOCAL:
                returnCount = db.update("checkin", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(CheckinsTable.CONTENT_URI, null);
                break;
            case CHECKINS:
                returnCount = db.update("checkin", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(CheckinsTable.CONTENT_URI, null);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return returnCount;
    }

    /**
     * Runs all operations in one transaction. Each apply calls back into this provider's insert,
     * update or delete, which reach the same helper's database on this thread and so join the open
     * transaction. If any operation throws, setTransactionSuccessful is skipped and endTransaction
     * in finally rolls back every earlier operation. The results array is handed to each apply so
     * a later operation can refer back to an earlier result.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fetches a topic's businesses through ServerApi and stores each through insert on its
     * business/<itemId> URI. A ResponseException from the API propagates before anything is
     * written. Inserts run without a surrounding transaction, so an SQLException partway through
     * stops the loop and leaves the earlier rows in place.
     */
    public void performGetItemsInTopic(int topicId)
            throws ResponseException {
        List<Business> listBusiness = ServerApi.getItemsInTopic(topicId, 500, 1);

        if (!listBusiness.isEmpty()) {
            for (Business business : listBusiness) {
                ContentValues mCv = getContentValuesForBusiness(business);
                insert(BusinessTable.buildItemUri(String.valueOf(business.getItemId())), mCv);
            }
        }
    }

    /**
     * Same insert loop as performGetItemsInTopic, for a list the caller already holds. An empty
     * list writes nothing; each row notifies its own business URI.
     */
    public void insertItemList(List<Business> listBusiness) {

        for (Business business : listBusiness) {
            ContentValues mCv = getContentValuesForBusiness(business);
            insert(BusinessTable.buildItemUri(String.valueOf(business.getItemId())), mCv);
        }
    }

    /**
     * Fetches one business and stores it; a null result writes nothing.
     */
    public void performGetItemsById(int itemId)
            throws ResponseException {
        Business business = ServerApi.getItemById(itemId);
        if (business != null) {
            ContentValues mCv = getContentValuesForBusiness(business);
            insert(BusinessTable.buildItemUri(String.valueOf(business.getItemId())), mCv);

        }
    }

    /**
     * Maps a Business onto business-table columns; timings go separately into item_timings through
     * getContentValuesForTiming. The topic id comes from the object itself, so a business inserted
     * through buildItemUri still appears in the topic list that BUSINESS_LIST filters on.
     */
    public static ContentValues getContentValuesForBusiness(Business business) {
        ContentValues cv = new ContentValues();

        cv.put(BusinessTable.NAME, business.getName());
        cv.put(BusinessTable.DESCRIPTION, business.getDescription());
        cv.put(BusinessTable.CITY, business.getCity());
        cv.put(BusinessTable.STATE, business.getState());
        cv.put(BusinessTable.IMAGE_URL, business.getImageUrl());
        cv.put(BusinessTable.TYPE_IMAGE_URL, business.getTypeImageUrl());
        cv.put(BusinessTable.ITEM_ID, business.getItemId());
        cv.put(BusinessTable.LATITUDE, business.getLatitude());
        cv.put(BusinessTable.LONGITUDE, business.getLongitude());
        cv.put(BusinessTable.TOPIC_ID, business.getTopicId());
        cv.put(BusinessTable.USER_FAV, business.isCurrentUserFavorite());
        cv.put(BusinessTable.BOOTH_IDENTIFIER, business.getBoothIdentifier());
        cv.put(BusinessTable.DISPLAY_ORDER, business.getDisplayOrder());

        return cv;
    }

    /**
     * Flattens associations into name+COMMA+itemId+HASH+ per entry, keeping only name and item id.
     * Example: Cafe with item 5 and Bar with item 9 give Cafe+COMMA+5+HASH+Bar+COMMA+9+HASH+. A
     * null or empty list gives an empty string. Names must not contain either marker, or
     * getListAssociationFromCsv splits them apart.
     */
    public static String getCsvFromListAssociations(List<CheckInAssociation> checkInAssociations) {

        StringBuilder associationBuilder = new StringBuilder();
        if (checkInAssociations != null && checkInAssociations.size() != 0) {
            for (CheckInAssociation checkInAssociation : checkInAssociations) {

                associationBuilder.append(checkInAssociation.getName());
                associationBuilder.append("+COMMA+");
                associationBuilder.append(checkInAssociation.getItemId());
                associationBuilder.append("+HASH+");
            }
        }
        return associationBuilder.toString();
    }

    /**
     * Flattens images into displayOrder+COMMA+thumbnail+COMMA+url; for each image. Example: order
     * 1 with t.jpg and u.jpg gives 1+COMMA+t.jpg+COMMA+u.jpg; and an empty list gives an empty
     * string. URLs must not contain ; or +COMMA+, since getListImageFromCsv splits on both.
     */
    public static String getCsvFromListImages(List<Image> checkinImages) {

        StringBuilder imagesBuilder = new StringBuilder();
        if (checkinImages != null && checkinImages.size() != 0) {
            for (Image image : checkinImages) {
                imagesBuilder.append(image.getDisplayOrder());
                imagesBuilder.append("+COMMA+");
                imagesBuilder.append(image.getThumbnailUrl());
                imagesBuilder.append("+COMMA+");
                imagesBuilder.append(image.getUrl());
                imagesBuilder.append(";");
            }
        }
        return imagesBuilder.toString();
    }

    /**
     * Reverses getCsvFromListImages and adds each parsed image to the given checkin, which is also
     * the return value. String.split drops the empty piece after the trailing ;, so
     * 1+COMMA+t+COMMA+u; yields exactly one image. A non-numeric order throws
     * NumberFormatException, and a row with fewer than three fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Checkin getListImageFromCsv(String csvImages, Checkin checkin) {

        if (csvImages != null && !"".equals(csvImages)) {
            String imageRow[] = csvImages.split(";");

            for (int i = 0; i < imageRow.length; i++) {

                Image image = new Image();

                // + is a regex quantifier, so the marker is escaped to be matched literally.
                String imageColums[] = imageRow[i].split("\\+COMMA\\+");

                image.setDisplayOrder(Integer.valueOf(imageColums[0]));
                image.setThumbnailUrl(imageColums[1]);
                image.setUrl(imageColums[2]);

                checkin.addImage(image);

            }
        }

        return checkin;
    }

    /**
     * Reverses getCsvFromListAssociations into a new list, which is empty for null or empty input.
     * The stored text first goes through Html.fromHtml, so HTML entities in names come back as
     * plain characters before splitting. Example: Cafe+COMMA+5+HASH+ becomes one association named
     * Cafe with item id 5. Reason and type image are not in the string, so they are not restored.
     */
    public static List<CheckInAssociation> getListAssociationFromCsv(String csvAssociations) {
        List<CheckInAssociation> listCheckInAssociations = new ArrayList<CheckInAssociation>();

        if (csvAssociations != null && !"".equals(csvAssociations)) {
            String associationRow[] = Html.fromHtml(csvAssociations).toString().split("\\+HASH\\+");

            for (int i = 0; i < associationRow.length; i++) {
                CheckInAssociation mCheckInAssociation = new CheckInAssociation();

                String checkinAssociationColums[] = associationRow[i].split("\\+COMMA\\+");

                mCheckInAssociation.setName(checkinAssociationColums[0]);
                mCheckInAssociation.setItemId(Integer.valueOf(checkinAssociationColums[1]));

                listCheckInAssociations.add(mCheckInAssociation);
            }
        }

        return listCheckInAssociations;
    }

    /**
     * Builds a check-in row under the given tag, which decides where it is listed: global, friend
     * or local, or an id for the per-user and per-item lists. created is stored as the long from
     * getTime, so CheckinsTable.DEFAULT_SORT_ALPHA puts the newest first. Business and user must
     * be non-null; their ids fill business_id and user_id, the keys the check-in join uses.
     */
    public static ContentValues getContentValueForCheckin(Checkin checkin, String tag) {
        ContentValues cv = new ContentValues();

        cv.put(CheckinsTable.CHECKIN_ID, checkin.getCheckInId());
        cv.put(CheckinsTable.CREATED, checkin.getCreated().getTime());
        cv.put(CheckinsTable.NOTES, checkin.getNotes());
        cv.put(CheckinsTable.CURRENTUSERLIKETHIS, checkin.getCurrentUserLikesThis());
        cv.put(CheckinsTable.NUMOFCOMMENTS, checkin.getNumOfComments());
        cv.put(CheckinsTable.NUMOFLIKES, checkin.getNumOfLikes());
        cv.put(CheckinsTable.ITEM_ID, checkin.getBusiness().getItemId());
        cv.put(CheckinsTable.USER_ID, checkin.getUser().getUserId());
        cv.put(CheckinsTable.TAG, tag);
        cv.put(CheckinsTable.CHECKIN_ASSOCIATIONS,
                getCsvFromListAssociations(checkin.getCheckInAssociations()));
        cv.put(CheckinsTable.CHECKIN_IMAGES, getCsvFromListImages(checkin.getImages()));

        return cv;
    }

    /**
     * The item id is passed separately because it is stored as timing_item_id, the key the
     * business join matches to businesses.item_id. Start and end are stored as the longs from
     * getTime, so the Chronological order compares them numerically.
     */
    public static ContentValues getContentValuesForTiming(ItemTiming mItemTiming, int itemId) {

        ContentValues cv = new ContentValues();

        cv.put(ItemTimingsTable.ITEM_ID, itemId);
        cv.put(ItemTimingsTable.END_TIME, mItemTiming.getEndTime().getTime());
        cv.put(ItemTimingsTable.START_TIME, mItemTiming.getStartTime().getTime());
        return cv;
    }

    /**
     * Topic row; its title_tags value later chooses the sort order of the topic's business list in
     * query.
     */
    public static ContentValues getContentValuesForTopic(Topic topic)

    {
        ContentValues cv = new ContentValues();

        cv.put(TopicTable.NAME, topic.getName());
        cv.put(TopicTable.TOPIC_ID, topic.getTopicId());
        cv.put(TopicTable.SUBJECT_ID, topic.getSubjectId());
        cv.put(TopicTable.DESCRIPTION, topic.getDescription());
        cv.put(TopicTable.TITLE_TAGS, topic.getTitleTags());
        cv.put(TopicTable.IMAGE_URL, topic.getImageUrl());

        return cv;
    }

    /**
     * User row keyed by user_id, the column the check-in and group joins match against. Boolean
     * fields such as is_disabled go in as Boolean values, which SQLite stores as 1 or 0.
     */
    public static ContentValues getContentValuesForUser(User user) {

        ContentValues cv = new ContentValues();
        cv.put(UserTable.USER_ID, user.getUserId());
        cv.put(UserTable.USER_NAME, user.getUserName());
        cv.put(UserTable.FIRST_NAME, user.getFirstName());
        cv.put(UserTable.LAST_NAME, user.getLastName());
        cv.put(UserTable.IS_DISABLED, user.isDisabled());
        cv.put(UserTable.IMAGE_URL, user.getImageUrl());
        cv.put(UserTable.EMAIL_ADDRESS, user.getEmailAddress());
        cv.put(UserTable.WANTS_MESSAGE, user.isWantsMessage());
        cv.put(UserTable.TITLE, user.getTitle());
        cv.put(UserTable.COMPANY, user.getCompany());
        cv.put(UserTable.PHONE, user.getPhone());
        cv.put(UserTable.CITY, user.getCity());
        cv.put(UserTable.FACEBOOK_USER_ID, user.getFacebookUserId());
        cv.put(UserTable.TWITTER_USER_NAME, user.getTwitterUserName());
        cv.put(UserTable.IS_CONNECTED_FACEBOOK, user.isOAuthConnectedToFacebook());
        cv.put(UserTable.IS_CONNECTED_TWITTER, user.isOAuthConnectedToTwitter());
        cv.put(UserTable.BIO, user.getBio());
        cv.put(UserTable.REGISTRATION_ID, user.getRegistrationId());
        return cv;
    }

    /**
     * Row for checkin_images, keyed by image_checkin_id so it stays distinct from
     * checkin.checkin_id.
     */
    public static ContentValues getContentForCheckinImages(Image image, int checkinId) {
        ContentValues cv = new ContentValues();
        cv.put(ImagesTable.CHECKIN_ID, checkinId);
        cv.put(ImagesTable.THUMBNAIL_URL, image.getThumbnailUrl());
        cv.put(ImagesTable.CHECKIN_IMAGE_URL, image.getUrl());
        cv.put(ImagesTable.DISPLAY_ORDER, image.getDisplayOrder());
        return cv;
    }

    /**
     * Row for checkin_associations; unlike the CSV form it also keeps reason and type image URL.
     */
    public static ContentValues getContentForCheckinAssociation(
            CheckInAssociation checkInAssociation, int checkinId) {
        ContentValues cv = new ContentValues();
        cv.put(CheckinAssociationsTable.CHECKIN_ID, checkinId);
        cv.put(CheckinAssociationsTable.ITEM_ID, checkInAssociation.getItemId());
        cv.put(CheckinAssociationsTable.NAME, checkInAssociation.getName());
        cv.put(CheckinAssociationsTable.REASON, checkInAssociation.getReason());
        cv.put(CheckinAssociationsTable.TYPE_IMAGE_URL, checkInAssociation.getTypeImageUrl());
        return cv;
    }

    /**
     * Group row for group_app, written with literal column names rather than names from the column
     * interfaces.
     */
    public static ContentValues getContentValuesForGroups(UserGroup userGroup)

    {
        ContentValues cv = new ContentValues();

        cv.put("group_id", userGroup.getUserGroupId());
        cv.put("group_name", userGroup.getName());

        return cv;
    }

    /**
     * Link row tying a user to a group. USER_IN_GROUPS joins user.user_id to group_user_id and
     * filters on group_id, so both must be set for the user to appear.
     */
    public static ContentValues getContentValuesForUserGroups(int userId, long groupId)

    {
        ContentValues cv = new ContentValues();

        cv.put("group_id", groupId);
        cv.put("group_user_id", userId);
        return cv;
    }

    /**
     * Builds the authority and the shared static matcher on first use; once both are non-null,
     * later calls return at once. The matcher is static but the authority is per instance, so a
     * new provider instance rebuilds the matcher once. The application's static resources must be
     * set before the first call.
     */
    protected void initialize()
    {
        if (content_authority == null || sUriMatcher == null)
        {
            Resources resources = WelreTorApplication.resources;
            content_authority = resources.getString(R.string.provider_authority);
            sUriMatcher = buildUriMatcher(content_authority);
        }
    }

    /**
     * Maps a sort keyword to an ORDER BY term, ignoring case; any other value gives name COLLATE
     * NOCASE. Example: chronological gives startUTCDate ASC, and DisplayOrder gives display_order
     * ASC. The argument must be non-null.
     */
    protected String getSortOrder(String sortOrder)
    {
        if (sortOrder.equalsIgnoreCase("Alphabetical"))
            return BusinessColumns.NAME + " COLLATE NOCASE";
        else if (sortOrder.equalsIgnoreCase("Chronological"))
            return ItemsTimingColums.START_TIME + " ASC";
        else if (sortOrder.equalsIgnoreCase("DisplayOrder"))
            return BusinessColumns.DISPLAY_ORDER + " ASC ";
        else
            return BusinessColumns.NAME + " COLLATE NOCASE";
    }

    /**
     * Joins the projection into a comma-separated SELECT list: size counts the entries still to
     * write, so no comma follows the last one. Example: {name, city, item_id} gives
     * name,city,item_id, and an empty array gives an empty string. The array must be non-null.
     * Over joins, a column present in more than one table, such as image_url in user and
     * businesses, needs a table prefix.
     */
    protected String getColumsfromProj(String[] projection)
    {
        StringBuilder sBuilder = new StringBuilder();
        int size = projection.length;
        for (String proj : projection)
        {
            sBuilder.append(proj);
            if (size != 1)
                sBuilder.append(",");
            size--;
        }
        return sBuilder.toString();
    }

    /**
     * Column names of the topic table, used by the TOPIC queries and getContentValuesForTopic.
     */
    interface TopicColumns {
        String TOPIC_ID = "topic_id";
        String NAME = "name";
        String TITLE_TAGS = "title_tags";
        String IMAGE_URL = "image_url";
        String SUBJECT_ID = "subject_id";
        String DESCRIPTION = "description";
    }

    /**
     * Column names of the user table, read by USER_SEARCH and USER_ID and filled by
     * getContentValuesForUser; points and rank are not set by that helper.
     */
    interface UserColumns {

        String USER_ID = "user_id";
        String POINTS = "points";
        String FIRST_NAME = "first_name";
        String USER_NAME = "user_name";
        String LAST_NAME = "last_name";
        String IMAGE_URL = "image_url";
        String TITLE = "title";
        String COMPANY = "company";
        String EMAIL_ADDRESS = "email_address";
        String PHONE = "phone";
        String IS_DISABLED = "is_disabled";
        String WANTS_MESSAGE = "wants_message";
        String RANK = "rank";
        String CITY = "city";
        String FACEBOOK_USER_ID = "facebook_user_id";
        String TWITTER_USER_NAME = "twitter_user_name";
        String IS_CONNECTED_FACEBOOK = "is_oauth_connected_to_facebook";
        String IS_CONNECTED_TWITTER = "is_oauth_connected_to_twitter";
        String BIO = "bio";
        String REGISTRATION_ID = "registration_id";
    }

    /**
     * Columns of item_timings. Naming the item key timing_item_id keeps it apart from
     * businesses.item_id, so unqualified names in the business joins stay unambiguous.
     */
    interface ItemsTimingColums {

        String START_TIME = "startUTCDate";
        String END_TIME = "endUTCDate";
        String ITEM_ID = "timing_item_id";
    }

    /**
     * Columns of the businesses table. The last four are declared here but not filled by
     * getContentValuesForBusiness.
     */
    interface BusinessColumns {
        // Actual column names for the query
        String ITEM_ID = "item_id";
        String NAME = "name";
        String DESCRIPTION = "description";
        String CITY = "city";
        String STATE = "state";
        String IMAGE_URL = "image_url";
        String TYPE_IMAGE_URL = "type_image_url";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String TOPIC_ID = "topic_id";
        String USER_FAV = "user_fav";
        String BOOTH_IDENTIFIER = "booth_identifier";
        String DISPLAY_ORDER = "display_order";

        String FREQUENT_DISPLAY_ORDER = "frequent_display_order";
        String AVERAGE_RATING = "average_rating";
        String CURRENT_USER_RATING = "current_user_rating";
        String DISTANCE = "distance";
    }

    /**
     * Prefixed ATTR_ where a name would clash: BusinessTable implements both this interface and
     * BusinessColumns, and two inherited NAME fields would make BusinessTable.NAME an ambiguous
     * reference.
     */
    interface AttributeColumns {
        String ATTRIBUTE_ID = "attribute_id";
        String ATTR_NAME = "name";
        String ATTR_DESCRIPTION = "description";
        String RENDER_CONTROL = "render_control";
        String DATA_TYPE = "data_type";
        String IS_REQUIRED = "is_required";
        String LAST_UPDATED_VALUE = "last_updated_value";
        String DEFAULT_VALUE = "default_value";
        String MAX_VALUE = "max_value";
        String MIN_VALUE = "min_value";
    }

    /**
     * Badge column names, used by BadgesTable for its display-order sort.
     */
    interface BadgesColumns {
        String NAME = "name";
        String DESCRIPTION = "description";
        String IMAGE_URL = "image_url";
        String IMAGE_URL_2X = "image_url_2x";
        String DISPLAY_ORDER = "display_order";
        String CHECKIN_ID = "checkin_id";
        String STICKER_ID = "sticker_id";
        String CREATED = "created";

    }

    /**
     * The check-in key is named association_checkin_id so it does not collide with
     * checkin.checkin_id when the tables are joined.
     */
    interface CheckinAssociationColumns {
        String ASSOCIATION_ID = "association_id";
        String NAME = "name";
        String TYPE_IMAGE_URL = "type_image_url";
        String REASON = "reason";
        String ITEM_ID = "item_id";
        String CHECKIN_ID = "association_checkin_id";
    }

    /**
     * Image columns carry checkin-specific names (checkin_display_order, image_checkin_id), so
     * they do not collide with display_order and checkin_id from other tables.
     */
    interface ChekinImageColumns {
        String DISPLAY_ORDER = "checkin_display_order";
        String THUMBNAIL_URL = "thumbnail_url";
        String CHECKIN_IMAGE_URL = "checkin_image_url";
        String CHECKIN_ID = "image_checkin_id";
    }

    /**
     * business_id is the check-in's link to businesses.item_id, and tag decides which feed or
     * per-id list a row belongs to.
     */
    interface CheckinColumns {
        String CHECKIN_ID = "checkin_id";
        String USER_ID = "user_id";
        String ITEM_ID = "business_id";
        String NUMOFCOMMENTS = "num_of_comments";
        String CREATED = "created";
        String NUMOFLIKES = "num_of_likes";
        String CURRENTUSERLIKETHIS = "current_user_like_this";
        String NOTES = "notes";
        String TAG = "tag";
        String CHECKIN_IMAGES = "checkin_images";
        String CHECKIN_ASSOCIATIONS = "checkin_associations";
    }

    /**
     * FROM clauses for multi-table reads. All are left outer joins, so every row of the first
     * table appears even without a partner, with nulls in the partner's columns.
     */
    interface Joins {
        String BUSINESS_JOIN_ITEM_TIMINGS = "businesses LEFT OUTER JOIN item_timings ON businesses.item_id = item_timings.timing_item_id";
        String CHECKIN_JOIN_USER_JOIN_BUSINESS = "checkin LEFT OUTER JOIN user ON checkin.user_id = user.user_id LEFT OUTER JOIN businesses ON checkin.business_id = businesses.item_id";
        String USER_JOIN_USER_GROUPS = "user LEFT OUTER JOIN user_group ON user.user_id = user_group.group_user_id";
    }

    /**
     * Contract for the businesses table: URI builders that match the patterns in buildUriMatcher,
     * plus MIME types. These fields are read from resources when the class is first loaded, so the
     * application's static resources must be set before any code touches the class.
     */
    public static class BusinessTable implements BusinessColumns, AttributeColumns, BaseColumns {

        static Resources resources = WelreTorApplication.resources;
        public static final String CONTENT_AUTHORITY = resources
                .getString(R.string.provider_authority);

        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BUSINESS)
                .build();

        public static final String CONTENT_TYPE = resources
                .getString(R.string.provider_businesses_mimeType_dir);

        public static final String CONTENT_ITEM_TYPE = resources
                .getString(R.string.provider_businesses_mimeType_item);

        /**
         * Ordering terms for query's sortOrder. COLLATE NOCASE places Apple and apple together
         * instead of after every uppercase name.
         */
        public static final String DEFAULT_SORT_ALPHA = BusinessColumns.NAME + " COLLATE NOCASE";
        public static final String DISPLAY_ORDER_SORT = BusinessColumns.DISPLAY_ORDER + " ASC ";

        // These public static functions are URI builders for doing various queries on business

        /**
         * Url to search/query for a subset of the business table.
         */
        public static Uri buildSearchUri(String topicId, String query) {
            // Example: topic 12 and query pizza give business/topic/12/search/pizza, matched as
            // BUSINESS_SEARCH. appendPath encodes the query, so spaces and slashes stay inside one
            // segment.
            return CONTENT_URI.buildUpon().appendPath(PATH_TOPIC).appendPath(topicId)
                    .appendPath(PATH_SEARCH).appendPath(query).build();
        }

        /**
         * business/<itemId>, matched as BUSINESS both for reading one business and for inserting
         * it.
         */
        public static Uri buildItemUri(String itemId) {
            return CONTENT_URI.buildUpon().appendPath(itemId).build();

        }

        /**
         * True when the first segment is business and the fourth is search, as in
         * business/topic/12/search/pizza. The path needs at least one segment, since the first is
         * read before the size check.
         */
        public static boolean isBusinessSearch(Uri uri) {
            List<String> segments = uri.getPathSegments();
            if (PATH_BUSINESS.equals(segments.get(0)) && segments.size() >= 4
                    && PATH_SEARCH.equals(segments.get(3))) {
                return true;
            }
            return false;
        }

        /**
         * business/topic/<topicId>, matched as BUSINESS_LIST; delete on it clears that topic's
         * businesses.
         */
        public static Uri buildGetByTopicUri(String topicId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_TOPIC).appendPath(topicId).build();
        }

    }

    /**
     * Contract for the topic table: search and by-subject URI builders plus MIME types, loaded
     * from resources like BusinessTable.
     */
    public static class TopicTable implements TopicColumns, BaseColumns {

        public static final String DEFAULT_SORT_ALPHA = TopicColumns.NAME + " COLLATE NOCASE";

        static Resources resources = WelreTorApplication.resources;

        public static final String CONTENT_AUTHORITY = resources
                .getString(R.string.provider_authority);

        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TOPIC)
                .build();

        public static final String CONTENT_TYPE = resources
                .getString(R.string.provider_topic_mimeType_dir);

        public static final String CONTENT_ITEM_TYPE = resources
                .getString(R.string.provider_topic_mimeType_item);

        /**
         * topic/subject/<subjectId>/search/<query>, matched as TOPIC_SEARCH; the subject id must
         * be numeric to fit the # segment.
         */
        public static Uri buildTopicSearchUri(String subjectId, String query) {
            return CONTENT_URI.buildUpon().appendPath(PATH_SUBJECT).appendPath(subjectId)
                    .appendPath(PATH_SEARCH).appendPath(query).build();
        }

        /**
         * Mirrors isBusinessSearch for topic/subject/<id>/search/<query>; it needs at least one
         * path segment.
         */
        public static boolean isTopicSearch(Uri uri) {
            List<String> segments = uri.getPathSegments();

            if (PATH_TOPIC.equals(segments.get(0)) && segments.size() >= 4
                    && PATH_SEARCH.equals(segments.get(3))) {
                return true;
            }
            return false;
        }

        public static Uri buildItemUri(String topicId) {
            return CONTENT_URI.buildUpon().appendPath(topicId).build();

        }

        /**
         * topic/subject/<subjectId>, matched as TOPIC_BY_SUBJECT.
         */
        public static Uri buildGetBySubjectId(String subjectId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_SUBJECT).appendPath(subjectId)
                    .build();
        }

    }

    /**
     * Contract for the user table: search, by-id and by-group URI builders plus MIME types.
     */
    public static class UserTable implements UserColumns, BaseColumns {

        /**
         * NOCASE ignores letter case, while plain ASC compares raw characters. So Bob sorts before
         * alice under NEW_DEFAULT_SORT_ALPHA but after it here.
         */
        public static final String DEFAULT_SORT_ALPHA = UserColumns.FIRST_NAME + " COLLATE NOCASE";
        public static final String NEW_DEFAULT_SORT_ALPHA = UserColumns.FIRST_NAME + " ASC";

        static Resources resources = WelreTorApplication.resources;

        public static final String CONTENT_AUTHORITY = resources
                .getString(R.string.provider_authority);

        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER)
                .build();

        public static final String CONTENT_TYPE = resources
                .getString(R.string.provider_users_mimeType_dir);

        public static final String CONTENT_ITEM_TYPE = resources
                .getString(R.string.provider_users_mimeType_item);

        public static Uri buildSearchUri(String query) {
            return CONTENT_URI.buildUpon().appendPath(PATH_SEARCH).appendPath(query).build();
        }

        /**
         * user/<userId>, matched as USER_ID.
         */
        public static Uri buildGetByUserId(String userId) {
            return CONTENT_URI.buildUpon().appendPath(userId).build();
        }

        /**
         * user/groups/<groupId>; the group id must be numeric to fit the # pattern of
         * USER_IN_GROUPS.
         */
        public static Uri buildGetUserInGroup(String groupId) {
            return CONTENT_URI.buildUpon().appendPath("groups").appendPath(groupId).build();
        }

        /**
         * True for user/search/...; the path needs at least two segments, since both are read.
         */
        public static boolean isUserSearch(Uri uri) {
            List<String> segments = uri.getPathSegments();
            if (PATH_SEARCH.equals(segments.get(1)) && PATH_USER.equals(segments.get(0))) {
                return true;
            }
            return false;

        }

    }

    /**
     * Contract for group_app, with its column names taken from DataBaseHelper.GroupsColumns.
     */
    public static class GroupsTable implements DataBaseHelper.GroupsColumns, BaseColumns {

        /**
         * Sort term for GROUPS queries, ordering groups by their id.
         */
        public static final String DEFAULT_SORT = "group_id";

        static Resources resources = WelreTorApplication.resources;

        public static final String CONTENT_AUTHORITY = resources
                .getString(R.string.provider_authority);

        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_GROUP)
                .build();

        public static final String CONTENT_TYPE = resources
                .getString(R.string.provider_groups_mimeType_dir);

        public static final String CONTENT_ITEM_TYPE = resources
                .getString(R.string.provider_groups_mimeType_item);

    }

    /**
     * Contract for user_group link rows; insert on its URI adds one user-to-group link.
     */
    public static class UserGroupsTable implements DataBaseHelper.UserGroupColumns, BaseColumns {

        static Resources resources = WelreTorApplication.resources;

        public static final String CONTENT_AUTHORITY = resources
                .getString(R.string.provider_authority);

        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_USER_GROUP).build();

        public static final String CONTENT_TYPE = resources
                .getString(R.string.provider_usergroups_mimeType_dir);

        public static final String CONTENT_ITEM_TYPE = resources
                .getString(R.string.provider_usergroups_mimeType_item);
    }

    /**
     * Contract for the checkin table. Its URI builders produce the per-id and per-feed paths that
     * query and delete turn into tag filters.
     */
    public static class CheckinsTable implements CheckinColumns, BaseColumns {

        /**
         * created holds a getTime long, so descending order lists the newest check-in first.
         */
        public static final String DEFAULT_SORT_ALPHA = CheckinColumns.CREATED + " DESC";

        static Resources resources = WelreTorApplication.resources;

        public static final String CONTENT_AUTHORITY = resources
                .getString(R.string.provider_authority);

        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CHEKIN)
                .build();

        public static final String CONTENT_TYPE = resources
                .getString(R.string.provider_checkin_mimeType_dir);

        public static final String CONTENT_ITEM_TYPE = resources
                .getString(R.string.provider_checkin_mimeType_item);

        /**
         * checkin/user/<userId>, matched as CHECKINS_USER, whose rows carry the user id as their
         * tag.
         */
        public static Uri buildCheckinsByUserId(String userId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_USER).appendPath(userId).build();
        }

        /**
         * checkin/business/<itemId>, matched as CHECKIN_ITEM, whose rows carry the item id as
         * their tag.
         */
        public static Uri buildCheckinsByItemId(String itemId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_BUSINESS).appendPath(itemId).build();
        }

        /**
         * checkin/local, matched as CHECKIN_LOCAL, which reads rows tagged local.
         */
        public static Uri buildCheckinByLocal() {
            return CONTENT_URI.buildUpon().appendPath(PATH_LOCAL).build();
        }

        /**
         * checkin/friends, matched as CHECKIN_FRIENDS, which reads rows tagged friend.
         */
        public static Uri buildCheckinByFreinds() {
            return CONTENT_URI.buildUpon().appendPath(PATH_FRIEND).build();
        }

    }

    /**
     * Contract for checkin_images, one row per image; the provider routes only inserts to it.
     */
    public static class ImagesTable implements ChekinImageColumns, BaseColumns {
        public static final String DEFAULT_SORT_ALPHA = ImagesTable.DISPLAY_ORDER
                + " ASC";

        static Resources resources = WelreTorApplication.resources;

        public static final String CONTENT_AUTHORITY = resources
                .getString(R.string.provider_authority);

        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CHECKIN_IMAGE)
                .build();

    }

    /**
     * Contract for checkin_associations, one row per association; the provider routes only inserts
     * to it.
     */
    public static class CheckinAssociationsTable implements CheckinAssociationColumns, BaseColumns {

        public static final String DEFAULT_SORT_ALPHA = CheckinAssociationsTable.NAME + " ASC";

        static Resources resources = WelreTorApplication.resources;

        public static final String CONTENT_AUTHORITY = resources
                .getString(R.string.provider_authority);

        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CHECKIN_ASSOCIATIONS).build();
    }

    /**
     * Contract for badges, sorted by display order by default.
     */
    public static class BadgesTable implements BadgesColumns, BaseColumns {
        public static final String DEFAULT_SORT_ALPHA = BadgesColumns.DISPLAY_ORDER + " ASC";

        static Resources resources = WelreTorApplication.resources;

        public static final String CONTENT_AUTHORITY = resources
                .getString(R.string.provider_authority);

        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BADGE).build();

    }

    /**
     * Contract for item_timings. Rows are inserted through ITEM_TIMINGS and read only through the
     * business joins.
     */
    public static class ItemTimingsTable implements ItemsTimingColums, BaseColumns {

        public static final String DEFAULT_SORT_ALPHA = ItemTimingsTable.START_TIME + " ASC";

        static Resources resources = WelreTorApplication.resources;

        public static final String CONTENT_AUTHORITY = resources
                .getString(R.string.provider_authority);

        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_ITEM_TIMING)
                .build();

    }

}
