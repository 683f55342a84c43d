/*
 * Hosts the check-in comments screen in a single pane. onCreatePane supplies the fragment,
 * onPostCreate sets up sub-activity behaviour after the base setup, and createIntent puts the
 * check-in id under the CHECK_IN_ID extra.
 */
package me.welretor.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.CheckinCommentsFragment;

public class CheckinCommentsFragmentActivity extends BaseSinglePaneFragmentActivity {
	private static final String INTENT_ARG_CHECK_IN_ID = "CHECK_IN_ID";

    @Override
    protected Fragment onCreatePane() {
        return new CheckinCommentsFragment();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	getActivityHelper().setupSubActivity();
    }
    
    /**
     * Only the check-in id is placed in the intent, and callerResourceId is not added.
     */
    public static Intent createIntent(Context context, int callerResourceId, String checkinId){
    	Intent intent = new Intent(context, CheckinCommentsFragmentActivity.class);
    	intent.putExtra(INTENT_ARG_CHECK_IN_ID, checkinId);
    	return intent;
    }
}
