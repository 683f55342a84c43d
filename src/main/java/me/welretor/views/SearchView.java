/*
 * Adds a text watcher to the inherited field after the parent constructor has inflated it. Every
 * change to the field then fires a search unless settingText is set, and only this class's setText
 * sets it. Its private init is separate from the parent's, which has already run inside the super
 * constructor.
 */
package me.welretor.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * A search box that filters as the user types: besides on submit, the listener is told the text after each
 * change the user makes (including cancel, which clears it). Text set by code does not notify.
 */
public class SearchView extends SearchInputView {
	private boolean settingText;

	public SearchView(Context context) {
		super(context);
		init();
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSearchInput().addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (!settingText) {
					fireSearch();
				}
			}
		});
	}

	@Override
	public void setText(String text) {
		settingText = true;
		// The finally clears the flag even if setting the text throws, so later typing still
		// notifies.
		try {
			super.setText(text);
		} finally {
			settingText = false;
		}
	}
}
