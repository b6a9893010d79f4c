/*
 * Opens a fragment through the given FragmentLauncher when the bound view is clicked. The
 * LaunchData may be supplied later with setLaunchData and swapped between clicks, and a click
 * while it is null does nothing.
 */
package com.obrilio.travelapp.view.fragment;

import android.view.View;

public class LaunchFragmentClickListener implements View.OnClickListener {
	private final FragmentLauncher fragmentLauncher;
	private LaunchData launchData;

	public LaunchFragmentClickListener(FragmentLauncher fragmentLauncher) {
		if (fragmentLauncher == null) {
			throw new IllegalArgumentException("fragmentLauncher == null");
		}
		this.fragmentLauncher = fragmentLauncher;
	}

	public LaunchFragmentClickListener(FragmentLauncher fragmentLauncher, LaunchData launchData) {
		this(fragmentLauncher);
		this.launchData = launchData;
	}

	public LaunchData getLaunchData() {
		return launchData;
	}

	public void setLaunchData(LaunchData launchData) {
		this.launchData = launchData;
	}

	@Override
	public void onClick(View v) {
		if (launchData != null) {
			fragmentLauncher.launch(launchData);
		}
	}

}
