package com.daltato.indoorlocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.selletor.BitmapDecoder;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.selletor.FloorManager;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.selletor.GeoPoints;
import com.google.common.collect.Lists;
import com.selletor.LocationConfiguration;
import com.selletor.LocationLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.common.collect.Maps;
import com.selletor.PlanogramData;
import com.selletor.PoseEstimate;
import org.apache.thrift.TException;
import com.google.common.util.concurrent.FutureCallback;
import com.selletor.SessionHolder;
import com.selletor.StaticFloorEnvironment;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads the floor plan for the current pose and draws it, together with any added image overlays,
 * on the map.
 */
public class IndoorLocationOverlay extends Overlay {

	//-----------------------------------------------------------------------------------------
	// Internals - Constants
	//-----------------------------------------------------------------------------------------
	/** Logging interface */
	private static Logger log = LoggerFactory.getLogger(IndoorLocationOverlay.class);

	/**
	 * Different layers for drawing to the image overlay using {@link #draw(RectF, Canvas, MapView, ImageOverlayType)}.
	 */
	public static enum ImageOverlayType {
		OVERLAY_PRE_SHADOW,
		OVERLAY_POST_SHADOW,
		OVERLAY_PRE_FLOORPLAN,
		OVERLAY_POST_FLOORPLAN,
		/**
		 * Count of the real layers rather than a layer itself. Its ordinal sizes the per-layer
		 * list array, so new layers must be declared above it.
		 */
		NUM_OVERLAY_TYPES
	}
	
	
	/**
	 * Encapsulation of an image that will be overlaid on a floor plan.
	 */
	public static class ImageOverlay {

		//-----------------------------------------------------------------------------------------
		// Members - private 
		//-----------------------------------------------------------------------------------------
		/** Image identifier used in logging */
		private final String name;

		/** Images drawn to canvas */
		private final Bitmap image;

		/** Configuration for image drawing - optional */
		private Paint painter;

		/** Top left image coordinate - optional */
		private GeoPoint topLeftImageCorner;

		/** Bottom right image coordinate - optional */
		private GeoPoint bottomRightImageCorner;

		/** Whether or not to draw image - default is enabled */
		private boolean visible = true;

		/** Whether or not to clip to floor plan geometry - default is not clipped */
		private boolean clipToFloorplan;

		//-----------------------------------------------------------------------------------------
		// Constructor
		//-----------------------------------------------------------------------------------------
		/**
		 * Create an image overlay with the given name and image contents.
		 * More properties can be configured with additional means.
		 * 
		 * @see #setPainter(Paint)
		 * @see #setPosition(GeoPoint, GeoPoint)
		 * @see #hide()
		 */
		public ImageOverlay(String name, Bitmap image) {
			this.name = name;
			this.image = image;
		}


		//-----------------------------------------------------------------------------------------
		// Methods
		//-----------------------------------------------------------------------------------------
		/**
		 * Stop drawing the image.
		 * Same as {@link #setVisible(boolean)} with {@code false}.
		 */
		public void hide() {
			setVisible(false);
		}


		/**
		 * Draw the image.
		 * Same as {@link #setVisible(boolean)} with {@code true}.
		 */
		public void show() {
			setVisible(true);
		}


		/**
		 * Set whether or not the floor plan image is drawn - no drawing occurs when set to {@code false}.
		 */
		public void setVisible(boolean visible) {
			this.visible = visible;
		}


		/**
		 * @return Whether or not the floor plan image is drawn - no drawing occurs when set to {@code false}.
		 */
		public boolean isVisible() {
			return visible;
		}

		/**
		 * @return Whether or not the overlay can be drawn
		 */
		public boolean isDrawable() {
			// setPosition sets both corners together and rejects nulls, so a non-null top left
			// means the bottom right is set too.
			return visible && topLeftImageCorner != null;
		}


		/**
		 * @return Whether or not this image overlay should be clipped to any specified floor plan geometry.
		 */
		public boolean isClipped() {
			return clipToFloorplan;
		}


		/**
		 * Specify whether or not this image overlay be should be clipped to any specified floor plan geometry.
		 * 
		 * Images may extend beyond intended floor plan geometry, and drawing over other overlays may be
		 * undesirable, so this may be used to constrain the drawing to a rectangular region.
		 */
		public void setClipped(boolean clipToFloorplan) {
			this.clipToFloorplan = clipToFloorplan;
		}


		/**
		 * Set the desired attributes of drawing - a more customized appearance.
		 */
		public void setPainter(Paint painter) {
			this.painter = painter;
		}


