/*
 * Shows the links of one topic as a list and opens a tapped link's URL. On create it reads a title
 * and a topic id from the intent, fetches the topic through ApiCaller, and only then fills the
 * list. listLinks and the adapter share the same list, so a click position indexes straight into
 * it.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Link;
import me.welretor.api.model.Topic;
import me.welretor.api.services.ResponseException;

public class TopicLinksActivity extends WelreTorActivity {

    private ListView listView;


    /**
     * Set by updateWithTopic and null until the topic arrives; click handling reads it by
     * position.
     */
    private List<Link> listLinks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.topic_links);


        this.listView = (ListView)findViewById(R.id.topic_links_listView);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Link link = (Link)TopicLinksActivity.this.listLinks.get(arg2);
                perfomLinkSelection(link);
            }
        });

        // The ARGS extra has the form title#topicId, so "Docs#42" gives title Docs and topic 42; a
        // missing extra, a missing '#' or a non-numeric id throws here.
        String[] args = getIntent().getStringExtra("ARGS").split("#");

        getTopBarView().createTopBar(args[0]);

        performGetTopic(Integer.parseInt(args[1]));
    }

    protected void perfomLinkSelection(Link link) {

        // ACTION_VIEW lets the system pick an app for the URL; if none can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link.getUrl()));
        startActivity(i);
    }

    protected void performGetTopic(int topicId) {

        // args[0] in callApi is the topicId passed to doCall below, and onCallback receives the
        // fetched topic to fill the list.
        ApiCaller<Topic> caller = new ApiCaller<Topic>(this, "GET TOPIC", R.string.loading) {

            @Override
            protected Topic callApi(Object... args) throws ResponseException {

                return ServerApi.getTopicById((Integer)args[0]);
            }

            @Override
            protected void onCallback(Topic result, Object... args) {

                updateWithTopic(result);
            }
        };

        caller.doCall(topicId);
    }

    protected void updateWithTopic(Topic topic) {

        this.listLinks = topic.getLinks();

        // Rows reuse convertView when one is given and otherwise inflate the item layout; every
        // row shows the same PDF icon with the link's name.
        this.listView.setAdapter(new ArrayAdapter<Link>(this, R.layout.topic_links_list_item, this.listLinks) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = convertView;

                if (v == null) {

                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.topic_links_list_item, null);
                }

                Link link = getItem(position);

                ImageView iv = (ImageView)v.findViewById(R.id.topic_links_list_item_icon);
                TextView tv = (TextView)v.findViewById(R.id.topic_links_list_item_text);

                iv.setImageResource(R.drawable.pdf_icon);
                tv.setText(link.getName());

                return v;
            }
        });
    }
}
