/*
 * Builds and updates a compat action bar inside an activity's own layout. setupSubActivity asks
 * the activity for its options menu through a SimpleMenu, turns each item into a button whose
 * clicks go back to onMenuItemSelected, and puts a hidden progress view beside the refresh button.
 * Button changes asked for through the set...State methods are stored per view id in a ButtonState
 * and pushed onto the matching view whenever it exists, so they may be called before or after the
 * bar is built. The refresh flag is kept the same way and applied again on every rebuild.
 */
package me.welretor.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.ActionProvider;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import me.welretor.R;

/**
 * The compat action bar of a {@link BaseFragmentActivity}. The bar is the layout {@code actionbar} inside the
 * activity's content view; {@link #setupSubActivity()} fills it with the logo (home), the title and one button
 * per options-menu item that the activity and its fragments create. Each button's view id is its menu item's id.
 * Button states set before the bar is built are kept and applied when it is.
 */
public class ActivityHelper {
	private final FragmentActivity mActivity;
	/**
	 * Requested button overrides keyed by view id, which equals the menu item id; entries are
	 * never removed, so every rebuild applies them again.
	 */
	private final SparseArray<ButtonState> mStates = new SparseArray<ButtonState>();
	/**
	 * Views added by the last build, removed before the next one so repeated setup calls do not
	 * stack duplicate buttons.
	 */
	private final List<View> mActionViews = new ArrayList<View>();
	/**
	 * Last requested refresh state, applied again by applyRefresh after each rebuild.
	 */
	private boolean mRefreshing;

	/**
	 * A null Boolean or a zero icon means no override, so the value taken from the menu item at
	 * build time stays.
	 */
	private static class ButtonState {
		Boolean visible;
		Boolean enabled;
		int icon;
	}

	public ActivityHelper(FragmentActivity activity) {
		mActivity = activity;
	}

