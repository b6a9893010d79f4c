/*
 * RelativeLayout that implements Checkable by forwarding isChecked, setChecked and toggle to a
 * CheckableLayoutHelper built around this view. The helper is also notified once inflation of the
 * children is complete.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

	private CheckableLayoutHelper helper;

	public CheckableRelativeLayout(Context context, int defStyleAttr) {
		super(context);
		helper = new CheckableLayoutHelper(this);
	}

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper = new CheckableLayoutHelper(this);
	}

	@Override
	public boolean isChecked() {
		return helper.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		helper.setChecked(checked);
	}

	@Override
	public void toggle() {
		helper.toggle();
	}
	
	@Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	// Called after super so the helper sees the fully inflated child views.
    	helper.finishInflate();
    }
}
