/*
 * Abstract feed fragment that fetches pages of Checkin items and can also show cached rows through
 * a cursor loader. refresh passes a page number to performGetActivity, whose ApiCaller asks the
 * subclass's getActivity for 20 items of that page. The result goes to updateList unless the host
 * is finishing. The loader callbacks delegate loader creation to createCheckinLoader and swap each
 * result into the adapter set through setCursorAdapter. That adapter must be set before the loader
 * delivers data.
 */
package me.welretor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import me.dd.cache.view.UtilCursor;
import me.welretor.R;
import me.welretor.action.ApiCaller;
import me.welretor.api.model.Checkin;
import me.welretor.api.services.ResponseException;
import me.welretor.views.ActivityFeedListAdapter;
import me.welretor.views.ContinuousArrayAdapter;

public abstract class CheckInFeedTabFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
    UtilCursor.IItemsQuery {

  /**
   * Loader id returned by getLoaderIndentifier; subclasses can override that method to use another
   * id.
   */
  protected static final int CHECKIN_LOADER = 0;
  private FragmentActivity fActivity;
  private View root;
  private Intent intent;
  private CursorAdapter cursorAdapter;
  private ContinuousArrayAdapter<Checkin> activityListAdapter;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Fragment arguments are rebuilt into an Intent here, and getIntent returns it.
    this.intent = BaseFragmentActivity.fragmentArgumentsToIntent(getArguments());
    this.fActivity = getActivity();
  }

  protected int getLoaderIndentifier() {
    return CHECKIN_LOADER;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    root = inflater.inflate(R.layout.check_in_feed, container, false);

    // fActivity is reassigned here, so the adapters and ApiCaller use the activity that is current
    // when the view is created.
    fActivity = getActivity();
    return root;
  }

  public void onResume() {
    super.onResume();

  }

  protected void refresh(int pageNumber) {
    performGetActivity(pageNumber);
  }

  protected ActivityFeedListAdapter createAdapter(List<Checkin> listItems) {
    return new ActivityFeedListAdapter(fActivity, R.layout.activity_list_item, listItems);
  }

  protected ActivityFeedListAdapter createAdapter() {
    return new ActivityFeedListAdapter(fActivity, R.layout.activity_list_item);
  }

  /**
   * Does nothing here; fetched checkins are only shown if a subclass overrides this.
   */
  protected void updateList(List<Checkin> result, int newPageNumber) {
  }

  /**
   * This overloads Fragment.getActivity() with a different signature; it receives the item count
   * first, then the page number.
   */
  protected abstract List<Checkin> getActivity(int numberOfItems, int pageNumber) throws ResponseException;

  protected abstract void triggerDataSyncForCheckins();

  protected abstract CursorLoader createCheckinLoader();

  protected void performGetActivity(int thePageNumber)

  {
    ApiCaller<List<Checkin>> callChannels =

      new ApiCaller<List<Checkin>>(fActivity, "GET CHECKINS ", R.string.loading) {
        @Override
        protected List<Checkin> callApi(Object... request) throws ResponseException {
          // The request array holds the boxed arguments in doCall order: index 0 is the count,
          // index 1 the page.
          return getActivity(((Integer) request[0]).intValue(), ((Integer) request[1]).intValue());
        }

        @Override
        protected void onCallback(List<Checkin> items, Object... request) {
          // Results arriving after the host started finishing are dropped rather than pushed into
          // a dying list.
          if (!fActivity.isFinishing()) {
            updateList(items, ((Integer) request[1]).intValue());
          }
        }

        @Override
        protected void onUserCancelation() {
          super.onUserCancelation();
          // Cancelling the load closes the whole hosting activity, not just this tab.
          fActivity.finish();
        }
      };

    // The page size is fixed at 20; e.g. refresh(2) leads to getActivity(20, 2) and then
    // updateList(items, 2).
    callChannels.doCall(20, thePageNumber);
  }

  protected ListView getListView() {
    // root is only set in onCreateView, so this works only after the view exists. setItemsCanFocus
    // lets focusable views inside rows take focus.
    ListView listView = (ListView) root.findViewById(R.id.check_in_feed_activityList);
    Log.d("DD", this.getClass().getSimpleName() + " listview" + listView);
    listView.setItemsCanFocus(true);
    return listView;
  }

  public Intent getIntent() {
    return intent;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return createCheckinLoader();
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // swapCursor leaves the old cursor open and returns it; getCursorAdapter must be non-null by
    // now.
    this.getCursorAdapter().swapCursor(data);

  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Passing null drops the adapter's reference to the cursor that the loader is releasing.
    this.getCursorAdapter().swapCursor(null);
  }

  public CursorAdapter getCursorAdapter() {
    return cursorAdapter;
  }

  public void setCursorAdapter(CursorAdapter cursorAdapter) {
    this.cursorAdapter = cursorAdapter;
  }
}
