/*
 * Hosts a CItemBaseListFragment in a single pane for topics that the subject list marks
 * Chronological. createIntent stores the topic id as a string under ARGS, plus the ordering flag,
 * list title and subject id. onPostCreate turns on sub-activity behaviour after the base
 * post-create work.
 */
package me.welretor.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.dd.cache.view.CItemBaseListFragment;

public class ItemsWithTimingFragmentActivity extends BaseSinglePaneFragmentActivity {
	private static final String INTENT_ARGS = "ARGS";
	
	/**
	 * Here the list title is stored under the key TITLE, not LIST_TITLE as in the description and
	 * survey activities, so readers of this intent must look under TITLE.
	 */
	private static final String INTENT_ARG_LIST_TITLE = "TITLE";
	private static final String INTENT_ARG_SUBJECT_ID = "SUBJECT_ID";
	private static final String INTENT_ARG_HAS_ORDER = "HAS_ORDER";

    @Override
    protected Fragment onCreatePane() {
    	
        return new CItemBaseListFragment();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	getActivityHelper().setupSubActivity();
    }
    
    public static Intent createIntent(Context context, int topicId, boolean hasOrder, String listTitle, int subjectId){
    	Intent intent = new Intent(context, ItemsWithTimingFragmentActivity.class);
    	intent.putExtra(INTENT_ARGS, String.valueOf(topicId));
    	intent.putExtra(INTENT_ARG_HAS_ORDER, hasOrder);
    	intent.putExtra(INTENT_ARG_LIST_TITLE, listTitle);
    	intent.putExtra(INTENT_ARG_SUBJECT_ID, subjectId);
    	return intent;
    }
}
