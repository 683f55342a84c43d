/*
 * Hosts ItemsWithSurveysFragment in a single pane, built the same way as the other item-list
 * activities. createIntent writes the topic id as a string under ARGS, plus the ordering flag,
 * list title and subject id. The TITLE key is declared, but createIntent does not fill it.
 */
package me.welretor.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.welretor.ui.itemlists.ItemsWithSurveysFragment;

public class ItemsWithSurveyFragmentActivity extends BaseSinglePaneFragmentActivity {
    private static final String INTENT_ARGS = "ARGS";
    private static final String INTENT_ARG_HAS_ORDER = "HAS_ORDER";
    private static final String INTENT_ARG_LIST_TITLE = "LIST_TITLE";
    private static final String INTENT_ARG_SUBJECT_ID = "SUBJECT_ID";
 
    private static final String INTENT_TITLE = "TITLE";

    @Override
    protected Fragment onCreatePane() {
        return new ItemsWithSurveysFragment();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	getActivityHelper().setupSubActivity();
    }
    
    /**
     * The extra keys match those of ItemsWithDescriptionFragmentActivity, so both intents are read
     * in the same way: the string id under ARGS and the int under SUBJECT_ID.
     */
    public static Intent createIntent(Context context, int topicId, boolean hasOrder, String listTitle, int subjectId){
    	Intent intent = new Intent(context, ItemsWithSurveyFragmentActivity.class);
    	intent.putExtra(INTENT_ARGS, String.valueOf(topicId));
    	intent.putExtra(INTENT_ARG_HAS_ORDER, hasOrder);
    	intent.putExtra(INTENT_ARG_LIST_TITLE, listTitle);
    	intent.putExtra(INTENT_ARG_SUBJECT_ID, subjectId);
		return intent;    	
    }
}
