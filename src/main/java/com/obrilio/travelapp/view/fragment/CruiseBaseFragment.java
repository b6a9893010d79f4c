/*
 * Connects a navigation bar to the hosting activity's FragmentLauncher and adds a top options menu
 * for settings and feedback. Selecting a navigation item relaunches the fragment built by
 * createSelectedItemLaunchData, unless that item is in the ignore set. Subclasses call
 * setMainNavigationView before setMainNavigationViewEmpty or ignoreMainNavigationItems takes
 * effect on screen. fragmentLauncher is set only in onAttach, so selections and menu actions rely
 * on the fragment being attached to an activity that implements FragmentLauncher.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.CruiseawayNavigationView;

import java.util.HashSet;
import java.util.Set;

public class CruiseBaseFragment extends CustomFragment {
	/**
	 * Created once per fragment, so the ignore set survives later calls to setMainNavigationView
	 * and applies to whichever view is registered.
	 */
	private final IgnoringItemSelectListener listener = new IgnoringItemSelectListener();
	private CruiseawayNavigationView mainNavigationView;
	protected FragmentLauncher fragmentLauncher;

	protected final void setMainNavigationView(CruiseawayNavigationView navigationView) {
		if (navigationView == null) {
			throw new IllegalArgumentException("mainNavigationView == null");
		}

		this.mainNavigationView = navigationView;
		// From here on, every item tapped on this view goes through the listener's ignore check
		// before anything launches.
		navigationView.setItemSelectListener(listener);
	}
	
	/**
	 * Throws unless setMainNavigationView ran first, because the underline state lives on that
	 * view.
	 */
	protected final void setMainNavigationViewEmpty(){
		if (mainNavigationView == null) {
			throw new IllegalArgumentException("mainNavigationView == null");
		}
		
		mainNavigationView.hideAllUnderline();
	}

	protected final void ignoreMainNavigationItems(CruiseawayNavigationView.Item... items) {
		if (items == null) {
			throw new IllegalArgumentException("items == null");
		}

		// Replaces any earlier ignore list rather than adding to it, so passing no items makes
		// every item launch.
		listener.setIgnoringItems(items);
	}

	/**
	 * Subclasses may override this, but a null result makes the listener throw
	 * IllegalStateException instead of launching.
	 */
	protected LaunchData createSelectedItemLaunchData(CruiseawayNavigationView.Item item) {
		return LaunchData.newFragment(item.getFragmentType()) //
				.setTitle(getString(item.getTitleResId())) //
				.build();
	}
                      
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// A Context that is not an Activity skips the cast and leaves fragmentLauncher null,
			// so a later navigation selection throws IllegalStateException.
			if (activity instanceof Activity) {
				this.fragmentLauncher = (FragmentLauncher) (Activity) activity;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(" must implement FragmentLauncher");
		}
	}


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.top_menu, menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled. Any other id falls through to the superclass.
        if (item.getItemId() == R.id.settings) {
            launchLoginFragment();
            return true;
        } else if (item.getItemId() == R.id.feedback){
            launchFeedbackFragment();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void launchLoginFragment() {
        final AppDependedLogic appDependedLogic = getAppDependedLogic();
        // The fragment type comes from AppDependedLogic, not from a fixed FragmentType, unlike the
        // feedback entry below.
        fragmentLauncher.launch(new LaunchData.Builder(appDependedLogic.getLogInFragmentType())
                .setTitle(getString(R.string.setup)).build());
    }

    private void launchFeedbackFragment(){

        fragmentLauncher.launch(new LaunchData.Builder(FragmentType.FEEDBACK).setTitle(getString(R.string.feedback)).build());
    }

	private final class IgnoringItemSelectListener implements CruiseawayNavigationView.ItemSelectListener {
		private final Set<CruiseawayNavigationView.Item> ignoreItems = new HashSet<>(5);

		public void setIgnoringItems(CruiseawayNavigationView.Item[] items) {
			// The set is cleared before it is refilled. A null item throws after the items before
			// it are already added.
			ignoreItems.clear();

			for (CruiseawayNavigationView.Item item : items) {
				if (item == null) {
					throw new IllegalArgumentException("one of ignoring items is null");
				}

				ignoreItems.add(item);
			}
		}

		@Override
		public final void onItemSelected(CruiseawayNavigationView.Item item) {
			if (CruiseBaseFragment.this.fragmentLauncher == null) {
				throw new IllegalStateException("Fragment has not attached to activity");
			}

			// Ignored items are dropped without creating launch data, so that work is skipped for
			// them.
			if (!ignoreItems.contains(item)) {
				final LaunchData launchData = createSelectedItemLaunchData(item);
				if (launchData == null) {
					throw new IllegalStateException("onCreateSelectedItemLaunchData() returned null");
				}

				CruiseBaseFragment.this.fragmentLauncher.relaunch(launchData);
			}
		}
	}
}
