/*
 * Collects review text in a TextCollector dialog (show), or skips the dialog and uses empty text
 * (postReview). The rating parameters are stored in fields. performReview then builds an ApiCaller
 * that creates a rating when ratingId is -1 and updates it otherwise. On success, the onItemRating
 * hook receives the returned ItemRating.
 */
package me.welretor.action;

import android.content.Context;

import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.model.ItemRating;
import me.welretor.api.services.ResponseException;

public class Reviewer extends TextCollector {

	/**
	 * These fields are read when callApi runs on the background thread, not when performReview is
	 * called. A new show or postReview in the meantime changes what gets sent.
	 */
	private int ratingId;
	private int businessId;
	private String userName;
	private int rating;
	private boolean isPostToFacebook;
	private boolean isPostToTwitter;

	public Reviewer(Context context) {
		super(context);
	}

	public void show(final int ratingId, final int businessId, final String userName,
			final int rating, final boolean isPostToFacebook,
			final boolean isPostToTwitter) {
		this.ratingId =ratingId;
		this.businessId = businessId;
		this.userName = userName;
		this.rating = rating;
		this.isPostToFacebook = isPostToFacebook;
		this.isPostToTwitter = isPostToTwitter;

		super.show(R.string.review, R.string.review_done,
				R.string.review_cancel);
	}

	public void postReview(final int ratingId, final int businessId, final String userName,
			final int rating, final boolean isPostToFacebook,
			final boolean isPostToTwitter) {
		this.ratingId = ratingId;
		this.businessId = businessId;
		this.userName = userName;
		this.rating = rating;
		this.isPostToFacebook = isPostToFacebook;
		this.isPostToTwitter = isPostToTwitter;

		// Posts immediately with an empty message and no dialog.
		performReview("");
	}

	@Override
	protected void onTextCollected(final String shoutMessage) {
		super.onTextCollected(shoutMessage);
		// Whatever text the dialog returns is used as the review message, including empty text.
		performReview(shoutMessage);
	}

	protected void performReview(final String shoutMessage) {
		// a rating id of -1 means a new rating
		int messageBefore;
		if (ratingId == -1) {
			messageBefore = R.string.review_adding;
		} else {
			messageBefore = R.string.review_updating;
		}

		// The same -1 test picks the "added" or "updated" success toast.
		int messageAfter = (ratingId == -1) ? R.string.review_added
				: R.string.review_updated;

		ApiCaller<ItemRating> apiCaller = new ApiCaller<ItemRating>(
				getContext(), "review", messageBefore, messageAfter) {

			@Override
			protected ItemRating callApi(final Object... args)
					throws ResponseException {
				if (ratingId == -1) {

					// args[0] is the message passed to doCall below.
					return ServerApi.createItemRating(businessId, userName,
							rating, (String) args[0], isPostToFacebook,
							isPostToTwitter);
				} else {

					return ServerApi.updateItemRating(ratingId, businessId,
							userName, rating, (String) args[0], isPostToFacebook,
							isPostToTwitter);
				}
			}
			
			@Override
			protected void onCallback(ItemRating ret, Object... args) {
				super.onCallback(ret, args);
				// Runs on the Handler's thread after the success toast.
				onItemRating(ret);
				
			}

		};
		apiCaller.doCall(shoutMessage);
	}

	/**
	 * Does nothing by default; subclasses override it to react to the saved rating.
	 */
	protected void onItemRating(ItemRating itemrating) {
		
	}
}