		/**
		 * @return The custom painter that will be used, {@code null} if {@link #setPainter(Paint)} has not been called.
		 */
		public Paint getPainter() {
			return painter;
		}


		/**
		 * Specify the location of the top left and bottom right of the image, which will be drawn
		 * on a floor plan image.  This translates to the image being scaled and rotated into place.
		 */
		public void setPosition(GeoPoint topLeftImageCorner, GeoPoint bottomRightImageCorner) {
			// Both corners are required because the projection needs two pins to derive rotation,
			// scale and centre.
			Preconditions.checkArgument(topLeftImageCorner != null, "Top left cannot be null");
			Preconditions.checkArgument(bottomRightImageCorner != null, "Bottom right cannot be null");

			this.topLeftImageCorner = topLeftImageCorner;
			this.bottomRightImageCorner = bottomRightImageCorner;
		}


		/**
		 * Draw the image with the given transform, unless it is not positioned yet or hidden.
		 */
		private void draw(Canvas canvas, Matrix matrix) {
			if(topLeftImageCorner == null) {
				log.trace("{} not positioned yet - not drawing", name);
			} else if(matrix == null) {
				log.trace("{} has no projection at this scale - not drawing", name);
			} else if(!visible) {
				log.trace("{} is hidden - not drawing", name);
			} else {
				// The painter may still be null here, which Canvas.drawBitmap accepts and draws
				// with default settings.
				canvas.drawBitmap(image, matrix, painter);
			}
		}


		/**
		 * Print the name of the image.
		 */
		@Override
		public String toString() {
			return name;
		}
		
		Matrix imageProjection(MapView mapView) {
			// This is rebuilt on every call because the pins' screen positions change whenever the
			// map pans or zooms.
			return calculateImageOnMapProjection(image, mapView, topLeftImageCorner, bottomRightImageCorner);
		}

		//-----------------------------------------------------------------------------------------
		// Helper private static functions
		//-----------------------------------------------------------------------------------------
		/**
		 * Generates a <b>matrix</b> that rotates, scales and translates the image so that its corners
		 * land on the screen positions of the given map points.
		 * <p>
		 * @return The transform, or {@code null} if the computed scale is zero.
		 */
		private static Matrix calculateImageOnMapProjection(Bitmap image, MapView mapView, GeoPoint topLeftGeoPt, GeoPoint bottomRightGeoPt) {
			// The image's diagonal is mapped onto the line between the two pinned screen points.
			// For example, a 300x400 image has a 500 px diagonal, so pins 250 px apart give scale
			// 0.5.
			Preconditions.checkState(image != null);

			Matrix imageOnMapMatrix = null;
			Projection mapProjection = mapView.getProjection();

			
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			Point topLeftPixelPt = mapProjection.toPixels(topLeftGeoPt, null);
			Point bottomRightPixelPt = mapProjection.toPixels(bottomRightGeoPt, null);
			Point mapPixelCenter = getRectangleCenter(topLeftPixelPt, bottomRightPixelPt);

			double mapRotationAngle = Math.toDegrees(calculateRotation(imageWidth, imageHeight, topLeftPixelPt, bottomRightPixelPt));

			// find distances for scale constant
			double imageDiagonalDistance = Math.hypot(imageWidth, imageHeight);
			// This is truncated to whole pixels, so pins less than 1 px apart give a scale of 0
			// and no matrix.
			double imagePinPointDistance = distance(topLeftPixelPt, bottomRightPixelPt);
			double scaleRatio = imagePinPointDistance / imageDiagonalDistance;
			float mapScale = (float)scaleRatio;

			// if degenerate then do not assign
			if(mapScale != 0) {
				// reset & add transformations
				imageOnMapMatrix = new Matrix();
				// post* calls append, so the steps run in this order: centre the image on the
				// origin, rotate and scale about its centre, then move it to the pins' midpoint.
				// Integer division truncates, so a 301 px width shifts by -150.
				imageOnMapMatrix.postTranslate(-imageWidth/2, -imageHeight/2);
				imageOnMapMatrix.postRotate((float) mapRotationAngle);
				imageOnMapMatrix.postScale(mapScale, mapScale);
				imageOnMapMatrix.postTranslate(mapPixelCenter.x, mapPixelCenter.y);
			}
			
			return imageOnMapMatrix;
		}
		
		private static Point getRectangleCenter(Point topLeft, Point bottomRight) {
			// Integer midpoint that truncates toward zero. For example, x values 10 and 15 give
			// 12.
			return new Point((topLeft.x+bottomRight.x)/2, (topLeft.y+bottomRight.y)/2);
		}

