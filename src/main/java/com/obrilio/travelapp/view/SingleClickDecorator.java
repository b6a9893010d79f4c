/*
 * Wraps a click listener so only the first click reaches it until reset clears the flag; with a
 * null source, clicks are ignored and the flag stays false.
 */
package com.obrilio.travelapp.view;

import android.view.View;

public final class SingleClickDecorator implements View.OnClickListener {

	private final View.OnClickListener source;
	public boolean consumed;
	
	public SingleClickDecorator(final View.OnClickListener source) {
		this.source = source;
	}

	public View.OnClickListener getSource() {
		return source;
	}
	
	public void reset() {
		consumed = false;
	}

	public boolean isConsumed() {
		return consumed;
	}
	
	@Override
	public void onClick(final View view) {
		if (!consumed && source != null) {
			consumed = true;
			source.onClick(view);
		}
	}
}
