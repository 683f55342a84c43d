/*
 * Shows one check-in with its likes and comments. For a logged-in user onCreate builds the list
 * header and fetches the check-in named in the intent; updateCheckinView fills the header and like
 * text, then fetches the comments into the list adapter. The top-bar button deletes or creates a
 * like depending on currentUserLikesThis from the last loaded check-in, and the check-in returned
 * by the server redraws everything. Tapping the comment field opens a text dialog whose text is
 * posted before the comments are reloaded. Without a login, the first entry of the
 * main_button_join array selects the join, login or sign-up screen.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.action.TextCollector;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.CheckinComment;
import me.welretor.api.services.ResponseException;
import me.welretor.views.ActivityInfoView;
import me.welretor.views.CommentListAdapter;
import me.welretor.views.DDLinkify;

public class CheckinCommentsActivity extends WelreTorActivity {
	private static final String INTENT_ARG_CHECK_IN_ID = "CHECK_IN_ID";

	private ActivityInfoView infoView;
	private TextView likeText;
	private String checkInId;
	private ListView commentsListView;
	/**
	 * Refreshed from every loaded check-in; it decides whether performLike deletes or creates a
	 * like and which progress messages appear.
	 */
	private boolean currentUserLikesThis;

	public static Intent createIntent(Context context, int callerResourceId, String checkInId) {
		Intent intent = createIntent(context, CheckinCommentsActivity.class, callerResourceId);
		intent.putExtra(INTENT_ARG_CHECK_IN_ID, checkInId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (StateManager.isLoggedIn(this)) {
			setContentView(R.layout.comments);
			getTopBarView().createTopBarWithTextButton(R.string.comments_title, R.string.comments_like, new OnClickListener() {
				@Override
				public void onClick(View v) {
					performLike(checkInId);
				}
			});

			Intent intent = getIntent();
			this.checkInId = intent.getStringExtra(INTENT_ARG_CHECK_IN_ID);

			// The check-in header heads the comment list, as on the fragment screen.
			View header = getLayoutInflater().inflate(R.layout.comments_header, null);
			infoView = (ActivityInfoView) header.findViewById(R.id.comments_info);
			likeText = (TextView) header.findViewById(R.id.comments_likeText);
			commentsListView = (ListView) findViewById(R.id.comments_list);
			// The header is added before updateCommentsList sets an adapter, which older ListView
			// versions require.
			commentsListView.addHeaderView(header);
			commentsListView.setFocusable(false);

			EditText commentsText = (EditText) findViewById(R.id.comments_editText);
			commentsText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performComment(checkInId);
				}
			});
			// The field cannot take focus, so a tap runs the click listener and opens the comment
			// dialog instead of the keyboard.
			commentsText.setFocusable(false);

			// doCall hands its arguments to callApi as params, and onCallback receives the
			// returned check-in.
			ApiCaller<Checkin> apiCaller = new ApiCaller<Checkin>(getBaseContext(), "get checkin") {

				@Override
				protected Checkin callApi(Object... params) throws ResponseException {
					return ServerApi.getCheckin((String) params[0]);
				}

				@Override
				protected void onCallback(Checkin result, Object... extras) {
					updateCheckinView(result);
				}

			};
			apiCaller.doCall(checkInId);

		} else {
			// need to login
			TypedArray joinConf = getResources().obtainTypedArray(R.array.main_button_join);
			// compareTo returning 0 means the configured entry equals that string. Join and login
			// finish this screen, while sign-up leaves it on the back stack.
			if (getString(R.string.join).compareTo(joinConf.getString(0)) == 0) {
				Intent intent = new Intent(this, JoinActivity.class);
				startActivity(intent);
				finish();
			} else if (getString(R.string.login).compareTo(joinConf.getString(0)) == 0) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (getString(R.string.sign_up).compareTo(joinConf.getString(0)) == 0) {
				Intent intent = new Intent(this, SignUpActivity.class);
				startActivity(intent);
			}
		}
	}

	protected void updateCheckinView(Checkin checkin) {
		String username = checkin.getUser().getUserName();
		String firstName = checkin.getUser().getFirstName();
		String lastName = checkin.getUser().getLastName();
		String action = checkin.getNotes();
		int placeId = checkin.getBusiness().getItemId();
		String placeName = checkin.getBusiness().getName();
		long timestamp = checkin.getCreated().getTime();
		String imageUrl = checkin.getUser().getImageUrl();

		Spannable from = DDLinkify.linkifyUser(this, firstName, lastName, username, checkin.getUser().getUserId());
		// Place names may contain HTML, so they are reduced to plain text before being linked.
		Spannable activityPlace = DDLinkify.linkifyBusiness(this, Html.fromHtml(placeName).toString(), placeId);
		infoView.setInfo(from, action, new Date(timestamp), activityPlace, null, checkin.getBusiness().getTypeImageUrl());
		WelreTorApplication.loadImage(this, imageUrl, infoView.getImageView(), null);

		int likeCount = checkin.getNumOfLikes();
		currentUserLikesThis = checkin.getCurrentUserLikesThis();
		// When the user likes the check-in, the count includes them, so 4 likes read as "you and 3
		// others" through likeCount - 1.
		if (currentUserLikesThis) {
			getTopBarView().setActionButtonText(R.string.comments_unlike);
			likeText.setVisibility(View.VISIBLE);
			if (likeCount == 1) {
				likeText.setText(R.string.comments_you_like);
			} else if (likeCount == 2) {
				likeText.setText(R.string.comments_you_and_one_like);
			} else {
				likeText.setText(getString(R.string.comments_you_and_several_like, likeCount - 1));
			}

		} else {
			getTopBarView().setActionButtonText(R.string.comments_like);
			likeText.setVisibility(View.VISIBLE);
			if (likeCount == 1) {
				likeText.setVisibility(View.VISIBLE);
				likeText.setText(R.string.comments_one_like);
			} else if (likeCount > 1) {
				likeText.setVisibility(View.VISIBLE);
				likeText.setText(getString(R.string.comments_several_like, likeCount));
			} else {
				// No likes and not liked by the user hides the text entirely.
				likeText.setVisibility(View.GONE);
			}
		}

		// Every redraw, including one after a like, reloads the comment list.
		performGetComments(checkin.getCheckInId());
	}

	protected void performGetComments(String checkInId) {
		final ApiCaller<List<CheckinComment>> caller = new ApiCaller<List<CheckinComment>>(this, "GetCheckinComments", R.string.comments_getting_comments) {
			@Override
			protected List<CheckinComment> callApi(Object... params) throws ResponseException {
				return ServerApi.getCheckinComments((String) params[0]);
			}

			@Override
			protected void onCallback(List<CheckinComment> result, Object... extras) {
				updateCommentsList(result);
			}
		};
		caller.doCall(checkInId);

	}

	protected void updateCommentsList(List<CheckinComment> commentsList) {
		CommentListAdapter adapter = new CommentListAdapter(this, R.layout.activity_info, commentsList);
		commentsListView.setAdapter(adapter);
	}

	protected void performLike(String checkInId) {
		// Both messages are chosen before the call from the current like state, so they describe
		// the action being sent.
		int msgIdBefore = currentUserLikesThis ? R.string.comments_deleting_like : R.string.comments_posting_like;
		int msgIdAfter = currentUserLikesThis ? R.string.comments_deleted_like : R.string.comments_posted_like;

		final ApiCaller<Checkin> caller = new ApiCaller<Checkin>(this, "Like", msgIdBefore, msgIdAfter) {

			@Override
			protected Checkin callApi(Object... params) throws ResponseException {
				if (currentUserLikesThis) {
					// The user id arrives boxed as Integer because doCall takes Object arguments.
					return ServerApi.deleteLike((String) params[0], (Integer) params[1]);
				} else {
					return ServerApi.createLike((String) params[0], (Integer) params[1]);
				}
			}

			@Override
			protected void onCallback(Checkin result, Object... extras) {
				super.onCallback(result, extras);
				updateCheckinView(result);
			}
		};
		caller.doCall(checkInId, StateManager.getUserId(this));
	}

	private void performComment(final String checkInId) {

		final ApiCaller<Checkin> caller = new ApiCaller<Checkin>(this, "Comment Activity", R.string.comments_posting_comment, R.string.comments_posted_comment) {

			@Override
			protected Checkin callApi(Object... params) throws ResponseException {
				return ServerApi.createComment((String) params[0], (Integer) params[1], (String) params[2]);
			}

			@Override
			protected void onCallback(Checkin result, Object... extras) {
				super.onCallback(result, extras);

				// Expects extras[0] to hold the check-in id, so the comment list is reloaded to
				// show the new comment.
				performGetComments((String) extras[0]);
			}

		};

		// The comment is posted only once text is collected; cancelling the dialog sends nothing.
		final TextCollector collector = new TextCollector(this) {
			@Override
			protected void onTextCollected(String commentText) {
				super.onTextCollected(commentText);
				caller.doCall(checkInId, StateManager.getUserId(CheckinCommentsActivity.this), commentText);
			}
		};
		collector.show(R.string.comments_title, R.string.comments_done, R.string.comments_cancel);
	}

}
