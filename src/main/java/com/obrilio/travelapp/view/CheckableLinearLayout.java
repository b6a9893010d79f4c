/*
 * LinearLayout that implements Checkable by forwarding isChecked, setChecked and toggle to a
 * CheckableLayoutHelper built around this view. The helper also gets its own step once inflation
 * of the layout's children is complete.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private CheckableLayoutHelper wrapper;

    public CheckableLinearLayout(Context context, int defStyle) {
        super(context);
        wrapper = new CheckableLayoutHelper(this);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        wrapper = new CheckableLayoutHelper(this);
    }

    @Override
    public boolean isChecked() {
        return wrapper.isChecked();
    }

	@Override
	public void setChecked(boolean checked) {
		wrapper.setChecked(checked);
	}

	@Override
	public void toggle() {
		wrapper.toggle();
	}
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	// Runs after super.onFinishInflate so the children declared in XML are already attached
    	// when the helper is told inflation is done.
    	wrapper.finishInflate();
    }

}
