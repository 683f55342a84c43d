// Stand-in for the Google Maps v1 add-on class of this name (not served by any registry);
// not the real library. A plain view with no map tiles: it keeps a centre and a zoom level,
// maps points to pixels linearly around the centre (256 px span the world's 360 degrees at
// zoom 0, doubling with each level), draws its overlays, gives them touches and pans on drag.
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	/** Size used for zoomToSpan before the view has been laid out. */
	private static final int UNLAID_SIZE = 256;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double scale = pixelsPerMicrodegree(zoom);
			out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - centerLonE6) * scale);
			// Latitude is scaled exactly like longitude here. The Maps projection is Mercator, so
			// real pixel rows stretch as latitude grows away from the equator.
			out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - centerLatE6) * scale);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double scale = pixelsPerMicrodegree(zoom);
			int lon = (int) Math.round(centerLonE6 + (x - getWidth() / 2.0) / scale);
			int lat = (int) Math.round(centerLatE6 - (y - getHeight() / 2.0) / scale);
			return new GeoPoint(lat, lon);
		}
	};
	private int centerLatE6;
	private int centerLonE6;
	private int zoom = MIN_ZOOM;
	private ZoomControls zoomControls;
	private float lastX;
	private float lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapView(Context context, String apiKey) {
		// apiKey is ignored, while the Maps view needs it to load tiles.
		super(context);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** Shows or hides a pair of zoom buttons at the bottom of the map. */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setZoom(zoom - 1);
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
		if (zoomControls != null) {
			zoomControls.setVisibility(on ? View.VISIBLE : View.GONE);
		}
	}

	void setCenter(int latE6, int lonE6) {
		centerLatE6 = latE6;
		centerLonE6 = lonE6;
		postInvalidate();
	}

	int setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		postInvalidate();
		return zoom;
	}

	/** Pixels that a span of microdegrees covers at the given zoom level. */
	double spanToPixels(int spanE6, int zoomLevel) {
		return spanE6 * pixelsPerMicrodegree(zoomLevel);
	}

	int viewWidth() {
		return getWidth() > 0 ? getWidth() : UNLAID_SIZE;
	}

	int viewHeight() {
		return getHeight() > 0 ? getHeight() : UNLAID_SIZE;
	}

	private static double pixelsPerMicrodegree(int zoomLevel) {
		return 256.0 * (1 << zoomLevel) / 360e6;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		for (Overlay overlay : overlays.toArray(new Overlay[0])) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Overlay[] current = overlays.toArray(new Overlay[0]);
		boolean used = false;
		// The overlay drawn last is on top, so it is offered the touch first.
		for (int i = current.length - 1; i >= 0 && !used; i--) {
			// Overlays are offered only onTouchEvent. The Maps view also calls an overlay's onTap
			// for a tap, which this stub never does.
			used = current[i].onTouchEvent(event, this);
		}
		if (!used && event.getAction() == MotionEvent.ACTION_MOVE) {
			GeoPoint center = projection.fromPixels(Math.round(getWidth() / 2f - (event.getX() - lastX)),
					Math.round(getHeight() / 2f - (event.getY() - lastY)));
			setCenter(center.getLatitudeE6(), center.getLongitudeE6());
		}
		lastX = event.getX();
		lastY = event.getY();
		invalidate();
		return true;
	}
}
