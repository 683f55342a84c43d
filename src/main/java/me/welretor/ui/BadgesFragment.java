/*
 * Base for one grid page of a user's stickers; each subclass decides through showLocked which list
 * the page starts on. onCreateView resolves the user id, then requests that user's StickersLists
 * through ApiCaller. The load callback stores the lists and calls toggleBadges to fill the grid.
 * The toggle button then switches between acquired and non-acquired stickers, and a tapped sticker
 * opens its detail screen. The block title, kept in the arguments, names the analytics page view.
 */
package me.welretor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Sticker;
import me.welretor.api.model.StickersLists;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.BadgeFragmentActivity;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.views.BadgesAdapter;

/**
 * 
 * Event badges
 * 
 * 
 */
public abstract class BadgesFragment extends Fragment {

	public static final String INTENT_ARG_USER_ID = "USER_ID";

	/**
	 * Argument key for the page title, which also names the analytics page view.
	 */
	private static final String ARG_BLOCK_TITLE = "BLOCK_TITLE";

	private GridView badgesGridView;
	private BadgesAdapter badgesGridViewAdapter;
	private Button btnToggle;
	private TextView text;
	
	private boolean isShowsUnlocked = false;
	private StickersLists lists;
	private Intent intent;
	
	private FragmentActivity fActivity;
	
	private String blockTitle;

	public BadgesFragment(String blockTitle) {
		// Kept in the arguments, which a recreated page gets back
		Bundle arguments = new Bundle();
		arguments.putString(ARG_BLOCK_TITLE, blockTitle);
		setArguments(arguments);
	}

	public static Intent createIntent(Context context, int callerResourceId, int userId) {
		Intent intent = WelreTorActivity.createIntent(context, BadgesFragment.class, callerResourceId);
		intent.putExtra(INTENT_ARG_USER_ID, userId);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		intent = getActivity().getIntent();
		fActivity = getActivity();
		blockTitle = getArguments().getString(ARG_BLOCK_TITLE);
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/" + blockTitle + " Badges");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.badges, container, false);

		btnToggle = (Button) root.findViewById(R.id.badges_toggleBadges);
		btnToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleBadges();
			}
		});

		badgesGridView = (GridView) root.findViewById(R.id.badges_gridview);
		badgesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Sticker sticker = (Sticker) badgesGridViewAdapter.getItem(arg2);
				performBadgeSelection(sticker);
			}
		});

		text = (TextView) root.findViewById(R.id.badges_text);

		// The user id comes from the intent extra first, then from the logged-in user, and is 0
		// when neither exists. -1 means unset in both sources.
		int user_id = intent.getIntExtra(INTENT_ARG_USER_ID, -1);
		Log.d("DD", this.getClass().getSimpleName()+"userid for badge " + user_id);
		if (user_id == -1) {
			user_id = StateManager.getUserId(fActivity);
			if (user_id == -1) {
				user_id = 0; // see app if not registered
				// Without a user the toggle is hidden, which stops toggleBadges from switching
				// lists.
				btnToggle.setVisibility(View.GONE);
			}
		}
		performGetBadges(user_id);

		return root;
	}

	/**
	 * Picks the list a page shows once loaded: false for acquired stickers, true for non-acquired.
	 */
	protected abstract boolean showLocked();

	/**
	 * Each tap shows the other list; the load callback's call leaves the page's own list shown. The
	 * button is labelled with the other list's name.
	 */
	protected void toggleBadges() {
		
		// Worked case: the flag starts false and the load callback flips it to true. A page with
		// showLocked false then gets the acquired list, and one with true the non-acquired list.
		// The next tap flips the flag to false and swaps them. lists must already be set by that
		// callback.
		if (btnToggle.getVisibility() == View.VISIBLE) {
			isShowsUnlocked = !isShowsUnlocked;
		} else { // public mode
			isShowsUnlocked = false;
		}
		
		if (isShowsUnlocked != showLocked()) {
			text.setText(R.string.badges_unlocked);
			btnToggle.setText(R.string.badges_locked);
			// A fresh adapter is built on every call instead of updating the old one.
			badgesGridViewAdapter = new BadgesAdapter(fActivity, lists.getAcquiredStickers());
		} else {
			text.setText(R.string.badges_locked);
			btnToggle.setText(R.string.badges_unlocked);
			badgesGridViewAdapter = new BadgesAdapter(fActivity, lists.getNonAcquiredStickers());
		}
		badgesGridView.setAdapter(badgesGridViewAdapter);
	}

	protected void performGetBadges(int user_id) {

		ApiCaller<StickersLists> badgesAction = new ApiCaller<StickersLists>(fActivity, "Get Badges ", R.string.badges_getting) {

			@Override
			protected StickersLists callApi(Object... args) throws ResponseException {
				return ServerApi.getStickersByUserId((Integer) args[0]);
			}

			@Override
			protected void onCallback(StickersLists result, Object... do_call_args) {
				// Stored before toggleBadges, which reads it.
				lists = result;
				toggleBadges();
			}
			
			@Override
			protected void onUserCancelation() {
				// Cancelling the load closes the whole screen, since the page has nothing to show
				// without the lists.
				super.onUserCancelation();
				fActivity.finish();			
			}
		};
		// user_id is boxed to the Integer that callApi casts.
		badgesAction.doCall(user_id);
	}

	protected void performBadgeSelection(Sticker sticker) {
		// Replaces the intent field with the detail intent. The extras match those built by
		// BadgeFragment.createIntent.
		this.intent = new Intent(fActivity,BadgeFragmentActivity.class);
		Bundle b = new Bundle();
		b.putSerializable(getResources().getString(R.string.badges), sticker);
		intent.putExtras(b);
		startActivity(intent);
	}

}
