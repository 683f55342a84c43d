/*
 * Narrows the description list to businesses the current user has not rated yet, and lets a tap
 * rate one through a dialog. filterBusiness keeps the unrated items and remembers them in
 * filteredBusinessList. After a rating is posted successfully, performAddReview redraws page 1
 * from that list, and filter drops the just-rated business by item id.
 */
package me.welretor.ui.itemlists;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.Reviewer;
import me.welretor.api.model.Business;
import me.welretor.api.model.ItemRating;

public class ItemsWithSurveysFragment extends ItemsWithDescriptionFragment {

	List<Business> filteredBusinessList;
	Business removedBusiness;
	/**
	 * Once set, it stays true, so every later filter pass removes removedBusiness if it is
	 * present.
	 */
	boolean isRatingSuccess = false;
	int rate = 2;

	@Override
	protected void startItemOnClickActivity(final Business item) {

		// Matches the preselected choice (index 2) of this dialog.
		rate = 3;

		final String consumerInformation = item.getDescription();

		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View mView = mInflater.inflate(R.layout.custom_title_survey, null);
		TextView mTextView = (TextView) mView
				.findViewById(R.id.custom_title_text);
		mTextView.setText(Html.fromHtml(consumerInformation));

		new AlertDialog.Builder(getActivity())
				.setCancelable(true)
				.setCustomTitle(mView)
				.setSingleChoiceItems(R.array.survey_dialog_items, 2,
						new DialogInterface.OnClickListener() {
							// Stores a 1-based rating: choice index 0 becomes 1, and the
							// preselected index 2 becomes 3.
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The 'which' argument contains the index
								// position
								// of the selected item
								rate = whichButton + 1;

							}
						})
				.setPositiveButton(R.string.submit_text,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Sends the last choice made. If no choice was made in this
								// dialog, rate holds the preselected choice.
								performAddReview(item, rate);
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							// Nothing extra is done here; the dialog closes and no review is
							// posted.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// cancel operation
							}
						}).show();

	}

	@Override
	protected List<Business> filterBusiness(List<Business> listBusiness) {

		filteredBusinessList = new ArrayList<Business>();

		for (Business business : listBusiness) {
			if (!business.hasCurrentUserRating()) {
				filteredBusinessList.add(business);
			}
		}

		return filteredBusinessList;
	}

	protected void performAddReview(final Business item, int ratingSelectedPos) {

		Reviewer reviewer = new Reviewer(getActivity()) {
			@Override
			protected void onItemRating(ItemRating itemRating) {
				removedBusiness = item;
				isRatingSuccess = true;
				// Redraws as page 1 using the list kept by filterBusiness, not a fresh fetch.
				updateList(filteredBusinessList, 1);
			}
			
			
		};
		// The rating passed is the 1-based value chosen in the dialog.
		reviewer.postReview(-1, item.getItemId(),
				StateManager.getUserName(getActivity()), ratingSelectedPos,
				false, false);

	}

	@Override
	protected List<Business> filter(List<Business> listBusinesses) {
		if (isRatingSuccess) {
			// Only the first match is removed, in place: with ids [4, 7, 9] and removedBusiness id
			// 7, index 1 is removed, leaving [4, 9].
			boolean isFound = false;
			int index = 0;
			for (Business business : listBusinesses) {
				if (business.getItemId() == removedBusiness.getItemId()) {
					isFound = true;
					break;
				}
				index++;
			}
			if(isFound){
			listBusinesses.remove(index);
			}
			return listBusinesses;
		} else {
			return listBusinesses;

		}

	}

}
