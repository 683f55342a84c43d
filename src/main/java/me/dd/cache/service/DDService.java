/*
 * Runs one server call per start command on a background task and caches what it returns in the
 * content provider. The intent names a static ServerApi method and carries its arguments;
 * performGetData finds that method by reflection, calls it, and picks a storage path from the type
 * of the result. List results are usually written as one batch built by RemoteContentHandler,
 * while single objects are inserted directly and followed by change notifications. Progress goes
 * back through an optional ResultReceiver as running, error and finished codes, and the service
 * stops itself when the task ends.
 */
package me.dd.cache.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.ItemTiming;
import me.welretor.api.model.Topic;
import me.welretor.api.model.User;
import me.welretor.api.model.UserGroup;
import me.welretor.api.services.ResponseException;
import me.welretor.provider.DDProvider;

public class DDService extends Service {

    private static final String TAG = "DDService";

    public DDService() {
    }

    /**
     * Holds the task for the latest start command. Each start replaces it, and nothing here
     * cancels earlier tasks.
     */
    private ApiSyncer mApiSyncer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A new task is made for every start because an AsyncTask instance can be executed only
        // once.
        mApiSyncer = new ApiSyncer();
        mApiSyncer.execute(intent);

        // With START_STICKY the system may restart the service with a null intent; doInBackground
        // returns early in that case.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients reach the service only through start intents.
        return null;
    }

    /**
     * Callers must give the arguments in the order of the target method's parameters. Every
     * exception is left to the caller, ApiSyncer, which turns it into an error status. An empty
     * argument list resolves to a method with no parameters.
     */
    public <T> void performGetData(String methodName, ArrayList<Object> objArray) throws ResponseException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, RemoteException, Resources.NotFoundException, OperationApplicationException, IOException {

        ContentResolver mContentResolver = getContentResolver();

        String mAuthority = this.getResources().getString(R.string.provider_authority);

        Class<?>[] paramTypes = new Class[objArray.size()];

        int index = 0;

        // Boxed numbers are matched against primitive parameters of the ServerApi methods
        for (Object object : objArray) {

            if (object.getClass() == Integer.class) {
                paramTypes[index] = int.class;
            } else if (object.getClass() == Long.class) {
                paramTypes[index] = long.class;
            } else if (object.getClass() == Double.class) {
                paramTypes[index] = double.class;
            } else {
                paramTypes[index] = object.getClass();
            }

            index++;
        }

        // getMethod finds only public methods, and throws NoSuchMethodException when the name and
        // types do not match.
        Method method = ServerApi.class.getMethod(methodName, paramTypes);

        // The null receiver requires the method to be static. Exceptions thrown inside the API
        // method arrive wrapped in InvocationTargetException.
        T result = (T) method.invoke(null, objArray.toArray());

        // objType stays null for a null result, an empty list or an unrecognised type, and then
        // nothing is stored.
        SyncIntentService.ObjType objType = null;

        // Only the first element decides the type of the whole list.
        if (result instanceof List) {
            if (!((List<T>) result).isEmpty()) {

                if (((List<T>) result).get(0) instanceof Business)
                    objType = SyncIntentService.ObjType.BUSINESS_LIST;

                if (((List<T>) result).get(0) instanceof User)
                    objType = SyncIntentService.ObjType.USER_LIST;

                if (((List<T>) result).get(0) instanceof Checkin)
                    objType = SyncIntentService.ObjType.CHECKIN_LIST;

                if (((List<T>) result).get(0) instanceof UserGroup)
                    objType = SyncIntentService.ObjType.USER_GROUP;

                if (((List<T>) result).get(0) instanceof Topic)
                    objType = SyncIntentService.ObjType.TOPIC_LIST;

            }
        } else {

            if (result instanceof Business)
                objType = SyncIntentService.ObjType.BUSINESS;

            else if (result instanceof User)
                objType = SyncIntentService.ObjType.USER;
        }

        if (objType != null) {

            RemoteContentHandler mRemoteContentHandler = new RemoteContentHandler();

            Business mBusiness = null;
            User mUser = null;

            switch (objType) {
                case BUSINESS_LIST:
                    // The topic of the first business is used for the whole list, and that topic
                    // is fetched with a second server call before anything is written.
                    long topicId = ((List<Business>) result).get(0).getTopicId();

                    Topic topic = ServerApi.getTopicById(topicId);

                    mContentResolver.insert(DDProvider.TopicTable.CONTENT_URI, DDProvider.getContentValuesForTopic(topic));

                    // The batch runs in order. It first deletes the businesses cached for this
                    // topic, so a refresh replaces them instead of adding to them.
                    mContentResolver.applyBatch(mAuthority, mRemoteContentHandler.parseBusiness((List<Business>) result, topic));

                    break;
                case BUSINESS:
                    mBusiness = (Business) result;

                    long bTopicId = mBusiness.getTopicId();

                    Topic bTopic = ServerApi.getTopicById(bTopicId);

                    mContentResolver.insert(DDProvider.TopicTable.CONTENT_URI, DDProvider.getContentValuesForTopic(bTopic));

                    String resultItemId = String.valueOf(mBusiness.getItemId());

                    // The business row is written before its timings so that the timings can refer
                    // to its item id.
                    mContentResolver.insert(DDProvider.BusinessTable.buildItemUri(resultItemId), DDProvider.getContentValuesForBusiness(mBusiness));

                    for (ItemTiming it : mBusiness.getItemTimings()) {
                        mContentResolver.insert(DDProvider.ItemTimingsTable.CONTENT_URI, DDProvider.getContentValuesForTiming(it, mBusiness.getItemId()));
                    }

                    // Observers of this business's item URI are told to reload.
                    mContentResolver.notifyChange(DDProvider.BusinessTable.buildItemUri(resultItemId), null);

                    break;
                case TOPIC_LIST:

                    mContentResolver.applyBatch(mAuthority, mRemoteContentHandler.parseTopic((List<Topic>) result));

                    break;
                case USER_LIST:

                    boolean isUserGroup = false;

                    // A default of 1 is the id that the USER_GROUP case gives the synthetic "All"
                    // group. getUserInGroups passes its group id as the first argument, which must
                    // be a Long. getUserMatches uses 0, the id of "Your Matches". For any other
                    // method isUserGroup stays false, so the group id is never used.
                    Long groupId = 1l;

                    if (methodName.equalsIgnoreCase("getUserInGroups")) {
                        isUserGroup = true;
                        groupId = (Long) objArray.get(0);
                    }

                    if (methodName.equalsIgnoreCase("getUserMatches")) {
                        isUserGroup = true;
                        groupId = 0l;
                    }

                    // The batch holds a membership row ahead of each user row only when
                    // isUserGroup is true.
                    mContentResolver.applyBatch(mAuthority, mRemoteContentHandler.parseUser((List<User>) result, isUserGroup, groupId));

                    break;
                case USER:

                    mUser = (User) result;

                    mContentResolver.insert(DDProvider.UserTable.CONTENT_URI, DDProvider.getContentValuesForUser(mUser));

                    mContentResolver.notifyChange(DDProvider.UserTable.buildGetByUserId(String.valueOf(mUser.getUserId())), null);

                    break;
                case USER_GROUP:

                    List<UserGroup> groups = (List<UserGroup>) result;

                    // Synthetic groups go after the server's groups. "Your Matches" (id 0) is
                    // added only once the user has chosen a group, and "All" (id 1) is always
                    // added. Because the returned list is changed in place, it must support add.
                    UserGroup mGroupAll = new UserGroup();
                    mGroupAll.setName("All");
                    mGroupAll.setUserGroupId(1L);

                    if(StateManager.hasUserSelectedGroup(getApplication())) {
                        UserGroup mGroupYourMatches = new UserGroup();
                        mGroupYourMatches.setName("Your Matches");
                        mGroupYourMatches.setUserGroupId(0L);

                        groups.add(mGroupYourMatches);
                    }

                    groups.add(mGroupAll);

                    // Each group is inserted on its own, and the groups URI is notified after
                    // every insert.
                    for (UserGroup g : groups) {

                        mContentResolver.insert(DDProvider.GroupsTable.CONTENT_URI, DDProvider.getContentValuesForGroups(g));

                        mContentResolver.notifyChange(DDProvider.GroupsTable.CONTENT_URI, null);
                    }

                    break;

                case CHECKIN_LIST:
                    long startTimeInMillis = 0;

                    // Timing is measured only when DEBUG is set.
                    if (DEBUG) {
                        startTimeInMillis = System.currentTimeMillis();
                    }

                    List<Checkin> checkins = (List<Checkin>) result;

                    // Where the page number sits depends on each API method's parameters: index 1
                    // for the application-wide list, 5 for nearby and 2 for the others. The tag
                    // tells parseCheckins which cached set to clear on page 1. Other method names
                    // store nothing.
                    if (methodName.equalsIgnoreCase("getCheckinsInApplication")) {
                        int pageNumber = (Integer) objArray.get(1);
                        mContentResolver.applyBatch(mAuthority, mRemoteContentHandler.parseCheckins(checkins, "global", pageNumber));

                    } else if (methodName.equalsIgnoreCase("getCheckinsNearBy")) {
                        int pageNumber = (Integer) objArray.get(5);
                        mContentResolver.applyBatch(mAuthority, mRemoteContentHandler.parseCheckins(checkins, "local", pageNumber));

                    } else if (methodName.equalsIgnoreCase("getCheckinsByFriendsOfUserId")) {
                        int pageNumber = (Integer) objArray.get(2);
                        mContentResolver.applyBatch(mAuthority, mRemoteContentHandler.parseCheckins(checkins, "friend", pageNumber));
                        mContentResolver.notifyChange(DDProvider.CheckinsTable.buildCheckinByFreinds(), null);

                    } else if (methodName.equalsIgnoreCase("getCheckinsByItem")) {
                        long itemId = (Long) objArray.get(0);
                        int pageNumber = (Integer) objArray.get(2);
                        // The item id itself is passed as the tag. parseCheckins treats any tag
                        // that is not one of its known words as an item id.
                        mContentResolver.applyBatch(mAuthority, mRemoteContentHandler.parseCheckins(checkins, String.valueOf(itemId), pageNumber));
                        mContentResolver.notifyChange(DDProvider.CheckinsTable.buildCheckinByFreinds(), null);

                    } else if (methodName.equalsIgnoreCase("getCheckinsByUser")) {
                        int pageNumber = (Integer) objArray.get(2);
                        mContentResolver.applyBatch(mAuthority, mRemoteContentHandler.parseCheckins(checkins, "user", pageNumber));
                        mContentResolver.notifyChange(DDProvider.CheckinsTable.buildCheckinByFreinds(), null);

                    }

                    if (DEBUG) {
                        Log.d("DD", "Checkin Operation took  " + (System.currentTimeMillis() - startTimeInMillis));
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the server call off the main thread and reports to the caller's receiver. Its Boolean
     * result is always null and is never read.
     */
    class ApiSyncer extends AsyncTask<Intent, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Intent... params) {

            // This matches a sticky restart. No status is sent, but onPostExecute still stops the
            // service.
            if (params[0] == null)
                return null;

            // The receiver is optional, so every send is guarded.
            ResultReceiver receiver = params[0].getParcelableExtra(STATUS_RECEIVER);

            ArrayList<Object> objArrayList = (ArrayList<Object>) params[0].getSerializableExtra(METHOD_PARAM);

            String methodName = params[0].getStringExtra(METHOD_NAME);

            // A caller sees RUNNING first. On failure it sees ERROR with the message under
            // EXTRA_TEXT, and then FINISHED, because the catch blocks fall through to the final
            // send.
            if(receiver != null)
                receiver.send(STATUS_RUNNING, Bundle.EMPTY);

            try {

                performGetData(methodName, objArrayList);

            } catch (SecurityException e) {
                e.printStackTrace();

                Log.d(TAG, "SecurityException");

                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                if(receiver != null)
                    receiver.send(STATUS_ERROR, bundle);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "IllegalArgumentException");

                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                if(receiver != null)
                    receiver.send(STATUS_ERROR, bundle);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                Log.d(TAG, "NoSuchMethodException" + e.toString());

                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                if(receiver != null)
                    receiver.send(STATUS_ERROR, bundle);
            } catch (IllegalAccessException e) {
                Log.d(TAG, "IllegalAccessException");

                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                if(receiver != null)
                    receiver.send(STATUS_ERROR, bundle);
            } catch (InvocationTargetException e) {
                // The cause is the exception thrown by the ServerApi method that was called
                // through reflection.
                Log.d(TAG, e.toString() + "");
                Log.d(TAG, e.getCause().toString() + "");

                // For a server error, the bundle carries the cause's message rather than its
                // toString form. The message is copied into a new ResponseException, which is
                // caught at once.
                if (e.getCause() instanceof ResponseException) {
                    try {
                        throw new ResponseException(e.getCause().getMessage());
                    } catch (ResponseException e1) {
                        e1.printStackTrace();

                        Log.d(TAG, "ResponseException");

                        Bundle bundle = new Bundle();
                        bundle.putString(Intent.EXTRA_TEXT, e1.getMessage());
                        if(receiver != null)
                            receiver.send(STATUS_ERROR, bundle);
                    }
                } else {

                    String errorString = e.toString();

                    // When the application reports no network, the error text is replaced with an
                    // offline notice.
                    if(!((WelreTorApplication)getApplication()).checkNetworkService())
                    {
                        errorString = "The app is presently running in offline mode! Unable to refresh data";
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString(Intent.EXTRA_TEXT, errorString);
                    if(receiver != null)
                        receiver.send(STATUS_ERROR, bundle);
                }

            } catch (ResponseException e) {

                Log.d(TAG, "ResponseException");

                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                if(receiver != null)
                    receiver.send(STATUS_ERROR, bundle);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException");

                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                if(receiver != null)
                    receiver.send(STATUS_ERROR, bundle);
            } catch (Resources.NotFoundException e) {
                Log.d(TAG, "NotFoundException");

                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                if(receiver != null)
                    receiver.send(STATUS_ERROR, bundle);
            } catch (OperationApplicationException e) {
                Log.d(TAG, "OperationApplicationException");

                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                if(receiver != null)
                    receiver.send(STATUS_ERROR, bundle);
            } catch (IOException e) {
                Log.d(TAG, "IOException");

                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                if(receiver != null)
                    receiver.send(STATUS_ERROR, bundle);
            } finally {
                // The service is asked to stop as soon as the call ends, before FINISHED is sent.
                stopSelf();
            }

            if(receiver != null)
                receiver.send(STATUS_FINISHED, Bundle.EMPTY);

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);

            // This runs on the main thread after doInBackground, including after an early return
            // on a null intent.
            stopSelf();
        }
    }

    /**
     * Always false here, so the check-in timing log never runs.
     */
    private boolean DEBUG = false;

    /**
     * Result codes passed to ResultReceiver.send, in the order a caller receives them.
     */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_FINISHED = 3;
    /**
     * Intent extra key for the ResultReceiver.
     */
    public static final String STATUS_RECEIVER = "me.dd.cache.service";
    /**
     * Extra key for a serializable ArrayList holding the method's arguments in parameter order.
     */
    public static final String METHOD_PARAM = "method_param";
    public static final String METHOD_NAME = "method_name";

}