		@SuppressWarnings("unused")
		private static Point untranslated(Point point, Point origin){
			return new Point(point.x-origin.x, point.y-origin.y);
		}

		private static int distance(Point a, Point b) {
			// The length is truncated toward zero. For example, a 3-4-5 triangle gives 5, and a
			// diagonal of 2.9 gives 2.
			return (int) Math.hypot((a.x-b.x), (a.y-b.y));
		}

	}
	
	/** Remote data accessor */
	private final LocationLoader resourceRetriever;

	/** Desired environment loader */
	private final FloorManager floorEnvironmentLoader;

	/** Entry point for drawing this overlay */
	private MapView mapView;

	/** Keep track of last floorplan for event trigger functions that only report event id */
	private PlanogramData lastFloorplan;

	/** Image used as floor plan */
	private final AtomicReference<ImageOverlay> floorplanOverlay = new AtomicReference<ImageOverlay>();

	/** Hold the image overlays added by {@link #addImageOverlay(ImageOverlayType, ImageOverlay)} */
	private final List<ImageOverlay>[] floorplanImageOverlays;

	/** Keep track of which location's floorplan is currently loaded into {@link #floorplanOverlay} */
	private String currentFloorplanImageLocationId;

	/** Receive event triggers of listening class if floorplan changes */
	private final List<Runnable> floorplanChangeListeners = Lists.newArrayList();

	//-----------------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------------
	/**
	 * Create an unattached overlay - it can handle updates, but not painted until {@link #setMapView(MapView)} called.
	 */
	public IndoorLocationOverlay(SessionHolder.Session session, Context context) {
		this.resourceRetriever = session.dataLoader;
		this.floorEnvironmentLoader = session.simulator;

		// One list per real layer, indexed by ordinal, giving 4 lists. Java cannot create a
		// generic array, so a raw List[] is used.
		floorplanImageOverlays = new List[ImageOverlayType.NUM_OVERLAY_TYPES.ordinal()];
		for(int i=0; i < floorplanImageOverlays.length; i++) {
			floorplanImageOverlays[i] = new CopyOnWriteArrayList<ImageOverlay>();
		}
	}
	
	private List<ImageOverlay> getFloorplanImageOverlays(ImageOverlayType type) {
		return floorplanImageOverlays[type.ordinal()];
	}


	/**
	 * Draw the image overlays of the given layer, clipping the clipped ones to the floor plan's screen bounds.
	 */
	private void draw(RectF floorplanScreenBounds, Canvas canvas, MapView mapView, ImageOverlayType overlayType) {
		// 1. Draw all unclipped overlays and record whether any clipped ones remain
		boolean unclippedOverlaysDrawn=false;
		// Unclipped overlays are drawn first and clipped ones in a second pass. Within a layer,
		// clipped overlays therefore always paint above unclipped ones, whatever order they were
		// added in.
		for(ImageOverlay overlay : getFloorplanImageOverlays(overlayType)) {
			if(!overlay.isClipped()) {
				overlay.draw(canvas, overlay.imageProjection(mapView));
			} else {
				unclippedOverlaysDrawn = true;
			}
		}
		// 2. Draw all clipped overlays.
		if(unclippedOverlaysDrawn) {
			List<ImageOverlay> overlays = getFloorplanImageOverlays(overlayType);
			// 2.1 Setup a clipped context
			int drawState = canvas.save();
			canvas.clipRect(floorplanScreenBounds);
			
			// 2.2 Iterate through overlays, only drawing the clipped ones.
			for(ImageOverlay overlay : overlays) {
				if(overlay.isClipped()) {
					overlay.draw(canvas, overlay.imageProjection(mapView));
				}
			}
			// 2.3 Revert the temporarily modified canvas
			canvas.restoreToCount(drawState);
		}
	}


