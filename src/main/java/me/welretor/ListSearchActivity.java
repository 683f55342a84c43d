/*
 * Shows a paged list of items with an optional search box, wrapping a subclass-supplied item
 * adapter in a ContinuousAdapter that can add "more", "add" and "search" rows. A subclass calls
 * onCreate(Bundle, boolean), which wires the views and then, through initializeOnCreate, asks
 * performGetItems for page 1. updateList takes a fetched page, merges it into the kept listItems,
 * applies filterBySearch and filter, rebuilds the adapter and records pageNumber, so the "more"
 * row's appendData asks for the next page. Row views come from getViewImpl, which keeps child
 * lookups in a ViewCache tag and lets fillViewCache bind them.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import me.welretor.activity.WelreTorActivity;
import me.welretor.views.ContinuousAdapter;
import me.welretor.views.SearchInputView;
import me.welretor.views.SearchView;
import me.welretor.views.SectionAdapter;

/**
 * Base class for Lists that have search
 */
public abstract class ListSearchActivity<T> extends WelreTorActivity {
	/**
	 * Intent extra key whose string, when present, is put into the search box during onCreate
	 * before the first fetch.
	 */
	public static final String SEARCH_TEXT = "SEARCH_TEXT";
	/**
	 * Intent extra key that addNewItem reads as the topic id it forwards to NewItemActivity.
	 */
	private static final String INTENT_ARGS = "ARGS";

	/**
	 * The wrapper most recently set on the list; the click listener resolves positions through it,
	 * so it must match what the list shows.
	 */
	private ListAdapter adapter;
	private ListView listView;
	/**
	 * Highest 1-based page shown so far; updateList sets it and appendData requests the page after
	 * it.
	 */
	private int pageNumber = 1;
	/**
	 * Page size; updateList treats a page of exactly this many items as having a successor.
	 */
	private int count = 15;

	private Button emptyImage;
	private SearchView searchInput;
	/**
	 * When false the search layout is hidden, searchInput stays null and the search row is never
	 * enabled.
	 */
	private boolean hasSearch = false;
	/**
	 * Every page loaded so far; null until the first updateList, which is what hasItemList
	 * reports.
	 */
	private List<T> listItems;
	/**
	 * Gates both the add row and the search row in updateList; the add row also needs a signed-in
	 * user.
	 */
	private boolean allowAdd = false;
	private boolean allowAddItem = false;

	public int getCount() {
		return count;
	}

	public void setAllowAdd(boolean allow) {
		this.allowAdd = allow;
	}

	public void setAllowAddItem(boolean allow) {
		this.allowAddItem = allow;
	}

	public boolean hasItemList() {
		return listItems != null;
	}