	/** Builds the bar: home logo, title and the action buttons of the options menu. */
	public void setupSubActivity() {
		ViewGroup bar = (ViewGroup) mActivity.findViewById(R.id.title_bar);
		// Without a title_bar view in the current content view nothing is built, so this must run
		// after setContentView; the host activities call it from onPostCreate.
		if (bar == null) {
			return;
		}
		final SimpleMenu menu = new SimpleMenu(mActivity);
		View logo = mActivity.findViewById(R.id.title_bar_logo);
		if (logo != null) {
			// The logo acts as the platform home item: a tap passes an item with id
			// android.R.id.home to onMenuItemSelected, as a real action bar would.
			final MenuItem home = new SimpleMenuItem(menu, android.R.id.home, 0, 0, mActivity.getTitle());
			logo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, home);
				}
			});
		}
		setTitle(mActivity.getTitle());

		// The previous build's views are taken out first, so running setup again, for example
		// after the menu changes, gives one set of buttons.
		for (View v : mActionViews) {
			bar.removeView(v);
		}
		mActionViews.clear();
		// Create comes before prepare so that onPrepareOptionsMenu in the activity and its
		// fragments sees the items it may hide or disable; null is passed for the panel view
		// because there is none.
		mActivity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		mActivity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		for (int i = 0; i < menu.size(); i++) {
			addActionButton(bar, menu.getItem(i));
		}
		// Stored overrides are applied only now, once the buttons exist, because apply finds them
		// with findViewById; a stored state whose id has no button is skipped.
		for (int i = 0; i < mStates.size(); i++) {
			apply(mStates.keyAt(i));
		}
		// Runs last so that the refresh button and its progress view, just created as visible and
		// hidden, match mRefreshing.
		applyRefresh();
	}

	/**
	 * An item with an icon becomes an ImageButton and one without becomes a text Button, so
	 * setPostButtonState and setLikeButtonState can change the icon only of items that had one.
	 */
	private void addActionButton(ViewGroup bar, final MenuItem item) {
		View button;
		if (item.getIcon() != null) {
			ImageButton imageButton = new ImageButton(mActivity, null, R.attr.titleBarButtonStyle);
			imageButton.setImageDrawable(item.getIcon());
			imageButton.setScaleType(ImageView.ScaleType.CENTER);
			button = imageButton;
		} else {
			Button textButton = new Button(mActivity, null, R.attr.titleBarButtonStyle);
			textButton.setText(item.getTitle());
			button = textButton;
		}
		// The view id equals the item id, which is how apply and applyRefresh find buttons by
		// their R.id.menu_* values.
		button.setId(item.getItemId());
		button.setContentDescription(item.getTitle());
		button.setLayoutParams(new LinearLayout.LayoutParams(
				mActivity.getResources().getDimensionPixelSize(R.dimen.actionbar_compat_button_width),
				ViewGroup.LayoutParams.FILL_PARENT));
		// Initial visibility and enabled state come from the menu as prepared; a hidden item still
		// gets a GONE button, so a later override can show it.
		button.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
		button.setEnabled(item.isEnabled());
		// The same MenuItem object is handed back, so handlers can switch on getItemId as they do
		// for the platform menu.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
		});
		bar.addView(button);
		mActionViews.add(button);

		// The refresh item gets a hidden progress view added right after it, so the two sit in
		// neighbouring slots and applyRefresh can swap them; the progress view is tracked in
		// mActionViews so a rebuild removes it too.
		if (item.getItemId() == R.id.menu_refresh) {
			View progress = LayoutInflater.from(mActivity).inflate(R.layout.actionbar_indeterminate_progress, bar, false);
			progress.setId(R.id.menu_refresh_progress);
			progress.setVisibility(View.GONE);
			bar.addView(progress);
			mActionViews.add(progress);
		}
	}

	public void setTitle(CharSequence title) {
		TextView titleView = (TextView) mActivity.findViewById(R.id.actionbar_compat_title);
		if (titleView != null && title != null) {
			titleView.setText(title);
		}
	}

	/** Swaps the refresh button for a progress indicator (or shows the title progress when there is none). */
	public void setRefreshActionButtonState(boolean refreshing) {
		mRefreshing = refreshing;
		applyRefresh();
	}

	private void applyRefresh() {
		View refresh = mActivity.findViewById(R.id.menu_refresh);
		View progress = mActivity.findViewById(R.id.menu_refresh_progress);
		// With both views present they are swapped, e.g. refreshing true hides menu_refresh and
		// shows menu_refresh_progress; otherwise, as before the bar is built or on a screen
		// without a refresh item, only the title progress bar is toggled, if the layout has one.
		if (refresh != null && progress != null) {
			refresh.setVisibility(mRefreshing ? View.GONE : View.VISIBLE);
			progress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
		} else {
			View titleProgress = mActivity.findViewById(R.id.progress_bar_title);
			if (titleProgress != null) {
				titleProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
			}
		}
	}

	public Spinner getGroupsSpinner() {
		// Making the spinner visible is a side effect of fetching it; the result is null when the
		// layout has no spinner_action_bar.
		Spinner spinner = (Spinner) mActivity.findViewById(R.id.spinner_action_bar);
		if (spinner != null) {
			spinner.setVisibility(View.VISIBLE);
		}
		return spinner;
	}

	public void setPostButtonState(boolean enabled) {
		ButtonState state = state(R.id.menu_post);
		state.enabled = enabled;
		// Disabling also swaps in the inactive icon; the icon takes effect only if the post item
		// was built as an ImageButton.
		state.icon = enabled ? R.drawable.icon_post : R.drawable.icon_post_inactive;
		apply(R.id.menu_post);
	}

	public void setLikeButtonState(boolean userLikes) {
		// A user who already likes gets the unlike icon, so the button shows what a tap would do.
		state(R.id.menu_like).icon = userLikes ? R.drawable.icon_unlike : R.drawable.icon_like;
		apply(R.id.menu_like);
	}

	public void setAddButtonState(boolean visible) {
		state(R.id.menu_add).visible = visible;
		apply(R.id.menu_add);
	}

	public void setSettingsButtonState(boolean visible) {
		state(R.id.menu_settings).visible = visible;
		apply(R.id.menu_settings);
	}

	/**
	 * Creates the state on first use, so every setter can record its value and then apply it.
	 */
	private ButtonState state(int id) {
		ButtonState state = mStates.get(id);
		if (state == null) {
			state = new ButtonState();
			mStates.put(id, state);
		}
		return state;
	}

	/** Applies the kept state of one button, if the button exists yet. */
	private void apply(int id) {
		// findViewById searches the whole activity; when the bar is not built yet the button is
		// missing and the state waits for setupSubActivity.
		View button = mActivity.findViewById(id);
		ButtonState state = mStates.get(id);
		if (button == null || state == null) {
			return;
		}
		if (state.visible != null) {
			button.setVisibility(state.visible ? View.VISIBLE : View.GONE);
		}
		if (state.enabled != null) {
			button.setEnabled(state.enabled);
		}
		// Icon zero means no override, and a text Button ignores the icon.
		if (state.icon != 0 && button instanceof ImageButton) {
			((ImageButton) button).setImageResource(state.icon);
		}
	}

	/** A plain list of menu items, filled by the activity's and fragments' onCreateOptionsMenu. */
	static class SimpleMenu implements Menu {
		private final Context mContext;
		private final List<SimpleMenuItem> mItems = new ArrayList<SimpleMenuItem>();

		SimpleMenu(Context context) {
			mContext = context;
		}

		Context getContext() {
			return mContext;
		}

		/**
		 * Items added by title alone get id 0, group 0 and order 0, so their buttons all share
		 * view id 0.
		 */
		public MenuItem add(CharSequence title) {
			return add(0, 0, 0, title);
		}

		public MenuItem add(int titleRes) {
			return add(0, 0, 0, titleRes);
		}

		public MenuItem add(int groupId, int itemId, int order, int titleRes) {
			return add(groupId, itemId, order, mContext.getString(titleRes));
		}

		/**
		 * Items are kept in insertion order; the order argument is stored on the item but never
		 * used for sorting.
		 */
		public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
			SimpleMenuItem item = new SimpleMenuItem(this, itemId, groupId, order, title);
			mItems.add(item);
			return item;
		}

		public SubMenu addSubMenu(CharSequence title) {
			// Every addSubMenu overload ends here, so a menu that declares a sub menu throws
			// during setupSubActivity.
			throw new UnsupportedOperationException("No sub menus in the compat action bar");
		}

		public SubMenu addSubMenu(int titleRes) {
			return addSubMenu(null);
		}

		public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
			return addSubMenu(title);
		}

		public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
			return addSubMenu(null);
		}

		public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
				Intent intent, int flags, MenuItem[] outSpecificItems) {
			// Adds no items and reports zero added.
			return 0;
		}

		public void removeItem(int id) {
			// An unknown id makes findItem return null, and removing null from the list removes
			// nothing.
			mItems.remove(findItem(id));
		}

		public void removeGroup(int groupId) {
			// Walks backwards so that removing an item does not shift the indexes still to be
			// visited.
			for (int i = mItems.size() - 1; i >= 0; i--) {
				if (mItems.get(i).getGroupId() == groupId) {
					mItems.remove(i);
				}
			}
		}

		public void clear() {
			mItems.clear();
		}

		/**
		 * The exclusive flag is ignored; only checkable is set.
		 */
		public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
			for (SimpleMenuItem item : mItems) {
				if (item.getGroupId() == group) {
					item.setCheckable(checkable);
				}
			}
		}

		public void setGroupVisible(int group, boolean visible) {
			for (SimpleMenuItem item : mItems) {
				if (item.getGroupId() == group) {
					item.setVisible(visible);
				}
			}
		}

		public void setGroupEnabled(int group, boolean enabled) {
			for (SimpleMenuItem item : mItems) {
				if (item.getGroupId() == group) {
					item.setEnabled(enabled);
				}
			}
		}

		public boolean hasVisibleItems() {
			for (SimpleMenuItem item : mItems) {
				if (item.isVisible()) {
					return true;
				}
			}
			return false;
		}

		public MenuItem findItem(int id) {
			// Returns the first match, so with duplicate ids the item added earlier wins.
			for (SimpleMenuItem item : mItems) {
				if (item.getItemId() == id) {
					return item;
				}
			}
			return null;
		}

		public int size() {
			return mItems.size();
		}

		public MenuItem getItem(int index) {
			// An index outside 0 to size() - 1 throws IndexOutOfBoundsException, as the backing
			// ArrayList does.
			return mItems.get(index);
		}

		public void close() {
		}

		public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
			return false;
		}

		public boolean isShortcutKey(int keyCode, KeyEvent event) {
			return false;
		}

		public boolean performIdentifierAction(int id, int flags) {
			return false;
		}

		public void setQwertyMode(boolean isQwerty) {
		}
	}

	/** One item of a {@link SimpleMenu}. */
	static class SimpleMenuItem implements MenuItem {
		/**
		 * Owning menu, used only for its Context to resolve string, drawable and layout resources.
		 */
		private final SimpleMenu mMenu;
		private final int mId;
		private final int mGroupId;
		private final int mOrder;
		private CharSequence mTitle;
		private CharSequence mTitleCondensed;
		private Drawable mIcon;
		private Intent mIntent;
		private char mNumericShortcut;
		private char mAlphabeticShortcut;
		private boolean mCheckable;
		private boolean mChecked;
		/**
		 * Items start visible and enabled, so only an explicit setVisible(false) or
		 * setEnabled(false) hides or disables a button.
		 */
		private boolean mVisible = true;
		private boolean mEnabled = true;
		private View mActionView;

		SimpleMenuItem(SimpleMenu menu, int id, int groupId, int order, CharSequence title) {
			mMenu = menu;
			mId = id;
			mGroupId = groupId;
			mOrder = order;
			mTitle = title;
		}

		public int getItemId() {
			return mId;
		}

		public int getGroupId() {
			return mGroupId;
		}

		public int getOrder() {
			return mOrder;
		}

		public MenuItem setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public MenuItem setTitle(int title) {
			return setTitle(mMenu.getContext().getString(title));
		}

		public CharSequence getTitle() {
			return mTitle;
		}

		public MenuItem setTitleCondensed(CharSequence title) {
			mTitleCondensed = title;
			return this;
		}

		public CharSequence getTitleCondensed() {
			// Falls back to the full title when no condensed title was set.
			return mTitleCondensed != null ? mTitleCondensed : mTitle;
		}

		public MenuItem setIcon(Drawable icon) {
			mIcon = icon;
			return this;
		}

		public MenuItem setIcon(int iconRes) {
			// Resource id 0 clears the icon, which makes the item a text button on the next build.
			mIcon = iconRes == 0 ? null : mMenu.getContext().getResources().getDrawable(iconRes);
			return this;
		}

		public Drawable getIcon() {
			return mIcon;
		}

		public MenuItem setIntent(Intent intent) {
			mIntent = intent;
			return this;
		}

		public Intent getIntent() {
			return mIntent;
		}

		public MenuItem setShortcut(char numericChar, char alphaChar) {
			mNumericShortcut = numericChar;
			mAlphabeticShortcut = alphaChar;
			return this;
		}

		public MenuItem setNumericShortcut(char numericChar) {
			mNumericShortcut = numericChar;
			return this;
		}

		public char getNumericShortcut() {
			return mNumericShortcut;
		}

		public MenuItem setAlphabeticShortcut(char alphaChar) {
			mAlphabeticShortcut = alphaChar;
			return this;
		}

		public char getAlphabeticShortcut() {
			return mAlphabeticShortcut;
		}

		public MenuItem setCheckable(boolean checkable) {
			mCheckable = checkable;
			return this;
		}

		public boolean isCheckable() {
			return mCheckable;
		}

		public MenuItem setChecked(boolean checked) {
			mChecked = checked;
			return this;
		}

		public boolean isChecked() {
			return mChecked;
		}

		public MenuItem setVisible(boolean visible) {
			mVisible = visible;
			return this;
		}

		public boolean isVisible() {
			return mVisible;
		}

		public MenuItem setEnabled(boolean enabled) {
			mEnabled = enabled;
			return this;
		}

		public boolean isEnabled() {
			return mEnabled;
		}

		public boolean hasSubMenu() {
			return false;
		}

		public SubMenu getSubMenu() {
			return null;
		}

		public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
			// The listener is not stored; clicks reach the activity only through
			// onMenuItemSelected.
			return this;
		}

		public ContextMenuInfo getMenuInfo() {
			return null;
		}

		public void setShowAsAction(int actionEnum) {
		}

		public MenuItem setShowAsActionFlags(int actionEnum) {
			return this;
		}

		public MenuItem setActionView(View view) {
			mActionView = view;
			return this;
		}

		public MenuItem setActionView(int resId) {
			// Inflated without a parent, so the layout params of the resource's root element are
			// not applied.
			return setActionView(LayoutInflater.from(mMenu.getContext()).inflate(resId, null));
		}

		public View getActionView() {
			return mActionView;
		}

		public MenuItem setActionProvider(ActionProvider actionProvider) {
			return this;
		}

		public ActionProvider getActionProvider() {
			return null;
		}

		public boolean expandActionView() {
			return false;
		}

		public boolean collapseActionView() {
			return false;
		}

		public boolean isActionViewExpanded() {
			return false;
		}

		public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
			return this;
		}
	}
}
