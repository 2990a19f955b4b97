/*
 * Watches its own text and passes the whole text to the listener whenever an edit leaves it at
 * least as long as the limit maxLength finds.
 */
package com.valranor.engine.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A short number field that reports its value once the last digit is typed (its maxLength, two
 * digits when none is set).
 */
public class PasswordInputView extends EditText {

	public interface InputCompleteLisenor {
		void inputComplete(String inputValue);
	}

	private InputCompleteLisenor lisenor;

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every edit that ends at or past the limit, so deleting and retyping the
				// last digit reports again. Empty text never reports, even when the limit is 0.
				if (lisenor != null && s.length() > 0 && s.length() >= maxLength()) {
					lisenor.inputComplete(s.toString());
				}
			}
		});
	}

	/**
	 * Uses the first LengthFilter among the filters, such as one set by maxLength in a layout, and
	 * falls back to 2.
	 */
	private int maxLength() {
		for (InputFilter f : getFilters()) {
			if (f instanceof InputFilter.LengthFilter) {
				return ((InputFilter.LengthFilter) f).getMax();
			}
		}
		return 2;
	}

	public void setInputCompleteLisenor(InputCompleteLisenor lisenor) {
		this.lisenor = lisenor;
	}
}