	/**
	 * Subclasses call this from their own onCreate; it sets the layout, so every findViewById here
	 * and in later methods depends on it running first.
	 */
	protected void onCreate(Bundle savedInstanceState, boolean hasSearch) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.places);
		this.getTopBarView().createTopBar();

		this.hasSearch = hasSearch;

		listView = (ListView) findViewById(R.id.places_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Log.d(getClass().getName(), "Selected position=" + position);
				performPlaceSelection(adapter.getItem(position));
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Once scrolling stops, the list takes focus from touch.
					listView.requestFocusFromTouch();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});

		emptyImage = (Button) findViewById(R.id.empty_list_button);
		// The "ICON" extra defaults to 0, meaning no icon is set and the button keeps its layout
		// drawable.
		int resourceIcon = getIntent().getIntExtra("ICON", 0);
		if (resourceIcon != 0) {
			emptyImage.setCompoundDrawablesWithIntrinsicBounds(0, resourceIcon, 0, 0);
		}
		// The button stands in for the list whenever the adapter has no rows.
		listView.setEmptyView(emptyImage);

		if (hasSearch) {
			searchInput = (SearchView) findViewById(R.id.places_searchTextInput);
			searchInput.setSearchListener(new SearchInputView.SearchListener() {

				public void search(String string) {
					performGetSearchItems(string);
				}
			});

			// Setting the prefilled text happens before initializeOnCreate, so the first fetch
			// already uses it through getSearchText.
			String searchText = getIntent().getStringExtra(SEARCH_TEXT);
			if (searchText != null) {
				searchInput.setText(searchText);
			}
		} else {
			// Without search, searchInput is never assigned, so getSearchText falls back to the
			// empty string.
			setSearchVisible(false);
		}

		// Runs last so the first fetch sees the fully wired views and any prefilled search text.
		initializeOnCreate();

	}

	protected void setSearchVisible(boolean isToBeVisible) {
		View v = findViewById(R.id.places_searchLayout);
		v.setVisibility(isToBeVisible ? View.VISIBLE : View.GONE);
	}

	public void displayTitleText(int resourceId) {
		TextView txt = (TextView) findViewById(R.id.places_titleText);
		txt.setText(resourceId);
		txt.setVisibility(View.VISIBLE);
	}

	public void displayTitleText(String text) {
		TextView txt = (TextView) findViewById(R.id.places_titleText);
		txt.setText(text);
		txt.setVisibility(View.VISIBLE);
	}

	protected abstract void performGetItems(String keywords, int pageNumber);

	protected abstract void performPlaceSelection(Object object);

	/**
	 * Returns "" rather than null when there is no search input, so callers can trim the result
	 * directly.
	 */
	protected String getSearchText() {
		String searchText = "";
		if (searchInput != null) {
			searchText = this.searchInput.getText();
		}
		return searchText;
	}

	protected void initializeOnCreate() {
		performGetItems(this.getSearchText(), pageNumber);
	}

	/**
	 * Only the first search fetches from the source; once pages are kept, the list is redrawn
	 * through updateList, which rereads the box via getSearchText rather than using the argument.
	 */
	protected void performGetSearchItems(String searchText) {
		if (listItems == null) {
			performGetItems(searchText, pageNumber);
		} else {
			updateList(listItems, pageNumber);
		}
	}

	protected void performGetItems(String searchText) {
		performGetItems(searchText, pageNumber);
	}

	/**
	 * Rebuilds the adapter from the kept pages without fetching; listItems must already be set by
	 * an earlier updateList.
	 */
	protected void refreshList() {
		updateList(listItems,pageNumber);
	}
	
	/**
	 * Page 1 replaces the kept list; a higher page is appended to listItems and listBusiness is
	 * refilled with the whole set, so after pages 1 and 2 of 15 both hold 30; any other page
	 * number leaves listItems as is and shows only the passed list.
	 */
	protected void updateList(List<T> listBusiness, int newPageNumber) {	
		// A page is taken to have a successor only when it came back full, e.g. 15 of 15 items; 14
		// items means the last page, so no "more" row is shown.
		// The kept list, when passed again, holds every page so far, e.g. 30 of 30 for two pages.
		boolean hasMore = listBusiness.size() == (listBusiness == listItems ? count * newPageNumber : count);

		boolean doSearch = false;
		if (newPageNumber == 1) {
			System.out.println("ListSearchActivity.updateList() NEW or SAME!");
			listItems = listBusiness;
		} else if (newPageNumber > this.pageNumber) {
			System.out.println("ListSearchActivity.updateList() " + newPageNumber);
			listItems.addAll(listBusiness);
			listBusiness.clear();
			listBusiness.addAll(listItems);
		}
		// Stored before the wrapper is built, so appendData asks for newPageNumber + 1.
		this.pageNumber = newPageNumber;

		String filterText = getSearchText();
		// Blank input such as "   " trims to length 0 and applies no search filter; doSearch
		// records that a real filter was used.
		if (filterText != null && filterText.trim().length() > 0) {
			listBusiness = filterBySearch(listBusiness, filterText);
			doSearch = true;
		}

		// allow subclass ability to filter
		listBusiness = filter(listBusiness);

		// The inner adapter is built from the filtered list, so shown rows can be fewer than the
		// kept items.
		ListAdapter sourceAdapter = createAdapter(this, listBusiness);
		ContinuousAdapter wrapper = new ContinuousAdapter(sourceAdapter, R.layout.places_list_more, R.layout.places_list_add, R.layout.places_list_item_search) {

			@Override
			protected void appendData() {
				// The next page is fetched with the current search text, keeping paging consistent
				// with the filter.
				performGetItems(getSearchText(), pageNumber + 1);
			}

			protected void addNew() {
				final Intent intent = new Intent(ListSearchActivity.this, NewPlaceActivity.class);
				startActivity(intent);
			}

			// Scrolls to the top and focuses the list, then posts the input's focus and
			// soft-keyboard request so it runs after the current work on the UI queue.
			protected void search() {
				System.out.println("ListSearchActivity. GOT TO SEARCH");
				listView.requestFocus();
				listView.requestFocusFromTouch();
				listView.setSelection(0);
				listView.setSelectionFromTop(0, 0);
				searchInput.getSearchInput().post(new Runnable() {
					public void run() {
						System.out.println("ListSearchActivity.updateList()");
						searchInput.getSearchInput().requestFocus();
						searchInput.getSearchInput().requestFocusFromTouch();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(searchInput.getSearchInput(), InputMethodManager.SHOW_IMPLICIT);
					}
				});

			}

			@Override
			protected void addNewItem() {
				// A missing topic id shows a toast and finishes this screen.
				String topicId = getIntent().getStringExtra(INTENT_ARGS);
				if (topicId == null) {
					Toast.makeText(getApplicationContext(), "Error: Bad screen configuration!", Toast.LENGTH_SHORT).show();
					finish();
				}
				final Intent intent = new Intent(ListSearchActivity.this, NewItemActivity.class);
				intent.putExtra("topicId", topicId);
				startActivity(intent);
			}
		};
		// The more row appears only when the page came back full, as computed at the top.
		wrapper.setHasMore(hasMore);
		// Both add rows need their flag and a signed-in user from the application.
		wrapper.setAllowsAdd(allowAdd && WelreTorApplication.getUser(getApplicationContext()) != null);
		wrapper.setAllowsAddItem(allowAddItem && WelreTorApplication.getUser(getApplicationContext()) != null);
		// The search row is offered only when search is enabled, no filter is active and at least
		// one row remains after filtering.
		wrapper.setDoSearch(allowAdd && !doSearch && hasSearch && listBusiness.size() > 0);
		// The adapter is replaced on every call so the click listener reads from the wrapper now
		// on screen.
		adapter = wrapper;
		listView.setAdapter(adapter);

	}

	/**
	 * Default row adapter; subclasses may return an ItemSectionAdapter instead.
	 */
	protected ListAdapter createAdapter(Context context, List<T> listBusiness) {
		return new ItemAdapter(context, R.layout.places_list_item, listBusiness);
	}

	/**
	 * Reuses convertView when given, otherwise inflates places_list_item without a parent and tags
	 * it with a new ViewCache; a recycled view must therefore carry a ViewCache tag from here.
	 */
	protected View getViewImpl(T business, int position, View convertView, BaseAdapter adapter) {
		View v = convertView;
		ViewCache viewCache;
		if (v == null) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.places_list_item, null);
			viewCache = new ViewCache(v);
			v.setTag(viewCache);
		} else {
			viewCache = (ViewCache) v.getTag();
		}
		fillViewCache(viewCache, business, adapter, position);
		return v;
	}

	protected abstract void fillViewCache(ViewCache viewCache, T business, BaseAdapter adapter, int position);

	/**
	 * ArrayAdapter that sends each row to getViewImpl with itself as the adapter.
	 */
	public class ItemAdapter extends ArrayAdapter<T> {

		public ItemAdapter(Context context, int resourceid, List<T> listBusiness) {
			super(context, resourceid, listBusiness);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			T business = getItem(position);
			return getViewImpl(business, position, convertView, this);
		}
	}

	/**
	 * SectionAdapter variant that routes rows through the same getViewImpl.
	 */
	public class ItemSectionAdapter extends SectionAdapter<T> {

		public ItemSectionAdapter(Context context, List<T> listBusiness) {
			super(context, listBusiness);
		}

		protected View getViewImpl(T business, int position, View convertView) {
			return ListSearchActivity.this.getViewImpl(business, position, convertView, this);
		}
	}

	/**
	 * Default keeps every item; subclasses narrow the list by the search text.
	 */
	protected List<T> filterBySearch(List<T> list, String filterText) {
		return list;
	}

	protected List<T> filter(List<T> list) {
		return list;
	}

	/**
	 * Looks up each child view on first request and keeps it, so rebinding a recycled row skips
	 * repeated findViewById calls.
	 */
	public class ViewCache {
		private TextView textView;
		private TextView infoView;
		private ImageView imageView;
		private View baseView;

		public ViewCache(View v) {
			baseView = v;
		}

		public TextView getTextView() {
			if (textView == null) {
				textView = (TextView) baseView.findViewById(R.id.places_list_item_text);
			}
			return textView;
		}

		public TextView getInfoView() {
			if (infoView == null) {
				infoView = (TextView) baseView.findViewById(R.id.places_list_item_description);
			}
			return infoView;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.places_list_item_icon);
			}
			return imageView;
		}

	}
}
