/*
 * Lists every topic of the application, filters it on the client by keyword, and opens a topic's
 * sessions on tap. performGetItems fetches the full topic list in one call and passes it with the
 * page number to updateList. filterBySearch then narrows that list by name. Rows show the name,
 * the description and an image loaded with a placeholder drawable.
 */
package me.welretor.ui.itemlists;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Topic;
import me.welretor.api.services.ResponseException;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.util.ImageDownloader;

public class TopicsFragment extends ListSearchFragment<Topic> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Topics"); 
	}
	
	@Override
	protected void performGetItems(String keywords, final int pageNumber) {
		ApiCaller<List<Topic>> caller = new ApiCaller<List<Topic>>(getActivity(), "get topics", "Getting topics...", "") {

			@Override
			protected List<Topic> callApi(Object... args) throws ResponseException {
				// No arguments are sent, so every topic is fetched whatever the keywords or page
				// number.
				return ServerApi.getTopicsInApplication();
			}

			@Override
			protected void onCallback(List<Topic> result, Object... args) {
				TopicsFragment.this.updateList(result, pageNumber);
			}

			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				// Cancelling closes the screen, since there is no list to show.
				TopicsFragment.this.getActivity().finish();
			}
		};

		caller.doCall();
	}

	@Override
	protected List<Topic> filterBySearch(List<Topic> list, String keywords) {
		List<Topic> accepted = new ArrayList<Topic>();
		for (Topic topic : list) {
			// Keywords are quoted, so characters such as '.' or '*' match literally, and the match
			// is case-insensitive anywhere in the name. "art" accepts "Modern Art", and an empty
			// keyword accepts every topic.
			Pattern pattern = Pattern.compile(Pattern.quote(keywords), 
					Pattern.CASE_INSENSITIVE );
			if(pattern.matcher(topic.getName()).find() )
				accepted.add(topic);
		}
		return accepted;
	}

	@Override
	protected void performPlaceSelection(Object selected) {
		Topic topic = (Topic) selected;
		int topicId = topic.getTopicId();
		// Opens the timing list for the topic, passing its name as title, main_sessions as the
		// caller resource, and its description as the last argument.
		Intent intent = ItemsWithTimingFragment.createIntent(getActivity(), topic.getName(), R.string.main_sessions, topicId,topic.getDescription());
		startActivity(intent);
	}

	protected void fillViewCache(
	ViewCache viewCache,
			Topic topic,
			BaseAdapter adapter,
			int position) {
		TextView textView = viewCache.getTextView();
		textView.setText(topic.getName());

		TextView descriptionView = viewCache.getInfoView();
		descriptionView.setText(topic.getDescription());

		ImageView imageView = viewCache.getImageView();
		// The places drawable is decoded and passed with the adapter to loadImage as the
		// placeholder bitmap.
		WelreTorApplication.loadImage(getActivity(), topic.getImageUrl(), imageView, adapter, BitmapFactory.decodeResource(getResources(), R.drawable.places));
		
	}
	/**
	 * Meets the inherited signature with an empty body, so calls through this overload change no
	 * views.
	 */
	@Override
	protected void fillViewCache(
	ViewCache viewCache,
	Topic business,
	BaseAdapter adapter,
	int position, ImageDownloader imageDownloader) {}
}
