/*
 * Shows a user's friends fetched from the server, sorted by full name and narrowed by the search
 * box, and opens a friend's profile when a row is tapped. onCreate reads the user id from the
 * intent and wires the search box and list, and every onResume refetches through an ApiCaller
 * whose callback caches the result in listFriends and rebuilds the adapter. Typing in the search
 * box does not refetch; it re-filters the cached list against the current search text. An empty
 * result or a failed call swaps the list for the empty button. Subclasses change behaviour by
 * overriding the fetch, empty-text and adapter hooks.
 */
package me.welretor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.welretor.action.ApiCaller;
import me.welretor.activity.WelreTorActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;
import me.welretor.provider.DDProvider;
import me.welretor.ui.phone.ProfileDisplayFragmentActivity;
import me.welretor.util.ImageDownloader;
import me.welretor.util.UserHelper;
import me.welretor.views.SearchInputView;
import me.welretor.views.SearchView;
import me.welretor.views.SectionAdapter;

/**
 * Displays the list of friends of a user and also lets
 * you navigate to the details of each of them
 * The list is updated everytime you return to this screen
 */
public class FriendsListActivity extends WelreTorActivity {

    /**
     * Read from the "USER_ID" extra, 0 when absent, and passed to every fetch.
     */
    private int userId;
    /**
     * Unfiltered users from the last non-empty fetch; it is only replaced when a fetch returns at
     * least one user, so an empty result leaves the previous contents in place.
     */
    private List<User> listFriends;

