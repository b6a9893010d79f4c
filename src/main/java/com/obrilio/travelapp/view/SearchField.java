/*
 * A search box view that inflates its own layout. While its edit text holds focus, it shows an
 * inner button and a cancel button and adds a right margin to the edit text so the cancel button
 * has room. Focus changes drive this state through the focus listener, and activate and deactivate
 * set it from code. deactivate also hides the keyboard, empties the text and moves focus away. The
 * activated flag records the last state applied.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obrilio.travelapp.R;
import com.obrilio.util.StringUtils;

public class SearchField extends RelativeLayout {

	private RelativeLayout searchFieldLayout;
	private EditText editText;
	private View innerButton;
	private View cancelButton;
	private boolean activated;
	
	/**
	 * Gaining focus shows the buttons; losing it hides them but keeps the typed text, unlike
	 * deactivate.
	 */
	private OnFocusChangeListener editTextFocusListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(final View view, final boolean hasFocus) {
			if (hasFocus) {
				activateWithoutFocus();
			} else {
				deactivateWithoutFocus();
			}
		}
	};
	
	private OnClickListener cancelButtonClickListener = new OnClickListener() {
		
		@Override
		public void onClick(final View view) {
			deactivate();
		}
	};

	public SearchField(final Context context) {
		super(context);
		initialize(context);
	}

	public SearchField(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public SearchField(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	public SearchField(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initialize(context);
	}
	
	private void initialize(final Context context) {
		final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the root passed in, so searchFieldLayout is this
		// view itself and the layout's views become its children.
		searchFieldLayout = (RelativeLayout) layoutInflater.inflate(R.layout.view_search_field, this, true);
		editText = (EditText) searchFieldLayout.findViewById(R.id.view_search_field_edit_text);
		editText.setOnFocusChangeListener(editTextFocusListener);
		innerButton = searchFieldLayout.findViewById(R.id.view_search_field_inner_button);
		cancelButton = searchFieldLayout.findViewById(R.id.view_search_field_cancel_button);
		cancelButton.setOnClickListener(cancelButtonClickListener);
		// Starts hidden, so both buttons stay invisible until the edit text first gains focus.
		deactivateWithoutFocus();
	}
	
	public void setSearchTextWatcher(final TextWatcher textWatcher) {
		// Adds rather than replaces, so each call registers one more watcher; watchers also fire
		// when deactivate empties the text.
		editText.addTextChangedListener(textWatcher);
	}
	
	public void setInnerButtonListener(final OnClickListener listener) {
		innerButton.setOnClickListener(listener);
	}
	
	private void activateWithoutFocus() {
		innerButton.setVisibility(VISIBLE);
		cancelButton.setVisibility(VISIBLE);
		((LayoutParams) editText.getLayoutParams()).setMargins(0, 0, calculateEditTextMargin(), 0);
		invalidate();
		activated = true;
	}

	private int calculateEditTextMargin() {
		final float margin = getContext().getResources().getDimension(R.dimen.view_search_field_edit_text_margin);
		// The dimension is already in pixels; adding the cancel button's current width, e.g. 8 +
		// 40 = 48, leaves room for the button. Before the first layout the width is 0, so only the
		// dimension counts.
		return (int) (margin + cancelButton.getWidth());
	}
	
	private void deactivateWithoutFocus() {
		((LayoutParams) editText.getLayoutParams()).setMargins(0, 0, 0, 0);
		innerButton.setVisibility(INVISIBLE);
		cancelButton.setVisibility(INVISIBLE);
		activated = false;
	}
	
	public void activate() {
		activateWithoutFocus();
		editText.requestFocus();
	}

	public void deactivate() {
		// the focus listener is detached so that clearing the focus does not trigger it again
		editText.setOnFocusChangeListener(null);
		deactivateWithoutFocus();
		// Must run before clearFocus, because hideKeyBoard looks up the focused child and does
		// nothing once focus is gone.
		hideKeyBoard();
		editText.setText(StringUtils.emptyString());
		editText.clearFocus();
		// Puts focus on the container so that clearing it does not pass focus straight back to the
		// edit text.
		searchFieldLayout.requestFocus();
		editText.setOnFocusChangeListener(editTextFocusListener);
	}
	
	private void hideKeyBoard() {
		final View focusedView = searchFieldLayout.getFocusedChild();
		if (focusedView != null) {
			final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}
	
	@Override
	public boolean isActivated() {
		return activated;
	}
}
