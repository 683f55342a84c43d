/*
 * Keeps every option in a single horizontal LinearLayout, which is the scroll view's only child.
 * Each option stores its tag on its button. A touch first marks that button selected through
 * setOptionSelected and then tells the listener. Calling setOptionSelected from code changes only
 * how the options look and notifies no one.
 */
package me.welretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.welretor.R;

/**
 * A horizontally scrolling row of options (layout horizontal_picker_button each); one is selected at a time,
 * and selecting one by touch tells the listener its text and tag.
 */
public class HorizontalPickerView extends HorizontalScrollView {

	public interface OnOptionSelectedListener {
		void optionSelected(String text, Object tag);
	}

	private final LinearLayout options;
	private OnOptionSelectedListener listener;

	public HorizontalPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		options = new LinearLayout(context);
		options.setOrientation(LinearLayout.HORIZONTAL);
		addView(options);
	}

	public void clear() {
		// Only the options go; the listener stays set for options added later.
		options.removeAllViews();
	}

	public void addOption(final String text, final Object tag) {
		View option = LayoutInflater.from(getContext()).inflate(R.layout.horizontal_picker_button, options, false);
		// The click target is the child with id button if the inflated layout has one, otherwise
		// the whole option. setOptionSelected finds it the same way, so the two lookups must stay
		// in step.
		final View button = option.findViewById(R.id.button) != null ? option.findViewById(R.id.button) : option;
		if (button instanceof TextView) {
			((TextView) button).setText(text);
		}
		button.setTag(tag);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setOptionSelected(tag);
				if (listener != null) {
					listener.optionSelected(text, tag);
				}
			}
		});
		options.addView(option);
	}

	/** Marks the option with this tag (the same object) selected and the others not. */
	public void setOptionSelected(Object tag) {
		for (int i = 0; i < options.getChildCount(); i++) {
			View option = options.getChildAt(i);
			View button = option.findViewById(R.id.button) != null ? option.findViewById(R.id.button) : option;
			// Compares by identity, so a tag that matches no option clears every selection. A null
			// tag selects every option that was added with a null tag.
			boolean selected = button.getTag() == tag;
			button.setSelected(selected);
			// A checkable button, such as a CompoundButton, is checked or unchecked as well as
			// selected.
			if (button instanceof Checkable) {
				((Checkable) button).setChecked(selected);
			}
		}
	}

	public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
		this.listener = listener;
	}
}
