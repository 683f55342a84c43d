/*
 * Lists topics, rendering each row's name and description as HTML, and opens the survey items
 * screen for a chosen topic.
 */
package me.welretor.ui.itemlists;

import android.content.Intent;
import android.text.Html;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import me.welretor.api.model.Topic;
import me.welretor.ui.phone.ItemsWithSurveyFragmentActivity;
import me.welretor.util.ImageDownloader;

public class SubjectWithSurveyListFragment extends SubjectsListFragment{


	@Override
	protected void startItemsActivity(Topic subject) {
		// Hands the topic id, a true flag, the topic name and the subject id to the items screen's
		// intent factory.
		Intent newIntent = ItemsWithSurveyFragmentActivity.createIntent(getActivity(), subject.getTopicId(), true, subject.getName(), subject.getSubjectId());
		startActivity(newIntent);
	}

	@Override
	protected void fillViewCache(ViewCache cache, Topic item, BaseAdapter adapter, int position, ImageDownloader imageDownloader) {
		TextView textview = cache.getTextView();
		textview.setText(Html.fromHtml(item.getName()));

		TextView infoview = cache.getInfoView();
		infoview.setText(Html.fromHtml(item.getDescription()));
		ImageView imageView = cache.getImageView();
		// The ICON int extra (0 when absent) is passed to the downloader along with the topic and
		// the row's image view.
		int resourceIcon = getIntent().getIntExtra("ICON", 0);
		imageDownloader.downloadTopicImage(item, imageView, resourceIcon);
	}

}
