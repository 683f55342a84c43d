/*
 * Shows a user's badges in a grid and switches between the acquired and the non-acquired stickers.
 * onCreate resolves whose badges to show, and performGetBadges fetches both sticker lists in one
 * call and stores them in lists. Its callback then calls toggleBadges, which builds a new adapter
 * from one of the two lists. Tapping a cell opens BadgeActivity with that sticker's name, image
 * URL and description.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Sticker;
import me.welretor.api.model.StickersLists;
import me.welretor.api.services.ResponseException;
import me.welretor.views.BadgesAdapter;

public class BadgesActivity extends WelreTorActivity {

	public static final String INTENT_ARG_USER_ID = "USER_ID";
	private Button btnToggle;
	private GridView badgesGridView;
	private TextView text;
	private BadgesAdapter badgesGridViewAdapter;
	private StickersLists lists;
	/**
	 * The mode starts false, so the first toggleBadges call from the fetch callback flips it to
	 * true and the acquired badges appear first.
	 */
	private boolean showsUnlocked = Boolean.FALSE;

	public static Intent createIntent(Context context, int callerResourceId, int userId) {
		Intent intent = createIntent(context, BadgesActivity.class, callerResourceId);
		intent.putExtra(INTENT_ARG_USER_ID, userId);
		return intent;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badges);
		getTopBarView().createTopBar(R.string.badges);
		
		// Locked/Unlocked button
		btnToggle = (Button) findViewById(R.id.badges_toggleBadges);
		btnToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleBadges();
			}
		});
		// Grid
		badgesGridView = (GridView) findViewById(R.id.badges_gridview);
		badgesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Sticker sticker = (Sticker) badgesGridViewAdapter.getItem(arg2);
				performBadgeSelection(sticker); 
			}
		});
		
		text = (TextView) findViewById(R.id.badges_text);
		
		// -1 marks "not given". The id comes from the intent, then from the logged-in user, and
		// otherwise is 0, in which case the toggle button is hidden.
		int userId = getIntent().getIntExtra(INTENT_ARG_USER_ID, -1);
		if(userId == -1) {
			userId = StateManager.getUserId(this);
			if(userId == -1) {
				userId = 0;
				btnToggle.setVisibility(View.GONE);
			}
		}
		performGetBadges(userId);
	}
	
	protected void toggleBadges() {
		// User
		if(btnToggle.getVisibility() == View.VISIBLE) {
			showsUnlocked = !showsUnlocked;
		} else { // Public
			showsUnlocked = false;
		}

		if(showsUnlocked) {
			text.setText(R.string.badges_unlocked);
			// The button label names the view it would switch to, which is the opposite of the
			// header text.
			btnToggle.setText(R.string.badges_locked);
			badgesGridViewAdapter = new BadgesAdapter(this, lists.getAcquiredStickers());
		} else {
			text.setText(R.string.badges_locked);
			btnToggle.setText(R.string.badges_unlocked);
			// A new adapter is created on each toggle rather than the old one being updated.
			badgesGridViewAdapter = new BadgesAdapter(this, lists.getNonAcquiredStickers());
		}
		badgesGridView.setAdapter(badgesGridViewAdapter);
	}
	
	protected void performGetBadges(int userId) {
		ApiCaller<StickersLists> caller = new ApiCaller<StickersLists>(this, "Get Badges ", R.string.badges_getting) {

			@Override
			protected StickersLists callApi(Object... args) throws ResponseException {
				return ServerApi.getStickersByUserId((Integer)args[0]);
			}

			@Override
			protected void onCallback(StickersLists result, Object... args) {
				lists = result;
				toggleBadges();
			}

			protected void onUserCancelation() {
				super.onUserCancelation();
				finish();
			}

		};
		caller.doCall(userId);
	}
	
	protected void performBadgeSelection(Sticker sticker) {
		Intent intent = BadgeActivity.createIntent(this, R.string.badges, sticker.getName(),
				sticker.getImageUrl(), sticker.getDescription());
		startActivity(intent);
	}
}
