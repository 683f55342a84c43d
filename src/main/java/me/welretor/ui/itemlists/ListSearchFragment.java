package me.welretor.ui.itemlists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

import me.welretor.WelreTorApplication;
import me.welretor.NewItemActivity;
import me.welretor.NewPlaceActivity;
import me.welretor.R;
import me.welretor.ui.BaseFragment;
import me.welretor.ui.BaseFragmentActivity;
import me.welretor.util.ImageDownloader;
import me.welretor.views.ContinuousAdapter;
import me.welretor.views.SearchInputView;
import me.welretor.views.SearchView;
import me.welretor.views.SectionAdapter;

/**
 * Base class abstracting search components (a search bar),
 * list-view containing data, and interaction amongst them.
 * 
 */
public abstract class ListSearchFragment<T> extends BaseFragment {
    /**
     * Extra key holding the topic id that addNewItem forwards to NewItemActivity as "topicId".
     */
    private static final String INTENT_ARGS = "ARGS";
    private static final String INTENT_TITLE = "TITLE";

	/**
	 * Extra key whose value, if present, is put into the search bar before the first request, so
	 * that request already uses it.
	 */
	public static final String SEARCH_TEXT = "SEARCH_TEXT";

	/** Top bar title */
	private String topBarTitle;

	/** Subject text bar view */
	private TextView subTitleBar;

	/** Intent holding the fragment's input data */
	private Intent intent;
	
	/** Base activity */
	private FragmentActivity fActivity;

	/** Root view of the fragment */
	private ViewGroup root;
	
    /** Primary list displaying the data */
    private ListView listView;

    /** 
     * Cache of current items displayed in the primary list. 
     * This cache allows to do in-memory searches and pagination
     */
    private List<T> listItems;

    /** Adaptor between the cached listed items and primary list */
    private ListAdapter adapter;

    /** Search input view */
    private SearchView searchInput;

    /** View when list view is empty */
    private Button emptyImage;

    /** 
     * Server page number of the last retrieved page
     */
    protected int pageNumber = 1;

    /** 
     * Number of items to be retrieved per server call.
     */
    private int count = 15;

    /** Does this fragment contain a search bar */
    private boolean hasSearch = false;

    /** Is this fragment to allow adding a place */
	private boolean allowAdd = false;
    
    /** Is this fragment to allow adding an item */
    private boolean allowAddItem = false;

	public ListSearchFragment() {
		super();
	}

    public int getCount() {
    	return count;
    }

	public void setAllowAdd(boolean allowAdd) {
		this.allowAdd = allowAdd;
	}

	public void setAllowAddItem(boolean allowAddItem) {
		this.allowAddItem = allowAddItem;
	}
	
	public boolean hasItemList(){
		return listItems != null;
	}
    
	/**
	 * Reads the intent from the fragment arguments, falling back to
	 * the activity's intent, and sets the title from it.
	 * @param savedInstanceState
	 * @param hasSearch whether the fragment shows a search bar
	 */
	protected void onCreate(Bundle savedInstanceState, boolean hasSearch) {
	    super.onCreate(savedInstanceState);
	    // Required for onCreateOptionsMenu to be called and the refresh item to appear.
	    setHasOptionsMenu(true);
	    
	    this.hasSearch = hasSearch;
	    
		// retrieve intent from fragment arguments, else from the activity
    	intent = BaseFragmentActivity.fragmentArgumentsToIntent(getArguments());
        // Falls back to the activity's intent when the fragment has no arguments. If both are
        // null, the next line throws.
        if (intent == null) {
        	intent = getActivity().getIntent();
        }
        // retrieve core data from incoming intent
	    topBarTitle = intent.getStringExtra(INTENT_TITLE);
	    ((BaseFragmentActivity) getActivity()).setTitle(topBarTitle);

        // Cached for getBaseActivity, which createAdapter uses as the adapter's context.
        fActivity = getActivity();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fActivity = getActivity();
        root = (ViewGroup) inflater.inflate(R.layout.places, container,false);
        listView = (ListView)root.findViewById(R.id.places_listView);
        subTitleBar = (TextView) root.findViewById(R.id.subtitle_bar_centerText);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener(){

                    public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {
                        Log.d(getClass().getName(), "Selected position=" + pos);
                        // Uses the adapter from the latest updateList, so positions refer to the
                        // list as currently shown, after filtering.
                        performPlaceSelection(adapter.getItem(pos));
                    }
                }
        );

