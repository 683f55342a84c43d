// Stand-in for the Google Maps v1 add-on class of this name (not served by any registry);
// not the real library. An overlay that draws one marker at each of its items.
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	/** The items as read by the last populate(); draw uses these. */
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(int). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	/** Sets the marker's bounds so that its bottom centre sits on the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	/** True when (hitX, hitY), relative to the item's point, falls on the marker. */
	protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
		return marker.getBounds().contains(hitX, hitY);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// There is no shadow pass here, while the Maps overlay draws a marker shadow when shadow
		// is true. Nothing here handles taps either.
		if (shadow || defaultMarker == null) {
			return;
		}
		Rect bounds = defaultMarker.getBounds();
		if (bounds.isEmpty()) {
			boundCenterBottom(defaultMarker);
		}
		Projection projection = mapView.getProjection();
		Point p = new Point();
		for (Item item : items) {
			projection.toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			// Every item gets the default marker, while the Maps overlay uses an item's own marker
			// when it has one.
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
