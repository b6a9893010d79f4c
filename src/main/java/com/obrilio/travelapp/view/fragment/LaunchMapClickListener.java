/*
 * Sends a click on the bound view to the launcher's map screen, using LaunchData fixed at
 * construction; both arguments are rejected when null, so onClick calls the launcher without
 * checks.
 */
package com.obrilio.travelapp.view.fragment;

import android.view.View;

public class LaunchMapClickListener implements View.OnClickListener {

	private final FragmentLauncher fragmentLauncher;
	private final LaunchData launchData;

	public LaunchMapClickListener(FragmentLauncher fragmentLauncher, LaunchData launchData) {
		if (fragmentLauncher == null) {
			throw new IllegalArgumentException("fragmentLauncher == null");
		}
		if (launchData == null) {
			throw new IllegalArgumentException("launchData == null");
		}
		this.fragmentLauncher = fragmentLauncher;
		this.launchData = launchData;
	}

	@Override
	public void onClick(View v) {
		fragmentLauncher.launchMap(launchData);
	}
}
