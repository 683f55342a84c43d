/*
 * Hosts the friends screen as tabs: a list of a user's friends and, only when that user is the
 * signed-in one, a tab of pending friend requests plus an add-friend button. The user id comes
 * from the launching intent, falling back to the signed-in user, and is forwarded to each tab's
 * child activity. A tab-change listener keeps the title in step with the selected tab.
 */
package me.welretor;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

public class FriendsActivity extends TabActivity {
	
	private final static String FRIENDS_LIST = "friendsList";
	private final static String FRIENDS_REQUESTS = "friendsRequests";
	private int userId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.friends);
        
        // A missing extra reads as 0, which is treated as showing the signed-in user's own
        // friends.
        userId = getIntent().getIntExtra("USER_ID", 0);
        if (userId == 0) userId = StateManager.getUserId(this);
        
        Button btnBack = (Button) findViewById(R.id.friends_backButton);
        btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        ImageButton btnFriendsAdd = (ImageButton) findViewById(R.id.friends_add);
        // Adding friends is offered only on the signed-in user's own list; for anyone else the
        // button is removed from the layout with GONE.
        if (userId == StateManager.getUserId(this)) {
	        btnFriendsAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchAddressBookActivity();
				}
	        });
	        btnFriendsAdd.setVisibility(View.VISIBLE);
        } else {
        	btnFriendsAdd.setVisibility(View.GONE);
        }
        
        
        final TextView txtTitle = (TextView) findViewById(R.id.friends_title); 
        
        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec;
        final ToggleButton listToggle = new ToggleButton(FriendsActivity.this, null);  
      
        Intent intent = new Intent(this, FriendsListActivity.class);
        intent.putExtra("USER_ID", userId);
        // The list tab receives the caller's ARGS and ICON extras unchanged; the requests tab
        // below gets ICON only.
        intent.putExtra("ARGS", getIntent().getStringExtra("ARGS"));
        intent.putExtra("ICON", getIntent().getIntExtra("ICON", 0));
    	spec = tabHost.newTabSpec(FRIENDS_LIST).setIndicator(buildIndicator(R.string.friends)).setContent(intent);
    	tabHost.addTab(spec);
        
    	
    	final ToggleButton requestsToggle = new ToggleButton(FriendsActivity.this, null);
        if (userId == StateManager.getUserId(this)) {
	        intent = new Intent(this, FriendsRequestsActivity.class);
	        intent.putExtra("USER_ID", userId);
	        intent.putExtra("ICON", getIntent().getIntExtra("ICON", 0));
	    	spec = tabHost.newTabSpec(FRIENDS_REQUESTS).setIndicator(buildIndicator(R.string.friends_requests)).setContent(intent);
	    	tabHost.addTab(spec);
        } else {
        	// With a single tab the tab strip is hidden, so another user's page shows only the
        	// friend list.
        	tabHost.getTabWidget().setVisibility(View.GONE);
        }	
    	
    	// The listener is registered after this selection, so it does not run for the initial tab
    	// and the title is set directly here.
    	tabHost.setCurrentTab(0);
    	txtTitle.setText(R.string.friends);
    	
    	tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals(FRIENDS_LIST)) {
					txtTitle.setText(R.string.friends);
	            	requestsToggle.setChecked(false);
					listToggle.setChecked(true);
				} else if (tabId.equals(FRIENDS_REQUESTS)) {
					txtTitle.setText(R.string.friends_requests);
					requestsToggle.setChecked(true);
	            	listToggle.setChecked(false);
				}
			}
    	});
        
    }
    
    protected void launchAddressBookActivity() {
    	Intent intent = AddFriendsActivity.createIntent(FriendsActivity.this, AddFriendsActivity.class, R.string.friends);
    	intent.putExtra("USER_ID", userId);
        startActivity(intent);
    }
    
	/**
	 * Inflates tab_widget with the tab strip as parent only for layout parameters (attachToRoot
	 * false), since TabHost adds the indicator itself; the layout's root must be a TextView for
	 * the cast to hold.
	 */
	private View buildIndicator(int textResId) {
	    final TextView indicator = (TextView) 
	      getLayoutInflater().inflate(R.layout.tab_widget, (ViewGroup) findViewById(android.R.id.tabs), false);
	    indicator.setText(textResId);
	    return indicator;
	}
}
