/*
 * Binds CheckinComment items from the ArrayAdapter's list into ActivityInfoView rows. Each row
 * shows the author as a link built by DDLinkify, the comment text and the creation time, and
 * starts a load of the author's picture. getView builds the rows itself, so the resource passed to
 * the constructor is not used for them.
 */
package me.welretor.views;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import me.welretor.WelreTorApplication;
import me.welretor.api.model.CheckinComment;
import me.welretor.api.model.User;

/**
 * Rows of a check-in's comments: an {@link ActivityInfoView} with the author (a link), the text, the date and the
 * author's picture. The context must be an Activity (ActivityInfoView needs it).
 */
public class CommentListAdapter extends ArrayAdapter<CheckinComment> {

	public CommentListAdapter(Context context, int resource, List<CheckinComment> comments) {
		super(context, resource, comments);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView of any other class is not reused; a new ActivityInfoView is made instead.
		ActivityInfoView view = convertView instanceof ActivityInfoView ? (ActivityInfoView) convertView
				: new ActivityInfoView(getContext(), null, false, false);
		CheckinComment comment = getItem(position);
		User user = comment.getUser();
		if (user != null) {
			view.setInfo(DDLinkify.linkifyUser(getContext(), user.getFirstName(), user.getLastName(), user.getUserName(),
					user.getUserId()), comment.getComments(), comment.getCreated(), null);
			// This adapter goes to loadImage along with the row's image view.
			WelreTorApplication.loadImage(getContext(), user.getImageUrl(), view.getImageView(), this);
		} else {
			// Without a user there is no author link and no picture load.
			view.setInfo(null, comment.getComments(), comment.getCreated(), null);
		}
		return view;
	}
}
