/*
 * Shows the topics that belong to one subject as a searchable list, and sends a tap on a topic to
 * the next screen. The subject id arrives as a string extra and is parsed in initializeOnCreate.
 * performGetItems then uses it in an ApiCaller that fetches up to 200 topics for the requested
 * page and passes them to updateList. performPlaceSelection depends on login state. Signed-in
 * users open an item list, or in update mode a timings screen whose picked item onActivityResult
 * passes back. Signed-out users go to a join, login or sign-up screen.
 */
package me.welretor.ui.itemlists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import me.welretor.JoinActivity;
import me.welretor.LoginActivity;
import me.welretor.R;
import me.welretor.SignUpActivity;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Item;
import me.welretor.api.model.Topic;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.HyveItemsWithTimingsFragmentActivity;
import me.welretor.ui.phone.ItemsWithDescriptionFragmentActivity;
import me.welretor.ui.phone.ItemsWithTimingFragmentActivity;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.util.ImageDownloader;

public class SubjectsListFragment extends ListSearchFragment<Topic> {

	/**
	 * Extra keys. ARGS carries the numeric id as a string, so initializeOnCreate must parse it
	 * back with Integer.parseInt.
	 */
	private static final String INTENT_ARGS = "ARGS";
	private static final String INTENT_TITLE = "TITLE";

	private static final String INTENT_ARG_HAS_ORDER = "HAS_ORDER";
	private static final String INTENT_ARG_LIST_TITLE = "LIST_TITLE";
	private static final String IS_INTENT_UPDATE = "isUpdate";

	/**
	 * Subject whose topics are listed. It is set in initializeOnCreate before
	 * super.initializeOnCreate runs, and it is also passed on to the item screens as their subject
	 * id.
	 */
	private int subjectId;

	private boolean hasOrder = true;
	/**
	 * When true (the isUpdate extra), selecting a topic opens the timings screen for a result
	 * instead of the normal item list.
	 */
	private boolean isUpdate;
	/**
	 * Stores the topic id as a string under ARGS, matching how initializeOnCreate reads it,
	 * together with the title, the ordering flag and the list title.
	 */
	public static Intent createIntent(Context context, String title, int callerResourceId, int topicId, boolean hasOrder, String listTitle) {
		Intent intent = WelreTorActivity.createIntent(context, ItemsWithDescriptionFragment.class, callerResourceId);
		intent.putExtra(INTENT_ARGS, String.valueOf(topicId));
		intent.putExtra(INTENT_TITLE, title);
		intent.putExtra(INTENT_ARG_HAS_ORDER, hasOrder);
		intent.putExtra(INTENT_ARG_LIST_TITLE, listTitle);

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Subject"); 
	}

	@Override
	protected void initializeOnCreate() {
		Intent intent = getIntent();
		String args = getIntent().getStringExtra(INTENT_ARGS);
		// Without ARGS there is no subject to load, so a short toast is shown and the host
		// activity closes instead of going on.
		if (args == null) {
			Toast.makeText(getActivity(), "Error: Bad screen configuration!", Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return;
		}

		subjectId = Integer.parseInt(args);
		// hasOrder defaults to true and isUpdate to false when these extras are absent.
		hasOrder = intent.getBooleanExtra(INTENT_ARG_HAS_ORDER, true);
		isUpdate = intent.getBooleanExtra(IS_INTENT_UPDATE, false);
		String topBarTitle = intent.getStringExtra(INTENT_TITLE);

		if (topBarTitle != null) {
			getSubTitleBarView().setText(topBarTitle);
		}

		// Called last, so the fields above are already set when the base class continues its
		// setup.
		super.initializeOnCreate();
	}


	@Override
	protected void performGetItems(String keywords, final int pageNumber) {
		ApiCaller<List<Topic>> caller = new ApiCaller<List<Topic>>(getActivity(), "Get Subjects", "Getting subjects...", "") {
			@Override
			protected List<Topic> callApi(Object... args) throws ResponseException {
				// args[0] is the subjectId given to doCall, and the keywords in args[1] are not
				// sent. The page size is fixed at 200, so subject 7 on page 2 asks for up to 200
				// topics of subject 7 for page 2.
				List<Topic> listTopics = ServerApi.getTopicsInSubject((Integer) args[0], 200, pageNumber); 
				return listTopics;
			}

			@Override
			protected void onCallback(List<Topic> result, Object... args) {
				SubjectsListFragment.this.updateList(result, pageNumber);
			}

			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				// A cancelled load leaves nothing to show, so the whole screen is closed.
				SubjectsListFragment.this.getActivity().finish();
			}
		};

		caller.doCall( subjectId, keywords);
	}


