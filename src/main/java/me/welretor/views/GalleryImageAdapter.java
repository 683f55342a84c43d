/*
 * Shows one square thumbnail for each URI in the shared list. The size comes from a dimension
 * resource and each item is framed with the theme's gallery item background. getView decodes a
 * file's thumbnail at that size the first time it is shown and keeps it in a map, so scrolling
 * back reuses the bitmap instead of decoding the file again.
 */
package me.welretor.views;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import me.welretor.R;
import me.welretor.image.ImageResizer;

/**
 * Square thumbnails of the photos attached to an update (file URIs), for a Gallery. The caller changes the
 * list and calls notifyDataSetChanged.
 */
public class GalleryImageAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Uri> uris;
	private final int itemBackground;
	private final int size;
	/**
	 * Keyed by URI. Only URIs that have a path ever get an entry, and entries are kept for as long
	 * as the adapter lives.
	 */
	private final Map<Uri, Bitmap> thumbnails = new HashMap<Uri, Bitmap>();

	public GalleryImageAdapter(Context context, ArrayList<Uri> uris) {
		this.context = context;
		this.uris = uris;
		TypedArray attributes = context.obtainStyledAttributes(R.styleable.ImageGallery);
		// If the theme doesn't set the attribute, getResourceId yields 0, and
		// setBackgroundResource(0) in getView then draws no background.
		itemBackground = attributes.getResourceId(R.styleable.ImageGallery_android_galleryItemBackground, 0);
		attributes.recycle();
		size = context.getResources().getDimensionPixelSize(R.dimen.update_image_gallery_size);
	}

	public int getCount() {
		return uris.size();
	}

	public Object getItem(int position) {
		return uris.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView. Its size, scale type and
		// background are set again every time, because nothing here tracks where a recycled view
		// came from.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setBackgroundResource(itemBackground);
		Uri uri = uris.get(position);
		Bitmap thumbnail = thumbnails.get(uri);
		// A URI without a path is neither decoded nor cached, so its view gets a null bitmap and
		// shows nothing.
		if (thumbnail == null && uri.getPath() != null) {
			thumbnail = ImageResizer.decodeSampledBitmapFromFile(uri.getPath(), size, size);
			thumbnails.put(uri, thumbnail);
		}
		imageView.setImageBitmap(thumbnail);
		return imageView;
	}
}
