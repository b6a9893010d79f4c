/*
 * Base for screens that carry the main navigation bar and the top menu, turning their selections
 * into fragment launches through the host activity. A subclass passes its bar to
 * setMainNavigationView, may list items to ignore, and may override createSelectedItemLaunchData.
 * The shared IgnoringItemSelectListener checks the ignore set and relaunches with the data built
 * for the item. The menu's settings and message entries launch the login screen chosen by the app
 * logic and the push messages screen. The FragmentLauncher is captured in onAttach, and every
 * launch path uses it.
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
import com.obrilio.travelapp.view.NlMainNavigationView;

import java.util.HashSet;
import java.util.Set;

public abstract class NlBaseFragment extends CustomFragment
{
    private FragmentLauncher fragmentLauncher;
    private NlMainNavigationView mainNavigationView;
    /**
     * A single listener serves the fragment's whole lifetime, so the ignore set survives setting a
     * new bar.
     */
    private final IgnoringItemSelectListener listener = new IgnoringItemSelectListener();

    protected final void setMainNavigationView(NlMainNavigationView mainNavigationView)
    {
        if (mainNavigationView == null)
        {
            throw new IllegalArgumentException("mainNavigationView == null");
        }
        this.mainNavigationView = mainNavigationView;
        // The same listener is attached to each bar passed in, so calling this again keeps the
        // current ignore set.
        this.mainNavigationView.setItemSelectListener(listener);
    }

    protected final void ignoreMainNavigationItems(NlMainNavigationView.Item... ignoreItems)
    {
        if (ignoreItems == null)
        {
            throw new IllegalArgumentException("items == null");
        }
        // Replaces any earlier ignore set, so a call with no items clears it and every item
        // launches again.
        listener.setIgnoringItems(ignoreItems);
    }

    protected LaunchData createSelectedItemLaunchData(NlMainNavigationView.Item item)
    {

        // Uses the item's fragment type and its title string by default. An override must not
        // return null, or the selection throws IllegalStateException.
        return LaunchData.newFragment(item.getFragmentType())
                .setTitle(getString(item.getTitleResId()))
                .build();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // Only an Activity context is cast. Otherwise fragmentLauncher stays null, and any
            // item selection throws IllegalStateException.
            if (context instanceof Activity)
            {
                fragmentLauncher = (FragmentLauncher) (Activity) context;
            }
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(" must implement FragmentLauncher");
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.nl_top_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Settings opens the login screen, and unknown ids fall through to the default handling.
        if (item.getItemId() == R.id.nl_settings)
        {
            launchLoginFragment();
            return true;
        }
        else if (item.getItemId() == R.id.nl_push_messages)
        {
            launchPushMessagesFragment();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    private void launchLoginFragment()
    {
        final AppDependedLogic logic = getAppDependedLogic();
        // The login fragment type comes from the app-dependent logic, and the screen is titled
        // with the setup string.
        final LaunchData launchData = new LaunchData.Builder(logic.getLogInFragmentType()).setTitle(getString(
                R.string.setup)).build();

        fragmentLauncher.launch(launchData);
    }

    private void launchPushMessagesFragment()
    {
        fragmentLauncher.launch(new LaunchData.Builder(FragmentType.NL_PUSH_MESSAGES).setTitle(getString(R.string.message))
                .
                        build());
    }

    /**
     * super is not called, so nothing from the base class is written to outState either.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Intentionally saves no state
    }

    private final class IgnoringItemSelectListener implements NlMainNavigationView.ItemSelectListener
    {
        private final Set<NlMainNavigationView.Item> ignoreItems = new HashSet<NlMainNavigationView.Item>(5);

        public void setIgnoringItems(NlMainNavigationView.Item[] ignoringItems)
        {
            // The set is cleared first, so a null element throws after the earlier items were
            // already added. For example, [A, null, B] leaves only A ignored.
            ignoreItems.clear();
            for (NlMainNavigationView.Item item : ignoringItems)
            {
                if (item == null)
                {
                    throw new IllegalArgumentException("one of ignoring items is null");
                }
                ignoreItems.add(item);
            }
        }

        @Override
        public final void onItemSelected(NlMainNavigationView.Item item)
        {
            // Guards against selections before attach, or after an attach with a context that
            // isn't an Activity.
            if (fragmentLauncher == null)
            {
                throw new IllegalStateException("Fragment has not attached to activity");
            }
            if (!ignoreItems.contains(item))
            {
                final LaunchData launchData = createSelectedItemLaunchData(item);
                if (launchData == null)
                {
                    throw new IllegalStateException("onCreateSelectedItemLaunchData() returned null");
                }
                // Navigation selections use relaunch, while the menu entries use launch.
                fragmentLauncher.relaunch(launchData);
            }
        }
    }

}