	/**
	 * Called by the map for each drawing pass. The shadow pass draws only the shadow layers; the normal
	 * pass draws the floor plan image between its pre- and post-floorplan layers.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Only the map view set by setMapView holds this overlay in its overlay list.
		Preconditions.checkState(mapView == this.mapView); // Shouldn't get calls to draw to a different MapView

		ImageOverlay localOverlay = floorplanOverlay.get();
		// Nothing is drawn, not even added image overlays, until a floor plan image is loaded and
		// positioned.
		if(localOverlay != null && localOverlay.isDrawable()) {
			Matrix floorplanToScreenTransform = localOverlay.imageProjection(mapView);
			if(floorplanToScreenTransform == null) {
				return;
			}

			// 1. Convert floor plan's bounds to bounds suitable for drawing to canvas
			RectF floorplanBounds = new RectF(0, 0, localOverlay.image.getWidth(), localOverlay.image.getHeight());
			// mapRect yields the axis-aligned box around the transformed image. When the plan is
			// rotated, this clip area is therefore larger than the image itself.
			floorplanToScreenTransform.mapRect(floorplanBounds);

			// 2. Draw the floor plan on the canvas
			if(shadow) {
				// The map calls draw once with shadow true and once with false. Shadow layers are
				// drawn only in the shadow pass, and the floor plan only in the normal pass.
				draw(floorplanBounds, canvas, mapView, ImageOverlayType.OVERLAY_PRE_SHADOW);
				draw(floorplanBounds, canvas, mapView, ImageOverlayType.OVERLAY_POST_SHADOW);
			} else {
				draw(floorplanBounds, canvas, mapView, ImageOverlayType.OVERLAY_PRE_FLOORPLAN);
				// The pre-floorplan layer ends up beneath the plan image and the post-floorplan
				// layer above it.
				localOverlay.draw(canvas, floorplanToScreenTransform);
				draw(floorplanBounds, canvas, mapView, ImageOverlayType.OVERLAY_POST_FLOORPLAN);
			}
		}
	}


	public void addImageOverlay(ImageOverlayType overlayType, ImageOverlay overlay) {
		Preconditions.checkArgument(overlayType != null, "No overlay type given");
		Preconditions.checkArgument(overlay != null, "No overlay given to add");
		// The same overlay may be added more than once and is then drawn once per entry.
		getFloorplanImageOverlays(overlayType).add(overlay);
	}


	public void addFloorplanChangeListener(Runnable listener) {
		Preconditions.checkArgument(listener != null, "Can't add null listener");
		// Listeners run after a new floor plan image loads, once the image overlays have been
		// cleared, so they can re-add overlays for the new plan.
		floorplanChangeListeners.add(listener);
	}


	public void clearImageOverlays() {
		for(int i=0; i < floorplanImageOverlays.length; i++) {
			floorplanImageOverlays[i].clear();
		}
	}


	/**
	 * Connect the overlay to a View for drawing, or disconnect from View if null is passed.
	 */
	public void setMapView(MapView mapView) {
		// Passing the current view, including null when none is set, changes nothing.
		if(this.mapView == mapView) {
			log.warn("Attempted to set same map view that was already set (or unset map view that wasn't set)");
		} else {
			if(this.mapView != null) {
				this.mapView.getOverlays().remove(this);
			}

			this.mapView = mapView;

			if(this.mapView != null) {
				this.mapView.getOverlays().add(this);
			}
		}
	}


