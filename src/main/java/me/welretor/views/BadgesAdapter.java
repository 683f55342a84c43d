/*
 * Backs a grid from a list of Sticker objects held by reference, so the count follows the list's
 * size at each call. Cells are inflated once and reused through convertView, and each bind sets
 * the name and starts an image load for that cell.
 */
package me.welretor.views;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import me.welretor.R;
import me.welretor.WelreTorApplication;
import me.welretor.api.model.Sticker;

/**
 * Grid cells (layout badge_single) of badges: the badge's image and name.
 */
public class BadgesAdapter extends BaseAdapter {
	private final Context context;
	private final List<Sticker> stickers;

	public BadgesAdapter(Context context, List<Sticker> stickers) {
		this.context = context;
		this.stickers = stickers;
	}

	public int getCount() {
		// A null list shows an empty grid; getItem and getView expect a non-null list.
		return stickers == null ? 0 : stickers.size();
	}

	public Object getItem(int position) {
		return stickers.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, and BaseAdapter's hasStableIds stays false to match.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.badge_single, parent, false);
		}
		Sticker sticker = stickers.get(position);
		((TextView) view.findViewById(R.id.badge_name)).setText(sticker.getName());
		// A reused cell starts a new load for its new sticker each time it is bound, passing this
		// adapter along with the context and target view.
		WelreTorApplication.loadImage(context, sticker.getImageUrl(), (ImageView) view.findViewById(R.id.badge_image), this);
		return view;
	}
}
