/*
 * Inflates its layout into itself and wires two inputs: the field's editor action and the cancel
 * button. Both first hide the soft keyboard. The editor action then passes the current text to the
 * listener through fireSearch, and the cancel button empties the field through onCancel.
 * fireSearch and onCancel are protected so that a subclass can reuse or replace them.
 */
package me.welretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.welretor.R;

/**
 * A search box (layout search) with a cancel button. The listener is told the text when the user submits it
 * (the keyboard's search/done action or Enter), not on each keystroke; cancel clears the box.
 */
public class SearchInputView extends LinearLayout {

	public interface SearchListener {
		void search(String text);
	}

	private EditText searchInput;
	private SearchListener searchListener;

	public SearchInputView(Context context) {
		super(context);
		init(context);
	}

	public SearchInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.search, this, true);
		searchInput = (EditText) findViewById(R.id.search_textInput);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter reports a key event on press and again on release. Only the
				// press, or an IME action (which comes with a null event), runs the search; the
				// release is consumed, so Enter searches once. actionId is not checked, so every
				// editor action searches.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				hideKeyboard();
				fireSearch();
				return true;
			}
		});
		View cancel = findViewById(R.id.search_cancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard();
				onCancel();
			}
		});
	}

	/** Cancel: clears the box. */
	protected void onCancel() {
		// Sets the field directly, not through setText, so text watchers on the field, such as
		// SearchView's, still see this change.
		searchInput.setText("");
	}

	protected void fireSearch() {
		// With no listener set, a submit does nothing.
		if (searchListener != null) {
			searchListener.search(getText());
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
	}

	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	public String getText() {
		return searchInput.getText().toString();
	}

	public void setText(String text) {
		searchInput.setText(text);
	}

	public EditText getSearchInput() {
		return searchInput;
	}
}
