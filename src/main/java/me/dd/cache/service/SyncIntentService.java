/*
 * Runs one static ServerApi method, chosen by name from an Intent, and stores what it returns in
 * the local content provider. onHandleIntent reads the optional ResultReceiver, the method name
 * and the argument list from extras, reports STATUS_RUNNING and calls performGetData. Any
 * exception it catches becomes a STATUS_ERROR carrying a message under Intent.EXTRA_TEXT, and
 * STATUS_FINISHED follows. performGetData finds the method by reflection from the runtime classes
 * of the arguments. It then classifies the result by its type, or by its first element's type for
 * lists, and writes rows and sends change notifications for that kind. As an IntentService, it
 * handles queued requests one at a time on a worker thread.
 */
package me.dd.cache.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.os.Bundle;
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
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.ItemTiming;
import me.welretor.api.model.Topic;
import me.welretor.api.model.User;
import me.welretor.api.model.UserGroup;
import me.welretor.api.services.ResponseException;
import me.welretor.provider.DDProvider;

public class SyncIntentService extends IntentService {
	private static final String TAG = "SyncService";

	/**
	 * Result codes sent to the receiver: RUNNING before any work, ERROR at most once when a caught
	 * exception occurs, and FINISHED at the end.
	 */
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_FINISHED = 3;
	/**
	 * Extra key under which the caller passes its ResultReceiver; it is a key, not a status value.
	 */
	public static final String STATUS_RECEIVER = "me.dd.cache.service";
	private static final boolean DEBUG = true;

	/**
	 * Extra keys: METHOD_NAME names a static ServerApi method, and METHOD_PARAM holds a
	 * serializable ArrayList of its arguments in parameter order.
	 */
	public static final String METHOD_NAME = "method_name";
	public static final String METHOD_PARAM = "method_param";

	/**
	 * Kinds of result performGetData can recognise; the chosen value selects the switch branch
	 * that persists the result.
	 */
	public enum ObjType {
		BUSINESS, USER_LIST, USER, BADGE, CHECKIN_LIST, LEADERBOARD, BUSINESS_LIST, USER_GROUP, TOPIC_LIST
	}

