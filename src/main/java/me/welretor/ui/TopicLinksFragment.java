/*
 * Lists the links of one topic and opens a tapped link's URL with an ACTION_VIEW intent. The
 * fragment arguments are turned back into an intent whose "ARGS" extra names a page and a topic
 * id. That id drives a topic request, and its callback installs both the list adapter and the
 * listLinks field that the click listener reads.
 */
package me.welretor.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import me.welretor.R;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Link;
import me.welretor.api.model.Topic;
import me.welretor.api.services.ResponseException;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class TopicLinksFragment extends BaseFragment {

	private Intent intent;
	private ViewGroup root;
	private ListView listView;
	private List<Link> listLinks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = BaseFragmentActivity.fragmentArgumentsToIntent(getArguments());
		setHasOptionsMenu(true);
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/topics-link ");
	}


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup)inflater.inflate(R.layout.topic_links, container, false);
		listView = (ListView)root.findViewById(R.id.topic_links_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// listLinks is set together with the adapter, so positions match the rows shown.
				Link link = listLinks.get(position);
				perfomLinkSelection(link);
			}
		});
		// ARGS must read name#id: "Parking#42" tracks the page view /Parking and loads topic 42. A
		// missing # throws ArrayIndexOutOfBoundsException, and a non-numeric id throws
		// NumberFormatException.
		String [] args = intent.getStringExtra("ARGS").split("#");
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/"+args[0]);
		performGetTopic(Integer.parseInt(args[1]));
		return root;
	}

	protected void perfomLinkSelection(Link link) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link.getUrl()));
		startActivity(intent);
	}

	protected void performGetTopic(int topicId) {
		ApiCaller<Topic> caller = new ApiCaller<Topic>(getActivity(), "GET TOPIC", R.string.loading) {

			@Override
			protected Topic callApi(Object... args) throws ResponseException {
				// The id was passed as an int, so it arrives boxed as Integer.
				return ServerApi.getTopicById((Integer)args[0]);
			}

			@Override
			protected void onCallback(Topic result, Object... args) {
				// Skips the update once the host activity is finishing.
				if (!getActivity().isFinishing()) {
					updateWithTopic(result);	
				}
			}

			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				// Cancelling the load closes the host activity, since the list would stay empty.
				getActivity().finish();
			}

		};

		caller.doCall(topicId);

	}

	protected void updateWithTopic(Topic topic) {
		listLinks = topic.getLinks();

		listView.setAdapter(new ArrayAdapter<Link>(getActivity(), R.layout.topic_links_list_item, listLinks) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					LayoutInflater vi = (LayoutInflater)TopicLinksFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.topic_links_list_item, null);
				}
				Link link = getItem(position);
				ImageView iconView = (ImageView)view.findViewById(R.id.topic_links_list_item_icon);
				TextView textView = (TextView)view.findViewById(R.id.topic_links_list_item_text);
				// The icon is always hidden, so each row shows only the link name; convertView is
				// reused when one is given.
				iconView.setVisibility(View.GONE);
				textView.setText(link.getName());
				return view;
			}
		});

	}


}
