package me.dd.cache.cursoradaptors;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

import me.welretor.views.AdapterWrapper;

/**
 * An adapter that is wrapped around an existing adapter in order to append to the
 * list's end "More..." and loads more data if it is clicked.
 *
 */
abstract public class NeverEndingCursorAdapter extends AdapterWrapper {
    private Cursor cursor;

    /**
     * True while more pages may exist, and it controls the trailing "More" row. It is set and
     * read on the UI thread.
     */
    private AtomicBoolean keepOnAppending= new AtomicBoolean(true);

    // current page number
    private int pageNumber= 1;
    /**
     * The number of 'data' objects we should get for each load next.
     */
    private int pageSize;



    private int moreResource;

    public NeverEndingCursorAdapter(ListAdapter mAdapters, int pageSize, int moreResource) { super(mAdapters);
        this.pageSize= pageSize;
        this.moreResource=moreResource;
    }

    public int getPageSize() {
        return (pageSize);
    }

    protected int getPageNumber() {
        return (this.pageNumber);
    }

    /**
     * Returns 1 while appending, otherwise 0.
     */
    protected int calcMorePositions() {
        int positions= 0;

        // positions for the "More..." row
        if (this.keepOnAppending.get()) positions+=1;

        return (positions);
    }

    @Override public int getCount() {
        // For example, 20 wrapped rows plus the More row gives 21.
        return (super.getCount() + calcMorePositions());
    }

    @Override public int getItemViewType(int position) {
        // The More row sits past the wrapped rows and is kept out of view recycling.
        if (position>=super.getCount()) return IGNORE_ITEM_VIEW_TYPE;
        return (super.getItemViewType(position));
    }

    private boolean cacheInBackground() throws Exception {
        return getHasMore();
    }

    @Override public int getViewTypeCount() {
        // Counts one extra view type for the More row while appending.
        return (super.getViewTypeCount() + calcMorePositions());
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // The More row is inflated once and reused until a load finishes.
        if (this.keepOnAppending.get() && position==super.getCount()) {
            if (pendingView==null) {
                LayoutInflater inflater=(LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                pendingView=inflater.inflate(this.moreResource, parent, false);
                pendingView.setOnClickListener(new View.OnClickListener() {

                    @Override public void onClick(View v) {
                        Log.d("ContinuousArrayAdapter", "click");
                        new AppendTask().execute();
                    }
                });
            }

            return (pendingView);
        }

        return (super.getView(position, convertView, parent));
    }

    /**
     * Abstract method that is called when the adapter is loading more
     * data; returns whether there is more to load.
     */
    abstract protected boolean getHasMore();

    /**
     * Protected method to indicate an error in loading data from a remote server, e.g. because
     * of a connection error.
     * Could be overwritten by implementations, e.g. for logging.
     */
    protected boolean onException(View pendingRow, Exception e) {
        Log.e("Never Ending list", "Exception in cacheInBackground()", e);

        // Returning false stops appending and hides the More row.
        return (false);
    }

    /*
     * Synchronize the list's content. Called after more data has been added.
     *
     */
    abstract protected void sync();

    class AppendTask extends AsyncTask<Void, Void, Exception> {
        private boolean hasMore;

        @Override protected Exception doInBackground(Void... params) {
            Exception result=null;

            try {
                // Runs off the UI thread. The result of getHasMore decides whether the More row
                // stays.
                hasMore=cacheInBackground();
            }
            catch (Exception e) {
                result=e;
            }

            return (result);
        }

        @Override protected void onPostExecute(Exception e) {
            if (e==null) {
                keepOnAppending.set(hasMore);
                try {
                    // sync runs on the UI thread. Its exceptions are only printed and do not reach
                    // onException.
                    sync();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            else {
                keepOnAppending.set(onException(pendingView, e));
            }

            // Cleared so that the next getView inflates a fresh More row.
            pendingView=null;
            notifyDataSetChanged();
        }
    }

    View pendingView=null;
}