	private static double calculateRotation(int imageWidth, int imageHeight, Point topLeft, Point bottomRight) {
		// Angle of the pins' diagonal on screen minus angle of the image's own diagonal, in
		// radians. Screen and bitmap y both grow downward. For example, a 400x300 image (36.87°)
		// with pins at dx 0, dy 500 (90°) rotates by 53.13°.
		double pinNorthRotation = Math.atan2(bottomRight.y - topLeft.y, bottomRight.x - topLeft.x);
		double relativeImageRotation = Math.atan2(imageHeight, imageWidth);
		return pinNorthRotation - relativeImageRotation;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////

	/** Zoom the map so that it spans the current floor plan. */
	public void zoomToSpan() {
		// determine the desired spans from the differences in latitude and longitude
		GeoPoint topLeft = getTopLeft();
		GeoPoint bottomRight = getBottomRight();
		// Absolute values make the span independent of which corner lies further north or east.
		// The values are integer microdegrees.
		int latSpanE6 = Math.abs(bottomRight.getLatitudeE6() - topLeft.getLatitudeE6());
		int lonSpanE6 = Math.abs(bottomRight.getLongitudeE6() - topLeft.getLongitudeE6());
		// Needs a floor plan already loaded by updatePose and an attached map view.
		mapView.getController().zoomToSpan(latSpanE6, lonSpanE6);
	}

	/**
	 * Zooms temporarily to read the spanning level, then restores the previous zoom and returns
	 * that level.
	 */
	public int getSpanningZoomLevel() {
		int curZoomLevel = mapView.getZoomLevel();
		this.zoomToSpan();
		int newZoomLevel = mapView.getZoomLevel();
		mapView.getController().setZoom(curZoomLevel);
		return newZoomLevel;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////


	private GeoPoint getTopLeft() {
		return (lastFloorplan == null) ? null : GeoPoints.toGeoPoint(lastFloorplan.topLeftLatLon);
	}


	private GeoPoint getBottomRight() {
		return (lastFloorplan == null) ? null : GeoPoints.toGeoPoint(lastFloorplan.bottomRightLatLon);
	}


	//-----------------------------------------------------------------------------------------
	// Floor plan processor
	//-----------------------------------------------------------------------------------------
	/** Whether the floor plan image of the given location is the one currently loaded */
	private boolean isFloorplanBitmapLoaded(String locationId) {
		// The location id is recorded only in the image load's success callback, so an empty value
		// means no floor plan image has loaded yet.
		return !Strings.isNullOrEmpty(currentFloorplanImageLocationId) && floorplanOverlay != null 
				? currentFloorplanImageLocationId.equals(locationId) 
				: false;
	}


	/**
	 * Load the floor of the given pose and its floor plan image, if they are not loaded yet.
	 */
	/*package*/ void updatePose(PoseEstimate pose) {
		// 0. Nothing to do when off the map
		if(pose.floorId.equals(StaticFloorEnvironment.OFF_MAP.getName())) {
			return;
		}

		// 1. The location id is the file name in the second path segment of the floor id
		String locationId = pose.floorId.split("/")[1].split("\\.")[0];

		// 2. If we don't have records/resources for this floor, load the data from resource loader
		if(floorEnvironmentLoader.getLoadedFloor(pose.floorId).equals(StaticFloorEnvironment.OFF_MAP)) {
			// 2.1 Load the location's first floor configuration and hand it to the floor loader
			try { 
				LocationConfiguration thisLocConfig = resourceRetriever.getLocation(locationId);
				Map floorTranslationMap = Maps.newHashMap();
				// Only the location's first floor configuration is used, keyed by the pose's floor
				// id. An empty configuration list throws IndexOutOfBoundsException.
				floorTranslationMap.put(pose.floorId, thisLocConfig.floorConfigurations.get(0));

				floorEnvironmentLoader.updateFloors(floorTranslationMap);
			} catch (TException e) {
				// A failed floor load is only logged; loading the floor plan settings below still
				// proceeds.
				log.error("Couldn't load floor " + pose.floorId, e);
			} catch (IOException e) {
				log.error("Couldn't load floor " + pose.floorId, e);
			}
		}

		// 3. Load the floor plan information
		try { 
			// This is replaced on every pose, before the image checks below, so zoomToSpan follows
			// the latest floor even when the image is unchanged.
			lastFloorplan = resourceRetriever.getLegacyLocationSettings(pose.floorId);
		} catch (TException e) {
			log.error("Couldn't load floor plan " + pose.floorId, e);
			return;
		} catch (IOException e) {
			log.error("Couldn't load floor plan " + pose.floorId, e);
			return;
		}

		// The current floor plan overlay stays in place when the new floor has no image.
		if(lastFloorplan.image == null || Strings.isNullOrEmpty(lastFloorplan.image.id)) {
			log.debug("No floorplan image for location {}", locationId);
			return;
		} else if(isFloorplanBitmapLoaded(locationId)) {
			return;
		}

		//--------------------------------------------------------------
		// 4. Create a bitmap of the floor plan so Google can paint it
		//--------------------------------------------------------------
		Futures.addCallback(resourceRetriever.loadFloorplanImage(lastFloorplan.image.id, new BitmapDecoder()), new FutureCallback<Bitmap>() {
			@Override
			public void onSuccess(Bitmap result) {
				log.info("Loaded floorplan image for {}", locationId);
				// This is set before the overlay is published, so later poses for this location
				// skip reloading.
				currentFloorplanImageLocationId = locationId;
				ImageOverlay myImageOverlay = new ImageOverlay("floorplan " + locationId, result);
				myImageOverlay.setPosition(getTopLeft(), getBottomRight());
				floorplanOverlay.set(myImageOverlay);

				// Reset when the floor plan changes
				IndoorLocationOverlay.this.clearImageOverlays();
				for(Runnable listener : floorplanChangeListeners) {
					listener.run();
				}

				// postInvalidate is used because it may be called off the UI thread, unlike
				// invalidate.
				MapView localMapView = mapView;
				if(localMapView != null) {
					localMapView.postInvalidate();
				}
			}
			@Override public void onFailure(Throwable t) {
				log.error("Failed to load floorplan image for {}\n{}", locationId, Throwables.getStackTraceAsString(t));
			}
		}, MoreExecutors.directExecutor());
	}

}
