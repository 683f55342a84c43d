/*
 * Lists the events of the current bundle and, once one is picked, brings the stored configuration
 * and asset package up to date before returning to the splash screen. onCreate checks that the app
 * is bundled and reads bundleId. performGetItems fetches the bundle's entries with that id. A pick
 * flows through performPlaceSelection to getEventConfig, which saves the first returned config and
 * hands its asset package URL to downloadAssetsZip. bundleId must be set before performGetItems
 * runs, since it is the only argument sent to the server.
 */
package me.welretor.ui.itemlists;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.SplashScreen;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.services.ResponseException;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.DateUtils;
import me.welretor.util.GoogleAnalyticsSessionManager;
import me.welretor.util.ImageDownloader;

public class EventsWithTimingFragment extends ListSearchFragment<Admin> {
	/**
	 * Bundle id read from StateManager in onCreate and passed to both server calls: the events
	 * list and the event configuration. It stays null when the app is not bundled.
	 */
	String bundleId;

	/**
	 * Set from the "EventClick" intent extra in initializeOnCreate. When true, the list is shown
	 * even with a single event, and an already selected event does not send the user back to the
	 * splash screen.
	 */
	boolean isComingFromGrid = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.setup(getActivity(), ((WelreTorApplication) getActivity().getApplication()).getBugSenseProtertyId());
		setAllowAddItem(false);
		// A non-bundled app has no event list to show, so control goes to the splash screen and
		// the activity is closed.
		if (!StateManager.isBundledApp(getActivity())) {
			Intent intent = new Intent(getActivity(), SplashScreen.class);
			startActivity(intent);
			getActivity().finish();
		} else{
			bundleId = StateManager.getBundleId(getActivity());
		}
		setAllowAddItem(false);
		GoogleAnalyticsSessionManager.getInstance(getActivity(),
				getActivity().getApplication()).trackPageView("/Events");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	protected void performGetItems(String search, final int pageNumber) {
		// Runs the bundle lookup through ApiCaller with a progress title and message; callApi
		// receives the bundleId passed to doCall as inputs[0].
		ApiCaller<List<Admin>> caller2 = new ApiCaller<List<Admin>>(getActivity(), "Get Items",
				"Getting Events...", "") {

			@Override
			protected List<Admin> callApi(Object... inputs) throws ResponseException {
				List<Admin> listEvents = ServerApi.getAppsInBundle((String) inputs[0]);
				return listEvents;
			}

			@Override
			protected void onCallback(List<Admin> results, Object... inputs) {
				// a single event is selected right away unless the list was opened explicitly
				if (isComingFromGrid || results.size() != 1)
					updateList(results, pageNumber);
				else {
					performPlaceSelection(results.get(0));
				}
			}

			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				// Cancelling the load closes the whole screen, since there is nothing to show
				// without the list.
				getBaseActivity().finish();
			}
		};
		caller2.doCall(bundleId);
	}

	@Override
	protected void initializeOnCreate() {
		Intent eventIntent = getActivity().getIntent();
		if (eventIntent != null) {
			isComingFromGrid = eventIntent.getBooleanExtra("EventClick", false);
			// With an event already chosen and the list not opened from the grid, the screen is
			// skipped. The base initialization below then runs only if the activity is not
			// finishing.
			if (StateManager.isEventSelected(getActivity()) && !isComingFromGrid) {
				Intent intent = new Intent(getActivity(), SplashScreen.class);
				startActivity(intent);
				getActivity().finish();
			}
		}
		getSubTitleBarView().setText(getActivity().getResources().getString(R.string.app_name) + " -Choose your Event");
		displayTitleText("Events");
		if (getActivity() != null && !getActivity().isFinishing())
			super.initializeOnCreate();
	}

	@Override
	protected void performPlaceSelection(Object place) {
		Admin event = (Admin) place;
		// Event ids are compared ignoring case. For the same event, the config is fetched again
		// only when its updated timestamp differs in milliseconds from the stored one; otherwise
		// the user goes straight to the splash screen.
		if (event.getId().equalsIgnoreCase(StateManager.getSelectedEvent(getActivity()).getId())) {
			if (event.getUpdated().getTime() != StateManager.getUpdatedConfigDate(getActivity()).getTime()) {
				getEventConfig(event);
				// The new timestamp is stored right after the fetch starts, so picking the same
				// unchanged event again leads directly to the splash screen.
				StateManager.setUpdatedConfigDate(getActivity(), event.getUpdated());
			} else {
				Intent intent = new Intent(getActivity(), SplashScreen.class);
				startActivity(intent);
				getActivity().finish();
			}
		} else {
			// A different event becomes current, and the application is reinitialized with the
			// event-changed flag raised only for the duration of initialize().
			StateManager.setCurrentEvent(getActivity(), event);
			((WelreTorApplication) getActivity().getApplication()).setEventChnaged(true);
			((WelreTorApplication) getActivity().getApplication()).initialize();
			((WelreTorApplication) getActivity().getApplication()).setEventChnaged(false);
			StateManager.setUpdatedConfigDate(getActivity(), event.getUpdated());
			getEventConfig(event);
		}

	}

	private void getEventConfig(final Admin event) {
		ApiCaller<List<Admin>> caller2 = new ApiCaller<List<Admin>>(getActivity(), "Getting Configuration",
				"Getting Configuration..", "") {

			@Override
			protected List<Admin> callApi(Object... inputs) throws ResponseException {
				// Sends the bundle id and then the event id, in the order they are passed to
				// doCall below.
				List<Admin> listEvent = ServerApi.getAppConfig((String) inputs[0], (String) inputs[1]);
				return listEvent;
			}

			@Override
			protected void onCallback(List<Admin> results, Object... inputs) {
				// Only the first returned config is used; it is written to the config file before
				// the asset download starts.
				saveConfig(results.get(0));
				downloadAssetsZip(results.get(0).getAssetPackageUrl());
			}

			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
				getBaseActivity().finish();
			}
		};
		caller2.doCall(bundleId, event.getId());
	}

	protected void downloadAssetsZip(String assetPackageUrl) {
		final ProgressDialog mProgressDialog;
		// Horizontal determinate dialog with a 0 to 100 range, fed by upDateProgressBar from the
		// download task.
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage("Downloading assets");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		CloudConfigFileManager cloudConfigFileManager = new CloudConfigFileManager(getActivity()) {

			@Override
			public void onDownloadComplete() {
				// Once the download completes, the dialog is dismissed and the app restarts from
				// the splash screen.
				super.onDownloadComplete();
				mProgressDialog.dismiss();
				Intent intent = new Intent(EventsWithTimingFragment.this.getActivity(), SplashScreen.class);
				EventsWithTimingFragment.this.startActivity(intent);
				EventsWithTimingFragment.this.getActivity().finish();
			}

			@Override
			public void upDateProgressBar(int value) {
				mProgressDialog.setProgress(value);

			}

		};

		mProgressDialog.show();
		// DownloadFile is an inner class, so it is created from the CloudConfigFileManager
		// instance whose callbacks were overridden above.
		CloudConfigFileManager.DownloadFile downloadFileUrl = cloudConfigFileManager.new DownloadFile();
		downloadFileUrl.execute(new String[] { assetPackageUrl });

	}

	@Override
	protected void fillViewCache(ViewCache viewCache, Admin place, BaseAdapter adapter, int position,
			ImageDownloader imageDownloader) {
		TextView txtView = viewCache.getTextView();
		TextView infoView = viewCache.getInfoView();
		// The info line is filled only when a start date exists, using the range that
		// DateUtils.getUTCTime builds from the start and end dates.
		if (place.getStartDate() != null) {
			infoView.setTextColor(getResources().getColor(R.color.dark_text_color));
			infoView.setText(DateUtils.getUTCTime(place.getStartDate(), place.getEndDate()));
		}
		ImageView imgView = viewCache.getImageView();

		// The selected event's row gets a " (Currently Selected)" suffix and the blue color. Every
		// other row is set back to the dark color, which also resets a recycled row that last
		// showed the selected event.
		if (StateManager.isEventSelected(getActivity())) {
			Admin selectedEvent = StateManager.getSelectedEvent(getActivity());
			if (selectedEvent.getId().equalsIgnoreCase(place.getId())) {
				txtView.setText(Html.fromHtml(place.getName()) + " (Currently Selected)");
				txtView.setTextColor(getResources().getColor(R.color.dark_blue_text_color));
			}else{
				txtView.setText(Html.fromHtml(place.getName()));
				txtView.setTextColor(getResources().getColor(R.color.dark_text_color));
			}
			
		} else {
			txtView.setText(Html.fromHtml(place.getName()));
			txtView.setTextColor(getResources().getColor(R.color.dark_text_color));
		}

		// The app icon is passed as the error image for the event icon download.
		int waitImgId = R.drawable.icon;
		imageDownloader.downloadImageWithErrorBitmap(place.getIcon(), imgView, waitImgId);

	}

	private void saveConfig(Admin config) {
		CloudConfigFileManager.writeToConfigFile(config, getActivity());
	}

}
