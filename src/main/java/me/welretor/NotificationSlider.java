/*
 * Inflates the notifications panel into a given frame and fills its list with events from the
 * application's NotificationsManager. Each row's text, image and target intent come from whichever
 * event field is set, and the intent is kept in the row's ViewCache so a tap can start it. Tapping
 * a row, or Clear all, marks events read through the manager and rebuilds the adapter from the
 * list it returns. updateEvents also starts a refresh when it gets null for a logged-in user. The
 * context is cast to Activity for inflation, view lookup and the application, so it must be one.
 */
package me.welretor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.welretor.api.model.CheckinComment;
import me.welretor.api.model.Event;
import me.welretor.api.model.LikeCheckIn;
import me.welretor.api.model.Sticker;
import me.welretor.api.model.User;
import me.welretor.provider.DDProvider;
import me.welretor.ui.BadgeFragment;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;
import me.welretor.ui.phone.ProfileDisplayFragmentActivity;
import me.welretor.util.UserHelper;
import me.welretor.views.TopBarView;

/**
 * Populate the notifications bar
 */
public class NotificationSlider {

    /*
     * Notifications Section
     */
    private List<Event> events;
    private ListView notificationsView;
    private NotificationsAdapter notificationsAdapter;
    private NotificationsManager manager;
    private Button notificationsImage;
    private Context context;
    Button clearAllButton;
    public NotificationSlider(FrameLayout layout1, Context context) {
		View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.notifications, layout1, true);
		
        // Found in the activity, not the inflated panel; its text shows an event count.
        notificationsImage = (Button) ((Activity) context).findViewById(R.id.mainNotificationImg);
        
        this.context = context;
        