	@Override
	protected 
	ListAdapter createAdapter(Context context, List<Topic> listBusiness) 
	{
		ListAdapter adapter = super.createAdapter(context, listBusiness);
		return adapter;
	}


	@Override
	protected void performPlaceSelection(Object selected) {
		Intent intent;
		if (selected instanceof Topic) {
			Topic topic = (Topic) selected;
			// Only logged-in users can open a topic. In update mode the timings screen's result
			// returns through onActivityResult with request code 0.
			if(StateManager.isLoggedIn(getActivity())){
				if (isUpdate) {
					intent = new Intent(getActivity(), HyveItemsWithTimingsFragmentActivity.class);
					intent.putExtra(INTENT_ARGS, String.valueOf(topic.getTopicId()));
					intent.putExtra(IS_INTENT_UPDATE,true);
					startActivityForResult(intent,0);
				} else{
					startItemsActivity(topic);
				}
				return;
			} else{
				// The first entry of main_button_join decides the entry screen. It is compared
				// with the join, login and sign_up strings in turn, and if none matches, nothing
				// is started.
				TypedArray joinConf =  getResources().obtainTypedArray(R.array.main_button_join);
				if(getString(R.string.join).compareTo(joinConf.getString(0)) == 0){
					intent = new Intent(getActivity(),JoinActivity.class);
					startActivity(intent);
				}else if(getString(R.string.login).compareTo(joinConf.getString(0)) == 0){
					intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}else if(getString(R.string.sign_up).compareTo(joinConf.getString(0)) == 0){
					intent = new Intent(getActivity(),SignUpActivity.class);
					startActivity(intent);
				}
			}
		} else {
			// Selections that are not a Topic are only logged.
			Log.w(getClass().getName(), "Expecting business object!");
			return;
		}
	}

	protected void startItemsActivity(Topic topic) {
		Intent intent;
		// Topics tagged Chronological, in any letter case, open the timing list, and every other
		// topic opens the description list. Both get the topic id, ordering on, the topic name as
		// list title, and this subject id.
		if (topic.getTitleTags().equalsIgnoreCase("Chronological"))
			intent = ItemsWithTimingFragmentActivity.createIntent(getActivity(), topic.getTopicId(), true, topic.getName(),subjectId);
		else
			intent = ItemsWithDescriptionFragmentActivity.createIntent(getActivity(), topic.getTopicId(), true, topic.getName(),subjectId);

		startActivity(intent);
	}

	@Override
	protected void fillViewCache(
			ViewCache viewCache,
			Topic topic,
			BaseAdapter adapter,
			int position, ImageDownloader imageDownloader) {
		TextView textView = viewCache.getTextView();
		// Topic names are parsed as HTML, so markup in a name shows as formatting.
		textView.setText(Html.fromHtml(topic.getName()));

		ImageView imageView = viewCache.getImageView();
		// The launching intent's ICON extra gives the downloader a fallback drawable, and it is 0
		// when absent.
		int resourceIcon = getIntent().getIntExtra("ICON",0);
		imageDownloader.downloadTopicImage(topic, imageView,resourceIcon);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		Activity activity = getActivity();
		// On success, the Item chosen on the timings screen is copied onto this screen's own
		// intent and returned to its caller, and then the screen closes. Other result codes are
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = getIntent();
			intent.putExtra("item", (Item)data.getSerializableExtra("item"));
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}
}
