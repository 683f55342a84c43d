package me.dd.cache.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import me.welretor.api.model.Business;

/*
 * Cache's List View with respect to Cache's {@code Business} class model 
 */
public class CHyveListFragment extends CItemBaseListFragment {
	
	/**
	 * Acts as a picker. The tapped row goes back to the caller as a Business extra, with column 1
	 * as the id and column 3 as the name, and the activity closes.
	 */
	@Override
	protected void startItemOnClickActivity(ListView l, View v, int position, long id) {
		
		Cursor c = (Cursor)getAbstractAdapter().getItem(position);
		
		//create the business response from the cursor
		Business mBusiness = new Business();
		int businessId = c.getInt(ITEM_ID);
		String businessName = c.getString(NAME);
		mBusiness.setItemId(businessId);
		mBusiness.setName(businessName);
		
		// tag the business response in the intent and finish the activity
		Intent intent = getIntent();
		intent.putExtra("item", mBusiness);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
	
	@Override
	protected Bundle createSearchBundle() {
		Bundle bundle= super.createSearchBundle();
		// Marks searches started from this picker with IS_UPDATE.
		bundle.putBoolean("IS_UPDATE", true);
		return bundle;
	}
	
}