		clearAllButton = (Button) layout.findViewById(R.id.notifications_clear_all);
		clearAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// events stays null until updateEvents has run. The label then shows the size of
				// the list the manager returned, or 0 when it returned null.
				if (events != null) {
					List<Event> eventsUpdated = manager.markReadEvents(events);
					updateEvents(eventsUpdated);
                    notificationsImage.setText(String.valueOf(events.size()));
				}
			}
		});
        TopBarView topBar = (TopBarView) layout.findViewById(R.id.top_bar);
		topBar.setVisibility(View.GONE);
		// The same manager instance is shared through the application.
		manager = ((WelreTorApplication) ((Activity) context).getApplication()).getNotificationsManager();

		notificationsView = (ListView) layout.findViewById(R.id.notifications_list);
		notificationsView.setItemsCanFocus(true);
		notificationsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg1 is the row view, whose tag holds the ViewCache filled in getView with that
				// row's intent. The activity starts before the event is marked read.
				Event event = notificationsAdapter.getItem(arg2);
				ViewCache cache = (ViewCache) arg1.getTag();
				Intent intent = cache.getIntent();
				context.startActivity(intent);
				
				List<Event> eventsUpdated = manager.markReadEvent(event);
				updateEvents(eventsUpdated);
			}
		});
    }
    
    /**
     * With a null list and a logged-in user, a refresh is started. Its result replaces the
     * events field and rebuilds the adapter; meanwhile a null list is shown as empty.
     */
    protected void updateEvents(List<Event> eventsUpdated) {
		// The refresh callback replaces events and the adapter a second time. If it delivers null,
		// the empty list set below stays.
		if(eventsUpdated == null && StateManager.isLoggedIn(((Activity) context).getApplicationContext())) {
			manager.refreshEvents(context, R.string.notifications_getting,
					new NotificationsManager.EventsCallback() {

						@Override
						public void eventsRefreshed(List<Event> events) {
                            NotificationSlider.this.events = events;
                            if (events != null) {
                                notificationsAdapter = new NotificationsAdapter(context, R.layout.notifications_list_item, events);
                                notificationsView.setAdapter(notificationsAdapter);
                            }
						}
					});
		}
        // Without a list, the panel shows empty at once while any refresh runs.
        if (eventsUpdated == null) {
            eventsUpdated = new ArrayList<Event>();
        }
        events = eventsUpdated;
		notificationsAdapter = new NotificationsAdapter(context, R.layout.notifications_list_item, eventsUpdated);
		notificationsView.setAdapter(notificationsAdapter);
	}
    
    
	/**
	 * Checks the event kinds in a fixed order and uses the first one set. With none set, the text,
	 * image URL and returned intent all stay null.
	 */
	public Intent createListItemValues(Event event, ViewCache cache, BaseAdapter adapter) {
        String url = null;
        String text = null;
        Intent intent = null;
		if (event.getNewFriendRequest() != null) {
			User user = event.getNewFriendRequest();
			url = user.getImageUrl();
			text = context.getString(R.string.notifications_new_friend_request,
					UserHelper.createUserFullName(user));
			intent = new Intent(context, ProfileDisplayFragmentActivity.class);
			// Friend events open the profile through a content URI built from the user id.
			intent.setData(DDProvider.UserTable.buildGetByUserId(String.valueOf(user.getUserId())));
		} else if (event.getCommentOnCheckIn() != null) {
			CheckinComment comment = event.getCommentOnCheckIn();
			url = comment.getUser().getImageUrl();
			text = context.getString(R.string.notifications_comment,
					UserHelper.createUserFullName(comment.getUser()));
			intent = CheckinCommentsFragmentActivity.createIntent(context, R.string.notifications, comment.getCheckInId());
		} else if (event.getNewSticker() != null) {
			Sticker sticker = event.getNewSticker();
			url = sticker.getImageUrl();
			text = context.getString(R.string.notifications_new_sticker,
					sticker.getName());
			intent = BadgeFragment.createIntent(context, sticker);
		} else if (event.getLikeOnCheckIn() != null) {
			LikeCheckIn like = event.getLikeOnCheckIn();
			url = like.getUser().getImageUrl();
			text = context.getString(R.string.notifications_likes,
					UserHelper.createUserFullName(like.getUser()));
			// The like's check-in id is turned into a string for the same createIntent used for
			// comments.
			intent = CheckinCommentsFragmentActivity.createIntent(context, R.string.notifications,
					String.valueOf(like.getCheckInId()));
		} else if (event.getFriendRequestAccepted() != null) {
			User user = event.getFriendRequestAccepted();
			url = user.getImageUrl();
			text = context.getString(R.string.notifications_friend_request_accepted,
					UserHelper.createUserFullName(user));
			intent = new Intent(context, ProfileDisplayFragmentActivity.class);
			intent.setData(DDProvider.UserTable.buildGetByUserId(String.valueOf(user.getUserId())));
		}
		
		cache.getTextView().setText(text);
		WelreTorApplication.loadImage(context, url, cache.getImageView(), adapter);
		return intent;
	}
    
    /**
     * Reuses convertView with its ViewCache tag and recomputes the row's intent on every bind, so
     * a recycled row never keeps another event's target.
     */
    public class NotificationsAdapter extends ArrayAdapter<Event> {
		public NotificationsAdapter(Context context, int resourceId,
				List<Event> events) {
			super(context, resourceId, events);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewCache cache = null;
			if (row == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = vi.inflate(R.layout.notifications_list_item, null);
				cache = new ViewCache(row);
				row.setTag(cache);
			} else {
				cache = (ViewCache) row.getTag();
			}
			
			Event event = getItem(position);
			Intent intent = createListItemValues(event, cache, this);
			cache.setIntent(intent);
			return row;
		}
	}
    
    /**
     * Looks up the row's text and image views on first use and holds the intent of the event last
     * bound to the row; the list's item click listener reads it back.
     */
    public class ViewCache {
		private View baseView;
		private TextView textView;
		private ImageView imageView;
		private Intent intent;
		
		public ViewCache(View base) {
			baseView = base;
		}
		
		public TextView getTextView() {
			if (textView == null) {
				textView = (TextView) baseView.findViewById(R.id.notifications_list_item_text);
			}
			return textView;
		}
		
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.notifications_list_item_image);
			}
			return imageView;
		}

		public void setIntent(Intent intent) {
			this.intent = intent;
		}
		
		public Intent getIntent() {
			return intent;
		}
	}
}