	public SyncIntentService() {
		// IntentService uses this name for its worker thread.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final ResultReceiver receiver = intent.getParcelableExtra(STATUS_RECEIVER);
		// Unchecked cast; the list must be present, because performGetData reads its size before
		// doing anything else.
		ArrayList<Object> objArray = (ArrayList<Object>) intent.getSerializableExtra(METHOD_PARAM);
		if (receiver != null) {
			// The receiver is optional, so every send is guarded by a null check.
			receiver.send(STATUS_RUNNING, Bundle.EMPTY);
		}

		String methodName = intent.getStringExtra(METHOD_NAME);

		// Every catch below sends the exception text as STATUS_ERROR and then falls through, so a
		// listener gets ERROR followed by FINISHED.
		try {
			performGetData(methodName, objArray);
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.d("DD", "SecurityException");
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}

		} catch (IllegalArgumentException e) {
			Log.d("DD", "IllegalArgumentException");
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (ResponseException e) {
			Log.d("DD", "ResponseException");
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.d("DD", "NoSuchMethodException" + e.toString());
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}

		} catch (IllegalAccessException e) {
			Log.d("DD", "IllegalAccessException");
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (InvocationTargetException e) {
			// Wraps whatever the invoked ServerApi method threw; when checkNetworkService returns
			// false, the generic text is swapped for the offline message shown to the listener.
			Log.d("DD", "InvocationTargetException" + e.toString());
			String errorString = e.toString();
			if(!((WelreTorApplication)getApplication()).checkNetworkService())
				errorString = "The app is presently running in offline mode! Unable to refresh data";
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, errorString);
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}

		} catch (RemoteException e) {
			Log.d("DD", "RemoteException");
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (Resources.NotFoundException e) {
			Log.d("DD", "NotFoundException");
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (OperationApplicationException e) {
			Log.d("DD", "OperationApplicationException");
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (IOException e) {
			Log.d("DD", "IOException");
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		}
		// Reached after success and after any caught exception, so listeners can always treat
		// FINISHED as the end of the request.
		if (receiver != null) {
			receiver.send(STATUS_FINISHED, Bundle.EMPTY);
		}
	}

	/**
	 * T only types the reflective result before it is classified; nothing in the method depends on
	 * what the caller binds it to.
	 */
	public <T> void performGetData(String methodName, ArrayList<Object> objArray) throws ResponseException,
			SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, RemoteException, Resources.NotFoundException, OperationApplicationException,
			IOException {
		ContentResolver mContentResolver = getContentResolver();
		// Authority used only by the batched check-in writes below.
		String mAuthority = getResources().getString(R.string.provider_authority);
		ObjType objType = null;
		// Boxed numbers are looked up as primitive parameter types on ServerApi
		Class[] argTypes = new Class[objArray.size()];
		int index = 0;
		// Example: arguments [Long 5, Integer 2] give the types (long, int). The matching
		// ServerApi method must therefore declare primitive parameters, and a Long argument never
		// matches a Long parameter. Other arguments use their exact runtime class, so a parameter
		// declared as List will not match an ArrayList argument. A null element would fail at
		// getClass.
		for (Object object : objArray) {
			if (object.getClass() == Integer.class) {
				argTypes[index] = int.class;
			} else if (object.getClass() == Long.class) {
				argTypes[index] = long.class;
			} else if (object.getClass() == Double.class) {
				argTypes[index] = double.class;
			} else {
				argTypes[index] = object.getClass();
			}
			index++;
		}

		// getMethod finds only public methods with exactly these parameter types, and invoke with
		// a null target requires the method to be static; invoke unboxes the wrapped numbers.
		Method method = ServerApi.class.getMethod(methodName, argTypes);
		T result = (T) method.invoke(null, objArray.toArray());

		// A list is classified by element 0 alone. An empty list leaves objType null, so nothing
		// is stored and the request still ends with FINISHED.
		if (result instanceof List<?>) {
			if (!(((List<?>) result).isEmpty())) {
				if (((List<?>) result).get(0) instanceof Business)
					objType = ObjType.BUSINESS_LIST;

				if (((List<?>) result).get(0) instanceof User)
					objType = ObjType.USER_LIST;

				if (((List<?>) result).get(0) instanceof Checkin)
					objType = ObjType.CHECKIN_LIST;

				if (((List<?>) result).get(0) instanceof UserGroup)
					objType = ObjType.USER_GROUP;

				if (((List<?>) result).get(0) instanceof Topic)
					objType = ObjType.TOPIC_LIST;
			}
		} else {
			if (result instanceof Business)
				objType = ObjType.BUSINESS;
			else if (result instanceof User)
				objType = ObjType.USER;
		}

		if (objType != null) {
			// The handler is used only by the check-in branch to build batched operations.
			RemoteContentHandler mRemoteContentHandler = new RemoteContentHandler();
			switch (objType) {
			case BUSINESS_LIST:
				// The topic id comes from the first business, and every business in the list is
				// filed under that topic. The topic is fetched with a second server call and
				// inserted first, before any business row.
				long topicId = ((Business) ((List<?>) result).get(0)).getTopicId();
				Topic topic = ServerApi.getTopicById(topicId);
				mContentResolver = getContentResolver();
				mContentResolver.insert(DDProvider.TopicTable.CONTENT_URI,
						DDProvider.getContentValuesForTopic(topic));
				String topicIdStr = String.valueOf(topic.getTopicId());
				for (Business business : (List<Business>) result) {
					mContentResolver.insert(DDProvider.BusinessTable.buildGetByTopicUri(topicIdStr),
							DDProvider.getContentValuesForBusiness(business));

					// Each timing row is keyed by the owning business's item id.
					for (ItemTiming it : business.getItemTimings()) {
						mContentResolver.insert(DDProvider.ItemTimingsTable.CONTENT_URI,
								DDProvider.getContentValuesForTiming(it, business.getItemId()));
					}
					// A notification goes out once per business, inside the loop.
					mContentResolver.notifyChange(DDProvider.BusinessTable.buildGetByTopicUri(topicIdStr), null);
				}
				break;
			// Same steps as the list branch, but for one business, inserted and notified through
			// buildItemUri.
			case BUSINESS:
				Business singleBusiness = (Business) result;
				long topicId1 = ((Business) singleBusiness).getTopicId();
				Topic singleTopic = ServerApi.getTopicById(topicId1);
				mContentResolver.insert(DDProvider.TopicTable.CONTENT_URI,
						DDProvider.getContentValuesForTopic(singleTopic));
				String topicIdStr1 = String.valueOf(singleTopic.getTopicId());
				mContentResolver.insert(DDProvider.BusinessTable.buildItemUri(topicIdStr1),
						DDProvider.getContentValuesForBusiness(singleBusiness));
				for (ItemTiming it:((Business) singleBusiness).getItemTimings()){
					mContentResolver.insert(DDProvider.ItemTimingsTable.CONTENT_URI,
							DDProvider.getContentValuesForTiming(it, singleBusiness.getItemId()));
				}
				mContentResolver.notifyChange(DDProvider.BusinessTable.buildItemUri(topicIdStr1), null);
				break;
			case TOPIC_LIST:
				// All topics are filed under the subject id of the first topic.
				int subjectId = ((Topic) ((List<?>) result).get(0)).getSubjectId();
				mContentResolver = getContentResolver();
				String subid = String.valueOf(subjectId);
				for (Topic topicItem : (List<Topic>) result) {
					mContentResolver.insert(DDProvider.TopicTable.buildGetBySubjectId(subid),
							DDProvider.getContentValuesForTopic(topicItem));
					mContentResolver.notifyChange(DDProvider.TopicTable.buildGetBySubjectId(subid),null);
				}

				break;
			case USER_LIST:
				// For getUserInGroups, argument 0 must be a Long group id, and users become
				// membership rows rather than user rows. Example: a group id of 7L returning users
				// 3 and 4 inserts (3,7) and (4,7).
				boolean isGroupUsers = false;
				Long groupId = 0L;
				if (methodName.equalsIgnoreCase("getUserInGroups")) {
					isGroupUsers = true;
					groupId = (Long) objArray.get(0);
				}
				for (User user : (List<User>) result) {
					if (isGroupUsers) {
						mContentResolver.insert(DDProvider.UserGroupsTable.CONTENT_URI,
								DDProvider.getContentValuesForUserGroups(user.getUserId(), groupId));
						mContentResolver.notifyChange(DDProvider.UserGroupsTable.CONTENT_URI, null);
					} else {
						mContentResolver.insert(DDProvider.UserTable.CONTENT_URI,
								DDProvider.getContentValuesForUser(user));
						mContentResolver.notifyChange(DDProvider.UserTable.CONTENT_URI, null);
					}
				}
				break;
			case USER:
				User user = ((User) result);
				mContentResolver.insert(DDProvider.UserTable.CONTENT_URI, DDProvider.getContentValuesForUser(user));
				String userId = String.valueOf(user.getUserId());
				// The insert uses the table URI, but the notification targets the per-user URI
				// built from the id.
				mContentResolver.notifyChange(DDProvider.UserTable.buildGetByUserId(userId), null);
				break;

			case USER_GROUP:
				List<UserGroup> groups = (List<UserGroup>) result;
				// A synthetic group named All with id 0 is appended to the server's list, so that
				// list must be modifiable.
				UserGroup mGroup = new UserGroup();
				mGroup.setUserGroupId(0L);
				mGroup.setName("All");
				groups.add(mGroup);
				for (UserGroup userGroup : groups) {
					mContentResolver.insert(DDProvider.GroupsTable.CONTENT_URI,
							DDProvider.getContentValuesForGroups(userGroup));
					mContentResolver.notifyChange(DDProvider.GroupsTable.CONTENT_URI, null);
				}
				break;
			case CHECKIN_LIST:
				long startTimeInMillis = System.currentTimeMillis();
				Log.d("DD", "checkin before cast " + ((List<?>) result).size());
				List<Checkin> checkins = (List<Checkin>) result;
				Log.d("DD", "checkin  after cast size " + checkins.size());
				int pageNumber;
				// Each method keeps its page number at a different argument index (1, 5, 2, 2, 2)
				// and tags rows differently: global, local or friend, or the item id or user id of
				// the first check-in. Names compare case-insensitively, and any other check-in
				// method stores nothing.
				if (methodName.equalsIgnoreCase("getCheckinsInApplication")) {
					pageNumber = (Integer) objArray.get(1);
					mContentResolver.applyBatch(mAuthority,
							mRemoteContentHandler.parseCheckins(checkins, "global", pageNumber));
				} else if (methodName.equalsIgnoreCase("getCheckinsNearBy")) {
					pageNumber = (Integer) objArray.get(5);
					mContentResolver.applyBatch(mAuthority,
							mRemoteContentHandler.parseCheckins(checkins, "local", pageNumber));
				} else if (methodName.equalsIgnoreCase("getCheckinsByFriendsOfUserId")) {
					pageNumber = (Integer) objArray.get(2);
					mContentResolver.applyBatch(mAuthority,
							mRemoteContentHandler.parseCheckins(checkins, "friend", pageNumber));

					mContentResolver.notifyChange(DDProvider.CheckinsTable.buildCheckinByFreinds(), null);

				} else if (methodName.equalsIgnoreCase("getCheckinsByItem")) {
					pageNumber = (Integer) objArray.get(2);
					mContentResolver.applyBatch(mAuthority,
							mRemoteContentHandler.parseCheckins(checkins, String.valueOf(checkins.get(0).getBusiness().getItemId()),
									pageNumber));

					mContentResolver.notifyChange(DDProvider.CheckinsTable.buildCheckinByFreinds(), null);
				} else if(methodName.equalsIgnoreCase("getCheckinsByUser")){
					pageNumber = (Integer) objArray.get(2);
					mContentResolver.applyBatch(mAuthority,
							mRemoteContentHandler.parseCheckins(checkins, String.valueOf(checkins.get(0).getUser().getUserId()),
									pageNumber));

					mContentResolver.notifyChange(DDProvider.CheckinsTable.buildCheckinByFreinds(), null);
				}

				// Elapsed milliseconds for the whole check-in write, logged for timing.
				Log.d("DD", "Checkin Operation took  " + (System.currentTimeMillis() - startTimeInMillis));
				break;
			default:
				break;
			}
		}
	}
}
