/*
 * Shows the user's unread notification events in a list and opens the matching screen when a row
 * is tapped. onCreate wires the top bar's clear-all button and the row click to the application's
 * shared NotificationsManager, then, only when logged in, asks it to fetch events. Every list the
 * manager hands back goes through updateEvents, which stores it and rebuilds the adapter. For each
 * row, getView calls createListItemValues to fill text and image and to build the target Intent,
 * which is parked on the row's ViewCache so the click listener can read it back from the clicked
 * view's tag.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import me.welretor.activity.WelreTorActivity;
import me.welretor.api.model.CheckinComment;
import me.welretor.api.model.Event;
import me.welretor.api.model.LikeCheckIn;
import me.welretor.api.model.Sticker;
import me.welretor.api.model.User;
import me.welretor.util.UserHelper;
import me.welretor.views.DDLinkify;

public class NotificationsActivity extends WelreTorActivity {
	private ListView notificationsView;
	private NotificationsAdapter notificationsAdapter;
	private List<Event> events;
	private NotificationsManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications);

		// The handler reads manager only at click time, after onCreate has assigned it below;
		// until the first refresh delivers events it does nothing.
		getTopBarView().createTopBarWithTextButton(R.string.notifications, R.string.notifications_clear_all, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (events != null) {
					// The manager returns its own re-filtered list, so events already shown come
					// back empty once all of them are recorded as read.
					List<Event> newEvents = manager.markReadEvents(events);
					updateEvents(newEvents);
				}
			}
		});
		
		manager = ((WelreTorApplication) this.getApplication()).getNotificationsManager();
		
		notificationsView = (ListView) findViewById(R.id.notifications_list);
		notificationsView.setItemsCanFocus(true);

		notificationsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Event event = notificationsAdapter.getItem(position);
				// The Intent was stored on this row's tag by getView, so the click opens exactly
				// the target built for the event now shown in this row.
				ViewCache viewCache = (ViewCache) view.getTag();
				Intent intent = viewCache.getIntent();
				startActivity(intent);
				
				// Marking read persists the event id and re-filters the manager's list; the
				// returned list lacks this event, so the rebuilt adapter drops the row.
				List<Event> newEvents = manager.markReadEvent(event);
				updateEvents(newEvents);
			}
		});
	
		if (StateManager.isLoggedIn(getApplicationContext())) {
			manager.refreshEvents(this, R.string.notifications_getting, new NotificationsManager.EventsCallback() {
				@Override
				public void eventsRefreshed(List<Event> events) {
					updateEvents(events);
				}
			});
		}
	}

	/**
	 * The only path by which the screen receives a new list; the manager never passes null here,
	 * since its error path hands over an empty list.
	 */
	protected void updateEvents(List<Event> listEvents) {
		events = listEvents;
		// Clear-all is disabled when nothing is listed, e.g. after every event has been marked
		// read.
		getTopBarView().setActionButtonEnabled(events.size() > 0);
		
		// A fresh adapter is built on each update instead of mutating the old one, so the list
		// always mirrors the latest list object from the manager.
		notificationsAdapter = new NotificationsAdapter(this, R.layout.notifications_list_item, listEvents);
		notificationsView.setAdapter(notificationsAdapter);
	}
	

	public class NotificationsAdapter extends ArrayAdapter<Event> {
		public NotificationsAdapter(Context context, int resourceid, List<Event> listEvents) {
			super(context, resourceid, listEvents);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewCache viewCache;
			
			// Only newly inflated rows get a ViewCache; recycled rows reuse the one already on
			// their tag, and the fields below overwrite the previous event's values.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.notifications_list_item, null);
				viewCache = new ViewCache(view);
				view.setTag(viewCache);
			} else {
				viewCache = (ViewCache) view.getTag();
			}
			
			Event event = getItem(position);
			Intent intent = createListItemValues(event, viewCache, this);
			viewCache.setIntent(intent);

			return view;
		}
	}
	
	/**
	 * Event kinds are tested in a fixed order and the first non-null one wins. If none is set,
	 * text and image URL stay null and the returned Intent is null. Friend requests and accepted
	 * requests both open ProfileDisplayActivity with a user-by-id URL as data; comments and likes
	 * both open CheckinCommentsActivity for their check-in, the like's numeric id being turned
	 * into a string first.
	 */
	public Intent createListItemValues(Event event, ViewCache viewCache, BaseAdapter adapter) {
		String imageUrl = null;
		String text = null;
		Intent intent = null;
		if (event.getNewFriendRequest() != null) {
			User user = event.getNewFriendRequest();
			imageUrl = user.getImageUrl();
			text = getString(R.string.notifications_new_friend_request, UserHelper.createUserFullName(user));
			intent = new Intent(this, ProfileDisplayActivity.class);
			intent.setData(Uri.parse(DDLinkify.createUserByIdUrl(this, user.getUserId())));
		} else if (event.getCommentOnCheckIn() != null) {				
			CheckinComment comment = event.getCommentOnCheckIn();
			imageUrl = comment.getUser().getImageUrl();
			text = getString(	R.string.notifications_comment, UserHelper.createUserFullName(comment.getUser()));
			intent = CheckinCommentsActivity.createIntent(this, R.string.notifications, comment.getCheckInId());
		} else if (event.getNewSticker() != null) {			
			Sticker sticker = event.getNewSticker();
			imageUrl = sticker.getImageUrl();
			text = getString(R.string.notifications_new_sticker, sticker.getName());
			intent = BadgeActivity.createIntent(this, R.string.notifications, sticker.getName(), sticker.getImageUrl(), sticker.getDescription());
		} else if (event.getLikeOnCheckIn() != null) {
			LikeCheckIn likeCheckIn = event.getLikeOnCheckIn();
			imageUrl = likeCheckIn.getUser().getImageUrl();
			text = getString(R.string.notifications_likes, UserHelper.createUserFullName(likeCheckIn.getUser()));
			intent = CheckinCommentsActivity.createIntent(this, R.string.notifications, String.valueOf(likeCheckIn.getCheckInId()));
		} else if (event.getFriendRequestAccepted() != null) {
			User user = event.getFriendRequestAccepted();
			imageUrl = user.getImageUrl();
			text = getString(R.string.notifications_friend_request_accepted, UserHelper.createUserFullName(user));
			intent = new Intent(this, ProfileDisplayActivity.class);
			intent.setData(Uri.parse(DDLinkify.createUserByIdUrl(this, user.getUserId())));
		}		
		
		viewCache.getTextView().setText(text);
		// The adapter is passed along with the target ImageView to WelreTorApplication.loadImage.
		WelreTorApplication.loadImage(this, imageUrl, viewCache.getImageView(), adapter);
		
		return intent;
	}
	
	/**
	 * Holds a row's child views and the Intent built for it. The views are looked up on first
	 * access and then kept, so recycled rows skip repeated findViewById calls.
	 */
	public class ViewCache {

		private View baseView;
		private ImageView imageView;
		private TextView textView;
		private Intent intent;

		public ViewCache(View baseView) {
			this.baseView = baseView;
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
