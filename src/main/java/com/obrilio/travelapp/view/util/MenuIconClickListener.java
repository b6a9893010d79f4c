/*
 * Handles clicks on menu icons: one fragment type opens a web address in an outside app, and every
 * other type is handed to the fragment launcher with the stored launch data.
 */
package com.obrilio.travelapp.view.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.fragment.FragmentLauncher;
import com.obrilio.travelapp.view.fragment.LaunchData;

/**
 * Обработчик нажатий на иконки меню. Переключает фрагменты или перенаправляет в браузер
 */
public class MenuIconClickListener implements View.OnClickListener {
    private FragmentLauncher fragmentLaunchListener;
    private LaunchData launchData;

    public MenuIconClickListener(FragmentLauncher fragmentLaunchListener, LaunchData launchData) {
        if(fragmentLaunchListener == null)
            throw new IllegalArgumentException("fragmentLaunchListener == null");
        if(launchData == null)
            throw new IllegalArgumentException("launchData == null");
        this.fragmentLaunchListener = fragmentLaunchListener;
        this.launchData = launchData;
    }

    @Override
    public void onClick(View v) {
        // For this type the extra data must be a non-null String holding the address, because the
        // cast and startsWith run on it unchecked.
        if(launchData.getFragmentType() == FragmentType.REDIRECT_TO_URL){
            // адрес для перехода хранится в launchData.extraData
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = (String) launchData.getExtraData();
            if(!url.startsWith("http")) url = "http://" + url;
            intent.setData(Uri.parse(url));
            v.getContext().startActivity(intent);
        }else{
            fragmentLaunchListener.launch(launchData);
        }
    }
}
