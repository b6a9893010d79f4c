// Stand-in for the Google Maps SDK class com.google.android.gms.maps.MapView, written for this
// app from its callers: Google Play services can't run under Robolectric, so the real Maps SDK
// can't be used. Only the members the app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view showing a map: a plain light green area, no tiles, no network. Its one
 * {@link GoogleMap} is handed out by {@link #getMapAsync}.
 *
 * <p>Over the area lie the map's own controls in a {@link RelativeLayout}: the zoom controls with
 * view id {@value #ZOOM_CONTROLS_ID} (bottom right, shown while
 * {@link UiSettings#isZoomControlsEnabled()}; their buttons change the camera's zoom by one) and
 * the my-location button with view id {@value #MY_LOCATION_BUTTON_ID} (top right, shown while
 * {@link GoogleMap#isMyLocationEnabled()}). The app finds them by these ids.
 *
 * <p>The owner forwards its lifecycle: {@link #onCreate(Bundle)} before the map is handed out,
 * {@link #onDestroy()} at the end, after which no callback runs.
 */
public class MapView extends FrameLayout {
    static final int ZOOM_CONTROLS_ID = 1;
    static final int MY_LOCATION_BUTTON_ID = 2;
    private static final int BACKGROUND_COLOR = 0xFFD4E9C8;

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GoogleMap map;
    private final View zoomControls;
    private final View myLocationButton;
    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<>();
    private boolean created;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(BACKGROUND_COLOR);
        map = new GoogleMap(this);

        RelativeLayout controls = new RelativeLayout(context);
        zoomControls = createZoomControls(context);
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(zoomControls, zoomParams);

        ImageButton locationButton = new ImageButton(context);
        locationButton.setId(MY_LOCATION_BUTTON_ID);
        locationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        locationButton.setContentDescription("My location");
        RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        locationParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        locationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(locationButton, locationParams);
        myLocationButton = locationButton;

        addView(controls, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateControls();
    }

    private View createZoomControls(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setId(ZOOM_CONTROLS_ID);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(createZoomButton(context, "+", "Zoom in", 1f));
        layout.addView(createZoomButton(context, "\u2212", "Zoom out", -1f));
        return layout;
    }

    private Button createZoomButton(Context context, String text, String description, final float step) {
        Button button = new Button(context);
        button.setText(text);
        button.setContentDescription(description);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom changes at once, whereas the real zoom buttons animate the camera.
                map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + step));
            }
        });
        return button;
    }

    /** Shows the controls whose settings are on; called when a setting changes. */
    void updateControls() {
        zoomControls.setVisibility(map.getUiSettings().isZoomControlsEnabled() ? VISIBLE : GONE);
        myLocationButton.setVisibility(map.isMyLocationEnabled() ? VISIBLE : GONE);
    }

    /**
     * Hands out the map: the callback runs on the main thread, posted after {@link #onCreate}
     * (at once if that has run). It never runs after {@link #onDestroy()}.
     *
     * @param callback receives the map, not null
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback == null");
        }
        if (destroyed) {
            return;
        }
        if (created) {
            postMapReady(callback);
        } else {
            waitingCallbacks.add(callback);
        }
    }

    private void postMapReady(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    /**
     * To be called from the owner's onCreate. The saved state is not used: the stand-in keeps no
     * state across instances.
     *
     * @param savedInstanceState the owner's saved state, or null
     */
    public void onCreate(Bundle savedInstanceState) {
        if (created || destroyed) {
            return;
        }
        created = true;
        for (OnMapReadyCallback callback : waitingCallbacks) {
            postMapReady(callback);
        }
        waitingCallbacks.clear();
    }

    /** To be called from the owner's onResume; nothing to do without tiles. */
    public void onResume() {
    }

    /** To be called from the owner's onPause; nothing to do without tiles. */
    public void onPause() {
    }

    /** To be called from the owner's onDestroy: drops callbacks not yet run. */
    public void onDestroy() {
        destroyed = true;
        waitingCallbacks.clear();
        map.destroy();
    }
}
