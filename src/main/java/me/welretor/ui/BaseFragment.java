/*
 * Shared base for the app's fragments, wiring the host activity, the title, the options menu and
 * cleanup. In onCreate it stores the hosting activity as a BaseFragmentActivity and then sets that
 * activity's title from the launching intent. The options menu gets the update item only while the
 * user is logged in. Selecting update or home logs an analytics event before starting the next
 * activity. Each destroyed fragment clears the application's pending image downloads.
 */
package me.welretor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import me.welretor.WelreTorApplication;
import me.welretor.WelreTorMain;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.ui.phone.HyveFragmentActivity;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class BaseFragment extends Fragment {

  private BaseFragmentActivity fragmentActivity;
  /**
   * Intent extra key read by setTitle; if the launching intent lacks it, the title is set to null.
   */
  private final String INTENT_TITLE = "TITLE";

  public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The update item exists only while logged in, so the menu_update branch of
    // onOptionsItemSelected can fire only then.
    if (StateManager.isLoggedIn(getActivity())) {
      inflater.inflate(R.menu.update_menu_items, menu);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The host must be a BaseFragmentActivity, or this cast throws ClassCastException; it is
    // stored before setTitle because setTitle reads it back through getDDFragmentActivity.
    setDDFragmentActivity((BaseFragmentActivity) getActivity());
    setTitle();
  }

  void setTitle() {
    Intent i = getActivity().getIntent();
    String topBarTitle = i.getStringExtra(INTENT_TITLE);
    getDDFragmentActivity().setTitle(topBarTitle);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Both checks are separate ifs, and super is called afterwards in every case, so the returned
    // value always comes from the superclass.
    if (item.getItemId() == R.id.menu_update) {
      startUpdateActivity();
    }

    if (item.getItemId() == android.R.id.home) {
      this.goHome();
    }

    return super.onOptionsItemSelected(item);
  }

  protected void goHome() {
    GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackEvent("Action Bar", "Click",
        "Home Button", 0);
    Intent intent = new Intent(getActivity(), WelreTorMain.class);
    // With CLEAR_TOP, if the main screen is already in the task, every activity above it is
    // finished and it is brought to the front.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    getActivity().startActivity(intent);
  }

  public void startUpdateActivity() {
    GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackEvent("Action Bar", "Click",
        "Checkin Button", 0);
    Intent intent = new Intent(getActivity(), HyveFragmentActivity.class);
    getActivity().startActivity(intent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    WelreTorApplication.clearImageDownloads();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  public BaseFragmentActivity getDDFragmentActivity() {
    return this.fragmentActivity;
  }

  public void setDDFragmentActivity(BaseFragmentActivity activity) {
    this.fragmentActivity = activity;
  }

}