    private SearchView searchInput;
    private ListView listView;
    /**
     * Rebuilt on each updateWithList, so the click handler's positions always index the sorted,
     * filtered list currently shown.
     */
    private BaseAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Delegates to the overload below with the friends_list layout; all view setup happens
        // there.
        onCreate(savedInstanceState, R.layout.friends_list);
    }

    public int getListUserId() {
        return userId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume picks up changes made while another screen was in front.
        doCallFriends();

    }

    protected void doCallFriends(){
        performGetFriends(userId);
    }

    public List<User> getList(){
        return listFriends;
    }

    /**
     * Must run before any fetch, because searchInput and listView are assigned here and the fetch
     * and its callbacks read them.
     */
    protected void onCreate(Bundle savedInstanceState,int resourceId) {
        super.onCreate(savedInstanceState);
        setContentView(resourceId);
        userId = getIntent().getIntExtra("USER_ID",0);

        searchInput = (SearchView)findViewById(R.id.friends_searchTextInput);
        searchInput.setSearchListener(new SearchInputView.SearchListener() {
            @Override
            public void search(String input) {
                // Filtering is local; the base implementation ignores both arguments and reads the
                // search text itself.
                performFilterFriends(userId, input);
            }
        });

        listView = (ListView)findViewById(R.id.friends_listView);
        // The list view shows this view by itself whenever the adapter has no items, for example
        // when the search matches nobody.
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowid) {
                Object object = adapter.getItem(position);
                // Only User items open a profile; any other item the adapter returns is ignored.
                if (object instanceof User) {
                    performFriendSelection((User) object);
                }
            }

        });
    }

    public ListView getListView(){
        return listView;
    }

    protected void refreshFriendsView(){
        // Used after an accept or ignore to reload with the current search text.
        performGetFriends(userId, searchInput.getText().toString());
    }

    protected void performGetFriends(int userId){
        performGetFriends(userId, searchInput.getText().toString());
    }

    protected void performFilterFriends(int userId, String keywords){
        updateWithList(listFriends);
    }

    protected void performGetFriends(int userId, String keywords) {
        // The label and string resource go to ApiCaller; callApi does the request, and onCallback,
        // onError and onUserCancelation route the outcome back to this activity.
        ApiCaller<List<User>> caller = new ApiCaller<List<User>>(this, "Get Friends", R.string.friends_getting) {
            @Override
            protected List<User> callApi(Object... args) throws ResponseException {
                // Only args[0], the user id, is read; the keywords passed to doCall are not used
                // here.
                return ServerApi.getFriendsOfUser((Integer)args[0]);
            }

            @Override
            protected void onCallback(List<User> result, Object... args) {
                performGetFriendsCallback(result);
            }

            @Override
            protected void onError(ResponseException exception) {
                super.onError(exception);
                updateWithEmptyList();
            }

            @Override
            protected void onUserCancelation() {
                super.onUserCancelation();
                // Cancelling the load closes the screen.
                finish();
            }
        };
        caller.doCall(userId, keywords);
        
    }

    protected void performGetFriendsCallback(List<User> listUsers){
        
        // Nothing to filter, so the search box is hidden along with the list.
        if (listUsers.size()==0){
            updateWithEmptyList();
            searchInput.setVisibility(View.GONE);
        } else {
            // Hides the empty button that an earlier empty or failed fetch may have shown.
            Button img = (Button) findViewById(R.id.empty);
            img.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            this.listFriends = listUsers;
            updateWithList(listFriends);
        }

    }

    protected void updateWithList(List<User> listUsers){
        List<User> list = filterUsers(listUsers);
        // Case-insensitive order by full name, so "bob Lee" sorts before "Carl Ray".
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User object1, User object2) {
                return UserHelper.createUserFullName(object1).compareToIgnoreCase(UserHelper.createUserFullName(object2));
            }
        });
        adapter = createAdapter(list);
        listView.setAdapter(adapter);
    }

    protected List<User> filterUsers(List<User> listUsers){
        // Matches against whatever is in the search box now, not the keywords the caller passed.
        return User.filterListByName(listUsers, searchInput.getText().toString());
    }

    protected void updateWithEmptyList() {
        Button img = (Button) findViewById(R.id.empty);
        // Optional "ICON" extra; 0 keeps the layout's own drawable, otherwise the icon is drawn
        // above the text.
        int resourceImg = getIntent().getIntExtra("ICON", 0);
        if(resourceImg!=0) {
            img.setCompoundDrawablesWithIntrinsicBounds(0, resourceImg, 0, 0);
        }
        img.setText(getEmptyString());
        img.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    protected String getEmptyString(){
        return getString(R.string.friends_empty);
    }

    protected BaseAdapter createAdapter(List<User> listUsers){
        return new FriendAdapter(this, listUsers);
    }

    protected void performFriendSelection(User user){
        Intent intent = new Intent(this, ProfileDisplayFragmentActivity.class);
        // The profile screen receives a content URI built from the user's id rather than the User
        // object.
        intent.setData(DDProvider.UserTable.buildGetByUserId(String.valueOf(user.getUserId())));
        startActivity(intent);
    }

    public class FriendAdapter extends SectionAdapter<User> {
        /**
         * One downloader per adapter, so each list rebuild gets a new one.
         */
        ImageDownloader imageDownloader = new ImageDownloader();

        public FriendAdapter(Context context, List<User> listUsers) {
            super(context, listUsers);
        }

        @Override
        protected String getObjectText(User object) {
            // Section text is the first character of the full name, so "Ann Bell" falls under "A";
            // the match is case-sensitive.
            return UserHelper.createUserFullName(object).substring(0,1);
        }

        @Override
        protected View getViewImpl(final User user, int position, View convertView) {
            View view = convertView;

            // A recycled row is reused and only inflated when none is supplied, so every field
            // must be set on each bind.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) FriendsListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.friends_list_item, null);
            }

            ImageView iconView = (ImageView)view.findViewById(R.id.friends_list_item_icon);
            TextView textView = (TextView)view.findViewById(R.id.friends_list_item_text);
            textView.setText(UserHelper.createUserFullName(user));

            TextView textView2 = (TextView) view.findViewById(R.id.friends_list_item_email);
            // The company text goes into the view with the email id.
            if (user.getCompany() != null) {
                textView2.setVisibility(View.VISIBLE);
                textView2.setText(user.getCompany());
            } else {
                // recycled rows may still show a previous user's company
                textView2.setVisibility(View.GONE);
            }

            imageDownloader.download(user.getImageUrl(), iconView);

            return view;
        }
    }
}
