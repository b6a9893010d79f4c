/*
 * Navigation contract the host activity implements; fragments call it to open, reopen or leave
 * screens.
 */
package com.obrilio.travelapp.view.fragment;

import com.obrilio.travelapp.enums.FragmentType;

public interface FragmentLauncher {
	void launch(LaunchData launchData);

	void launchMap(LaunchData launchData);

	void goBack();

	void relaunch(LaunchData data);
	
	void goBackTo(FragmentType fragment);
}
