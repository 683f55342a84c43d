/*
 * Checks a user in through ServerApi using ApiCaller, with a progress message and a success toast.
 * On success it records the returned check-in id in StateManager under the item id. The two
 * performCheckin overloads differ only in whether a list of associations is supplied.
 */
package me.welretor.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.api.ServerApi;
import me.welretor.api.model.CheckInAssociation;
import me.welretor.api.model.Checkin;
import me.welretor.api.services.ResponseException;

public class CheckIner extends ApiCaller<Checkin> {

	public CheckIner(Context context) {
		super(context, "Checkin", R.string.checkin_checkingin,
				R.string.checked_in_successful);
	}

	@Override
	protected Checkin callApi(Object... args) throws ResponseException {
		// The casts depend on doCall receiving exactly the order used by performCheckin: userId,
		// itemId, message, Facebook flag, Twitter flag, associations.
		return ServerApi.checkin((Integer) args[0], (Integer) args[1],
				(String) args[2], (Boolean) args[3], (Boolean) args[4],
				(ArrayList<CheckInAssociation>) args[5]);
	}

    public void performCheckin(final int userId, final int itemId,
                               final String shoutMessage, final boolean isPostToFacebook,
                               final boolean isPostToTwitter) {
        // callApi always reads the associations argument
        doCall(userId, itemId, shoutMessage, isPostToFacebook, isPostToTwitter,
                new ArrayList<CheckInAssociation>());
    }

    public void performCheckin(final int userId, final int itemId,
			final String shoutMessage, final boolean isPostToFacebook,
			final boolean isPostToTwitter,
			final ArrayList<CheckInAssociation> associations) {
		Log.d("DD", "performCheckin");
		doCall(userId, itemId, shoutMessage, isPostToFacebook, isPostToTwitter, associations);
	}

	@Override
	protected void onCallback(Checkin ret, Object... args) {
		super.onCallback(ret, args);

        // args[1] is the itemId given to performCheckin.
        int businessId = (Integer) args[1];

        // Assumes checkin returned a non-null Checkin, since its id is read directly.
        StateManager.setCheckedInAt(getContext(), businessId,
				ret.getCheckInId());
	}

}