        View emptyImageViewAboveList =  root.findViewById(R.id.empty);
        Button emptyImageView =  (Button) emptyImageViewAboveList.findViewById(R.id.empty_list_button);
        // The empty view is shown whenever the adapter reports no rows.
        listView.setEmptyView(emptyImageViewAboveList);

        if(hasSearch) {
	        searchInput = (SearchView) root.findViewById(R.id.places_searchTextInput);
            searchInput.setSearchListener(new SearchInputView.SearchListener() {
                @Override
                public void search(String text) {
                    performGetSearchItems(text);
                }
            });

	        // This runs before initializeOnCreate below, so the first request reads the prefilled
	        // text through getSearchText.
	        String searchText = getIntent().getStringExtra(SEARCH_TEXT);
	        if (searchText != null) {
	        	searchInput.setText(searchText);
	        }
        }
        else {
            // With no search bar, searchInput stays null and getSearchText returns "".
            setSearchVisible(false);
        }
        
        initializeOnCreate();

        // The root view is passed as the container. The base result is ignored and root is
        // returned.
        super.onCreateView(inflater, root, savedInstanceState);
        return root;
    }

    protected void setSearchVisible(boolean isToBeVisible) {
        View searchView = root.findViewById(R.id.places_searchLayout);
		searchView.setVisibility((isToBeVisible)? View.VISIBLE : View.GONE);
	}

    public void displayTitleText(int resourcesId) {
    	
	}

    public void displayTitleText(String text) {
    	
	}

    /**
     * Never null: "" when there is no search bar.
     */
    protected String getSearchText() {
    	return (searchInput != null)? searchInput.getText(): "";
    }
    
    /**
     * Populates the list initially. By default this requests the
     * first items for the current search text.
     */
    protected void initializeOnCreate() {
        // Requests page 1. Refresh also calls this, so after paging it reloads the list from the
        // first page.
        performGetItems(getSearchText(), 1);
    }

    protected abstract void performGetItems(String keywords, int pageNumber);

    /**
     * Once items are cached, a change in search text filters the cache locally without a server
     * call. The cache itself is passed as the new items.
     */
    protected void performGetSearchItems(String keywords) {
        // search text change
        if (listItems == null) {
        	performGetItems(keywords, pageNumber);
        }
        else {
            updateList(listItems, pageNumber); // paging out!
        }
    }

    protected void performGetItems(String keywords) {
    	performGetItems(keywords, pageNumber);
	}

	protected abstract void performPlaceSelection(Object  selectedPlace);

	protected void refreshList() {
    	updateList(listItems, pageNumber);
    }

    /** Update content of list view with new data 
     * 
     * This assumes data is either a new search/list (pageNumber is 1),
     * or is an addition to previously retrieved data i.e. last retrieved
     * page number + 1 = pageNumber.
     * 
     * @param newItems New data retrieved from server
     * @param newPageNumber Page number of just retrieved new data
     */
    protected void updateList(List<T> newItems, int newPageNumber){
        List<T> currentListBusiness = newItems;
    	// A full page means more may follow. With count 15, 15 items show the "more" row and 14 do
    	// not. If the total is exactly 15, the next request comes back empty. The kept list, when
    	// passed again, holds every page so far, e.g. 30 of 30 for two pages.
    	boolean hasMore = currentListBusiness.size() == (newItems == listItems ? count * newPageNumber : count);

    	// Handle server-side-page trickery
    	boolean doSearch = false;
        // Page 1 replaces the cache with the new list object itself.
        if (newPageNumber == 1) {
    		//Deal with the case where this is page 1 i.e new fresh item request
            System.out.println("ListSearchActivity.updateList() NEW or SAME!");
            listItems = newItems;
    	}
    	else if (newPageNumber > pageNumber) {
            System.out.println("ListSearchActivity.updateList() " + newPageNumber);
    		// If this is a Business result for the next page, handle paging 
    		// If this is a Business result for a new search (i.e. pageNumber = 1),
    		// eval next statements only
    		listItems.addAll(newItems); // persist ALL found Business items
    		newItems.clear();
    		newItems.addAll(listItems); // replenish Business items on display view
    	}

        // Handle search with filtering first by search text
    	// update page number to what we got for return
        pageNumber = newPageNumber; 
        String searchText = getSearchText();
        // Blank or whitespace-only text applies no search filter, and doSearch stays false.
        if (searchText != null  &&  searchText.trim().length() > 0) {
        	currentListBusiness = filterBySearch(newItems, searchText);
        	doSearch = true;
        }

        // Let internal framework (and its clients)
        // do further filtering of model
        currentListBusiness = filter(currentListBusiness);

        ListAdapter innerAdapter = createAdapter(
                getBaseActivity(),
    			currentListBusiness);
        
        // A new wrapping adapter is built on every update, together with its extra rows for more,
        // add and search.
        ContinuousAdapter cAdapter = new ContinuousAdapter(innerAdapter,
                R.layout.places_list_more,
                R.layout.places_list_add,
                R.layout.places_list_item_search) {

            @Override
            protected void appendData() {
                // Asks for the next page, so the callback's updateList takes the append branch.
                performGetItems(getSearchText(), pageNumber + 1);
            }

            @Override
            protected void addNew() {
                Intent myIntent = new Intent(getActivity(), NewPlaceActivity.class);
                startActivity(myIntent);
            }

            @Override
            protected void search() {
                System.out.println("ListSearchActivity. GOT TO SEARCH");
                listView.requestFocus();
                listView.requestFocusFromTouch();
                listView.setSelection(0);
                listView.setSelectionFromTop(0, 0);
                // Posted so the search input takes focus and shows the keyboard only after the
                // list has moved to its top row. searchInput is only non-null with a search bar,
                // which setDoSearch below requires.
                searchInput.getSearchInput().post(new Runnable() {
                    public void run(){
                        System.out.println("ListSearchActivity.updateList()");
                        searchInput.getSearchInput().requestFocus();
                        searchInput.getSearchInput().requestFocusFromTouch();

                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchInput.getSearchInput(), InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }

            @Override
            protected void addNewItem() {
                String topicID = getIntent().getStringExtra(INTENT_ARGS);
                if (topicID == null) {
                	Toast.makeText(getActivity(), "Error: Bad screen configuration!", Toast.LENGTH_SHORT).show();
                	getActivity().finish();
                }
                Intent myIntent = new Intent(getActivity(), NewItemActivity.class);
                myIntent.putExtra("topicId", topicID);
                startActivity(myIntent);
            }
        };

        cAdapter.setHasMore(hasMore);
        // Add rows are offered only while a user is returned by WelreTorApplication.getUser.
        cAdapter.setAllowsAdd(allowAdd && WelreTorApplication.getUser(getActivity()) != null);
        cAdapter.setAllowsAddItem(allowAddItem && WelreTorApplication.getUser(getActivity()) != null);
        // The search row shows only when adding is allowed, a search bar exists, no search text is
        // active, and at least one item remains.
        cAdapter.setDoSearch(!allowAdd || doSearch	||  !hasSearch? false: currentListBusiness.size() > 0);

        adapter = cAdapter;
        listView.setAdapter(adapter);
        // Scrolls to the index from autoscrollIndex, which is 0 unless a subclass overrides it.
        listView.setSelection(autoscrollIndex(currentListBusiness));
    }

    /**
     * Filtering behaviour by search text for incoming results, just
     * before they get displayed. Subclasses override this to
     * apply their own search.
     * 
     * @param incomingBusiness Data that is about to be filtered
     * @param keywords Search text
     * @return Cleared out data (only selection of it)
     */
    protected List<T> filterBySearch(
            List<T> incomingBusiness,
            String keywords) {
    	return incomingBusiness;
    }

    /**
     * Position the list scrolls to after it is updated.
     * 
     * @param incomingBusiness Data that is displayed
     * @return Index of the item to scroll to
     */
    protected int autoscrollIndex(List<T> incomingBusiness) {
    	// Default scroll target is the first row.
    	return 0;
    }

    /**
     * Further filtering behaviour for incoming results, just
     * before they get displayed.
     * 
     * The search text filtering is done before this method executes.
     * 
     * @param incomingItems Data that is about to be filtered
     * @return Cleared out data (only selection of it)
     */
    protected List<T> filter(List<T> incomingItems) {
    	return incomingItems;
    }

    /** 
     * Creates the adapter presenting the given items in the list.
     * 
     * @param context Context for the adapter
     * @param selectedBusiness Items to be displayed
     * @return Adapter for the items
     * */
    protected ListAdapter createAdapter(
    		Context context,
    		List<T> selectedBusiness) {
    	return new ItemAdapter(
                context,
                R.layout.places_list_item,
                selectedBusiness);
    }

    protected abstract void fillViewCache(
            ViewCache cache,
            T item,
            BaseAdapter adapter,
            int position,
            ImageDownloader imageDownloader);

    protected View getViewImpl(
            T item,
            int position,
            View convertView,
            BaseAdapter adapter,
            ImageDownloader imageDownloader) {

        View view = convertView;
        ViewCache cache = null;

        // New rows store their ViewCache in the view tag. Recycled rows must therefore come from
        // this method, or the cast below fails.
        if (view == null) {
            LayoutInflater vi =
                (LayoutInflater)getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.places_list_item, null);
            cache = new ViewCache(view);
            view.setTag(cache);
        } else {
            cache = (ViewCache)view.getTag();
        }

        fillViewCache(cache, item, adapter, position, imageDownloader);

        return view;
    }

    public Intent getIntent() {
		return intent;
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.refresh_menu_items, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			handled = true;
			initializeOnCreate();
			break;
		}
		// Only refresh is handled here. Other items go to the base class.
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	protected FragmentActivity getBaseActivity() {
		return fActivity;
	}
	
    public ListView getListView() {
        return listView;
    }

    public TextView getSubTitleBarView() {
    	return subTitleBar;
    }

    /** View containing the data items */
    public static class ViewCache{

        private TextView textView;

        private TextView infoView;

        private ImageView imageView;

        private View baseView;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public TextView getTextView() {
            if (textView == null) {
                textView =
                        (TextView)baseView.findViewById(R.id.places_list_item_text);
            }
            return textView;
        }

        public TextView getInfoView() {
            if (infoView == null) {
                infoView =
                        (TextView)baseView.findViewById(
                                R.id.places_list_item_description);
            }
            return infoView;
        }

        public ImageView getImageView() {
            if (imageView == null) {
                imageView =
                        (ImageView)baseView.findViewById(
                                R.id.places_list_item_icon);
            }
            return imageView;
        }
    }

    public class ItemSectionAdapter extends SectionAdapter<T> {

        /**
         * Each adapter has its own downloader, and updateList creates a new adapter each time.
         */
        ImageDownloader imageDownloader = new ImageDownloader();

        public ItemSectionAdapter(Context context, List<T> myList) {
            super(context, myList);
        }

        @Override
        protected View getViewImpl(T location, int position, View convertView) {
            return ListSearchFragment.this.getViewImpl(location, position, convertView, this, imageDownloader);
        }
    }

    public class ItemAdapter extends ArrayAdapter<T> {

        ImageDownloader imageDownloader = new ImageDownloader();

        public ItemAdapter(Context context, int resourceid, List<T> myList) {
            super(context, resourceid, myList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            T location = getItem(position);
            return ListSearchFragment.this.getViewImpl(location, position, convertView, this, imageDownloader);
        }
    }
}
