/*
 * Lets the user create a place from a typed name, a category picked on a wheel in a managed
 * dialog, and a position set by dragging or tapping a single pin on the map. onCreate wires the
 * views, centres the map on the application's last known location and installs the pin overlay.
 * Every edit to the name or the category label re-runs checkAddState, which gates the Add button.
 * Categories load off the UI thread into two parallel arrays that the wheel adapter reads. Add
 * takes the pin's position from the first map overlay, sends it to the server with the name,
 * category and user name, and then opens the created business.
 */
package me.welretor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Business;
import me.welretor.api.model.Subject;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.HyveFragmentActivity;
import me.welretor.views.wheel.WheelView;
import me.welretor.views.wheel.adapters.AbstractWheelTextAdapter;

/**
 * Create a new place by picking a name, a category and a position on the map
 */
public class NewPlaceActivity extends MapActivity {

    /**
     * Extra key under which the created Business is passed to the next activity.
     */
    private static final String TOPIC_ARGS = "TOPIC_ARGS";
    private TextView txtCategory;
    /**
     * Parallel to categoriesImages: index i of both arrays describes the same subject, and both
     * are always replaced together.
     */
    private String[] categories;
	private Bitmap[] categoriesImages;
	/**
	 * The activity caches a managed dialog after the first showDialog, so createCategoriesDialog
	 * runs again only after removeDialog.
	 */
	private static final int DIALOG_CATEGORIES_ID = 1;
	private WheelView categoryWhell;
	private MapView mapView;
	private TextView txtName;
	private TextView txtInfo;
	private Button btnAdd;
	private Geocoder geocoder;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_place);
        
        Button btnBack = (Button) findViewById(R.id.new_place_backButton);
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        btnAdd = (Button) findViewById(R.id.new_place_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performAddPlace();
				
			}
		});
        
        // One watcher serves both the name field and the category label, so a change in either
        // re-evaluates whether Add is enabled.
        TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkAddState();
			}
		};
        txtName = (TextView) findViewById(R.id.new_place_nameTxt);
        txtName.addTextChangedListener(textWatcher);
        txtCategory = (TextView) findViewById(R.id.new_place_categoryTxt);
        txtCategory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("NewPlaceActivity.onCreate(...).new OnClickListener() {...}.onClick()");
				showDialog(DIALOG_CATEGORIES_ID);
			}
		});
        txtCategory.addTextChangedListener(textWatcher);
        // Returning false leaves the touch for the view's normal handling, including its click
        // listener.
        txtCategory.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					System.out.println("NewPlaceActivity.onCreate(...).new OnTouchListener() {...}.onTouch()");
					showDialog(DIALOG_CATEGORIES_ID);
				}
				return false;
			}
		});
        txtInfo = (TextView) findViewById(R.id.new_place_infoText);
        
        // Used by the overlay's setPinPosition to turn the pin's coordinates into an address for
        // the info text.
        geocoder = new Geocoder(this);
        
        initializeMap();
        // Must run after btnAdd, txtName and txtCategory are found, since it reads all three to
        // set the button's starting state.
        checkAddState();
    }
     
	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only the categories id builds a dialog; any other id yields null.
		switch(id) {
			case DIALOG_CATEGORIES_ID:
				dialog = createCategoriesDialog();
				break;
			default:
				dialog = null;
		}
		return dialog;
	}
	
	/**
	 * Runs only when the dialog is first created, so categories are fetched once per managed
	 * dialog. The adapter reads the arrays directly, so it is attached again once they are loaded.
	 */
	protected Dialog createCategoriesDialog() {
		// Runs first so the adapter attached below sees the empty arrays instead of null ones.
		initializeCategories();
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.new_place_category_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setTitle("Choose a category");
		builder.setPositiveButton("Choose", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The wheel index selects from both parallel arrays, which are empty while the
				// categories load.
				int index = categoryWhell.getCurrentItem();
				if (index >= categories.length)
					return;
				String category = categories[index];
				txtCategory.setText(category);
				txtCategory.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(categoriesImages[index]), null, null, null);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = builder.create();
		
		// The wheel lives in the inflated dialog layout, not the activity layout, and the field is
		// reassigned each time the dialog is rebuilt.
		categoryWhell = (WheelView) layout.findViewById(R.id.new_place_category_wheel);
		categoryWhell.setViewAdapter(new CategoryAdapter(this));
		categoryWhell.setVisibleItems(3);
				
		return alert;
	}

	
	protected void initializeCategories() {
		System.out.println("NewPlaceActivity.initializeCategories() show");
		// Empty arrays let the wheel show zero items instead of reading null arrays, until the
		// subjects and their images arrive from the worker thread.
		categories = new String[0];
		categoriesImages = new Bitmap[0];
		ApiCaller<List<Subject>> caller = new ApiCaller<List<Subject>>(this, "Load categories", "Loading categories...", null) {

			@Override
			protected List<Subject> callApi(Object... args) throws ResponseException {
				List<Subject> subjects = ServerApi.getLocalSubjects();
				// Filling the arrays here, on the worker side, means names and images are both in
				// place before onCallback reattaches the adapter.
				performCategoriesCallback(subjects);
				return subjects;
			}

			@Override
			protected void onCallback(List<Subject> result, Object... args) {
				categoryWhell.setViewAdapter(new CategoryAdapter(NewPlaceActivity.this));
			}

			@Override
			protected void onError(ResponseException e) {
				e.printStackTrace();
				Toast.makeText(NewPlaceActivity.this, "Error loading categories!", Toast.LENGTH_SHORT).show();
				// The next tap on the category builds the dialog again, and so loads them again
				removeDialog(DIALOG_CATEGORIES_ID);
			}
		};
		caller.doCall();
	}
	
	/**
	 * Builds arrays of subjects.size() and fills index i from subject i. Each image is fetched
	 * synchronously in turn, so the time grows with the number of subjects. An empty list gives
	 * two empty arrays, and the wheel shows no rows.
	 */
	protected void performCategoriesCallback(List<Subject> subjects) {
		categories = new String[subjects.size()];
		categoriesImages = new Bitmap[subjects.size()];

		for(int i = 0; i < subjects.size(); i++) {
			Subject subject = subjects.get(i);
			categories[i] = subject.getName();
			categoriesImages[i] = WelreTorApplication.loadImageNow(subject.getImageUrl());
		}
	}


	protected void initializeMap() {
		// The pin and the map centre both start at this location.
		Location currentLocation = ((WelreTorApplication)getApplication()).getLastKnownLocation();
		
		mapView = (MapView) findViewById(R.id.new_place_map);
		mapView.setBuiltInZoomControls(true);
		List<Overlay> mapOverlays = mapView.getOverlays();
		
		Drawable drawable = this.getResources().getDrawable(R.drawable.pin);
		// GeoPoint holds microdegrees; for example, latitude 48.8566 becomes 48856600 after
		// multiplying by 1e6 and rounding.
		GeoPoint point = new GeoPoint((int) Math.round(currentLocation.getLatitude()*1e6), (int) Math.round(currentLocation.getLongitude()*1e6));
		
		LocationItemizedOverlay itemizedoverlay = new LocationItemizedOverlay(drawable, point);

		// performAddPlace reads the overlay at index 0, so this must stay the first overlay in the
		// list.
		mapOverlays.add(itemizedoverlay);
		
		mapView.getController().setCenter(point);
		mapView.getController().setZoom(14);
	}


	/**
	 * Keeps one pin item. While it is dragged, the item leaves the list and an ImageView from the
	 * activity layout follows the finger. On release, a new item is placed at the geo point under
	 * the pin's anchor. A tap that does not hit the pin moves it to the tap point.
	 */
	public class LocationItemizedOverlay extends ItemizedOverlay {
		private List<OverlayItem> items = new ArrayList<OverlayItem>();
		private Drawable marker=null;
		private OverlayItem inDrag=null;
		private ImageView dragImage=null;
		/**
		 * Half the drag image's width and its full height, so the image's bottom centre sits on
		 * the point, matching the marker's bottom-centre anchor.
		 */
		private int xDragImageOffset=0;
		private int yDragImageOffset=0;
		/**
		 * Distance from the pin's anchor to where the finger first touched it, so the pin keeps
		 * the same grip instead of jumping under the finger.
		 */
		private int xDragTouchOffset=0;
		private int yDragTouchOffset=0;
		/**
		 * Down position plus a flag for whether any move followed, used on release to tell a tap
		 * from a pan.
		 */
		private boolean isMove = false;
		private int xMove = 0;
		private int yMove = 0;

		public LocationItemizedOverlay(Drawable marker, GeoPoint point) {
			super(marker);
			this.marker=marker;

			dragImage=(ImageView)findViewById(R.id.new_place_drag);
			// For example, a 40×60 drawable gives offsets of 20 and 60.
			xDragImageOffset=dragImage.getDrawable().getIntrinsicWidth()/2;
			yDragImageOffset=dragImage.getDrawable().getIntrinsicHeight();

			items.add(new OverlayItem(point,"Place","PlaceName"));

			// populate must follow every change to items so the base class rereads size() and
			// createItem().
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return(items.get(i));
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);

			// Sets the marker's bounds around a bottom-centre anchor; hitTest uses the same marker
			// to test touches.
			boundCenterBottom(marker);
		}

		@Override
		public int size() {
			return(items.size());
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			boolean result = false;
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				System.out.println("NewPlaceActivity.LocationItemizedOverlay.onTouchEvent() DOWN x="+x+" y="+y);
				isMove=false;
				xMove = x;
				yMove = y;
				for (OverlayItem item : items) {
					Point p=new Point(0,0);

					mapView.getProjection().toPixels(item.getPoint(), p);

					// hitTest takes the touch relative to the item's pixel position.
					if (hitTest(item, marker, x-p.x, y-p.y)) {
						result=true;
						inDrag=item;
						// Removing the item hides the real pin while the drag image stands in;
						// with one pin, the list is empty during a drag.
						items.remove(inDrag);
						populate();

						// Offsets are zeroed first so the image lands exactly over the pin, then
						// set to the grip distance for later moves.
						xDragTouchOffset=0;
						yDragTouchOffset=0;

						setDragImagePosition(p.x,p.y);
						dragImage.setVisibility(View.VISIBLE);

						xDragTouchOffset=x-p.x;
						yDragTouchOffset=y-p.y;

						break;
					}
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				System.out.println("NewPlaceActivity.LocationItemizedOverlay.onTouchEvent() MOVE  dx="+(x-xMove)+" dy="+(y-yMove));
				isMove = true;
				// A move with nothing in drag returns false, so the map itself pans.
				if (inDrag != null) {
					setDragImagePosition(x,y);
					result=true;
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				dragImage.setVisibility(View.GONE);
				System.out.println("NewPlaceActivity.LocationItemizedOverlay.onTouchEvent() UP inDrag="+(inDrag!=null)+" isMove="+isMove+" x="+x+" y="+y);
				if (inDrag != null) {
					// Subtracting the grip puts the anchor, not the fingertip, at the new point: a
					// touch 5 px right of the anchor released at x=205 drops the pin at x=200.
					GeoPoint pt=mapView.getProjection().fromPixels(x-xDragTouchOffset,
							y-yDragTouchOffset);


					setPinPosition(pt);
					inDrag=null;
					result=true;
				} else {
					// a tap (or a tiny move) drops the pin where the finger was lifted
					if (!isMove || (Math.abs(x-xMove)<9 && Math.abs(y-yMove) < 9)) {
						// Both deltas must be under 9 px. Down at (100,100) and up at (105,94)
						// counts as a tap; a shift of 9 px on either axis counts as a pan and
						// leaves the pin where it was.
						GeoPoint pt = mapView.getProjection().fromPixels(x,y);
						setPinPosition(pt);
					}
				}
				// Cleared so the next gesture starts fresh.
				xMove = 0;
				yMove = 0;
			}

			// Unhandled events go to the base class, so panning and zooming work when the pin is
			// not touched.
			return(result || super.onTouchEvent(event, mapView));
		}
		
		/**
		 * Replaces the single item, then reverse-geocodes in the calling thread before updating
		 * the info text.
		 */
		protected void setPinPosition(GeoPoint pt) {
			OverlayItem toDrop = new OverlayItem(pt, "Place", "Place Name");

			items.clear();
			items.add(toDrop);

			populate();
			
			String address = null;
			try {
				// Converts microdegrees back to degrees and asks for at most one result.
				List<Address> addresses = geocoder.getFromLocation(pt.getLatitudeE6()/1E6, pt.getLongitudeE6()/1E6, 1);
				if(addresses != null && addresses.size() > 0) {
					Address a = addresses.get(0);
					// Parts are joined only when present, and a separator goes in only after
					// earlier text. Line "10 Main St", city "Springfield", no state and zip
					// "12345" give "10 Main St, Springfield 12345". With no line, the city alone
					// gives "Springfield" with no leading comma.
					address = a.getAddressLine(0); // address
					if(address == null) {
						address = "";
					}
					String locality = a.getLocality(); // city
					if(locality == null) {
						locality = "";
					} else if (address.length() > 0) {
						locality = ", " + locality;
					}
					address = address + locality;
					
					String state = a.getAdminArea(); // state
					if(state == null) {
						state = "";
					} else if (address.length() > 0) {
						state = ", " + state;
					}
					address = address + state;
					
					String zip = a.getPostalCode(); // zip
					if(zip == null) {
						zip = "";
					} else if (address.length() > 0) {
						zip = " " + zip;
					}
					address = address + zip;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(address == null || address.trim().length() == 0) {
				txtInfo.setText(R.string.new_place_map_instructions);
			} else {
				txtInfo.setText(getString(R.string.new_place_map_instructions_with_place, address));
			}
		}
		

		private void setDragImagePosition(int x, int y) {
			RelativeLayout.LayoutParams lp =
					(RelativeLayout.LayoutParams)dragImage.getLayoutParams();

			// Left margin for x=200, image offset 20 and grip 5 is 175, which puts the image's
			// anchor under the original grip point.
			lp.setMargins(x-xDragImageOffset-xDragTouchOffset,
					y-yDragImageOffset-yDragTouchOffset, 0, 0);

			dragImage.setLayoutParams(lp);
		}
	}

	/**
	 * Item count and text come from categories, and each icon from categoriesImages at the same
	 * index, so the two arrays must have equal length.
	 */
	private class CategoryAdapter extends AbstractWheelTextAdapter {
		protected CategoryAdapter(Context context) {
            super(context, R.layout.new_place_category, 0);
            
            // Tells the base adapter which view in the row layout receives getItemText.
            setItemTextResource(R.id.new_place_category_name);
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            
            ImageView img = (ImageView) view.findViewById(R.id.new_place_category_icon);
            img.setImageBitmap(categoriesImages[index]);
            return view;
        }
        
        @Override
        public int getItemsCount() {
            return categories.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return categories[index];
        }
    }

	/**
	 * Add is enabled only when both the name and the category label hold text; whitespace counts
	 * as text.
	 */
	protected void checkAddState() {
		if(txtName.getText() == null || txtName.getText().length() <= 0 || 
				txtCategory.getText() == null || txtCategory.getText().length() <= 0) {
			btnAdd.setEnabled(false);
		} else {
			btnAdd.setEnabled(true);
		}
	}
	
	protected void performAddPlace() {
		String name = txtName.getText().toString();
		// The category is the one that Choose last put in the label, wherever the wheel was left.
		String category = txtCategory.getText().toString();
		// Outside a drag, the overlay at index 0 holds exactly one item, the pin.
		LocationItemizedOverlay itemized = (LocationItemizedOverlay) mapView.getOverlays().get(0);
		OverlayItem item = itemized.createItem(0);
		// Microdegrees to degrees: 48856600 / 1e6 = 48.8566.
		double lat = item.getPoint().getLatitudeE6() / 1e6;
		double lon = item.getPoint().getLongitudeE6() / 1e6;
		
		ApiCaller<Business> caller = new ApiCaller<Business>(this, "Add Place", "Creating new place...", "") {
			
			@Override
			protected me.welretor.api.model.Business callApi(Object... args)
				throws me.welretor.api.services.ResponseException {
				return ServerApi.createBusiness((String)args[0], (String)args[1], (String)args[2], (Double)args[3], (Double)args[4]);
			};
			
			@Override
			protected void onCallback(me.welretor.api.model.Business result,
					Object... args) {
				Intent intent = new Intent(NewPlaceActivity.this, HyveFragmentActivity.class);
				intent.putExtra(TOPIC_ARGS, result);
				startActivity(intent);
				// Finishing means Back from the new screen does not return to this form.
				finish();
			};
		};
		// Argument order must match the casts in callApi. lat and lon are boxed to Double. "&" in
		// the category is sent as "&amp;".
		caller.doCall(name, category.replace("&", "&amp;"), WelreTorApplication.getUser(getApplicationContext()).getUserName(), lat, lon);
	}

	
}
