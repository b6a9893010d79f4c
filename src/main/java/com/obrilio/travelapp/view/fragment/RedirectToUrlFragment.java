/*
 * Opens a URL taken from the launch data, once, and removes its own screen. On the first resume it
 * posts a task to the main looper. That task goes back through FragmentLauncher and then, when the
 * URL is not blank, starts an ACTION_VIEW intent for it. The redirected flag keeps a later resume
 * of the same instance from opening the URL again.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A screen with no view of its own: it opens the URL of its launch data's extra data (a String,
 * as menu items of type REDIRECT_TO_URL carry it; "http://" is put before an address without a
 * scheme) in the browser and leaves the back stack as it was before.
 */
public class RedirectToUrlFragment extends CustomFragment {

    private static final String TAG = RedirectToUrlFragment.class.getSimpleName();

    private FragmentLauncher fragmentLauncher;
    private boolean redirected;

    @Override
    public void onResume() {
        super.onResume();
        if (redirected) {
            return;
        }
        redirected = true;
        final Activity activity = getActivity();
        // The activity and the URL are captured before posting, so the task reads no fragment
        // state after goBack has run.
        final String url = getExtraData();
        // Posted: the back stack can't be popped while it is still adding this fragment.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragmentLauncher.goBack();
                if (url == null || url.trim().isEmpty()) {
                    Log.w(TAG, "No URL to redirect to");
                    return;
                }
                String address = url.startsWith("http") ? url : "http://" + url;
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "No application opens " + address, e);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentLauncher = (FragmentLauncher) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement FragmentLauncher");
        }
    }
}
