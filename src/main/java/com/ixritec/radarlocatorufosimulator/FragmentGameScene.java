/*
 * Game scene fragment that inflates the map, the UFO counter text and the radar view, and shows
 * "UFO: n" whenever the radar reports a new detected count. Showing and hiding the scene starts
 * and stops the radar sweep, destroying the scene frees the radar's bitmaps, and the back button
 * triggers the activity's back handling.
 */
package com.ixritec.radarlocatorufosimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Game scene with the UFO radar
 */
public class FragmentGameScene extends SceneControllerActivity.FragmentScene implements View.OnClickListener{

    public ImageView mMapView;

    public EarthRadarView mRadar;

    public CustomFontTextView mUFONumberView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_game_scene, container, false);
        v.findViewById(R.id.but_back).setOnClickListener(this);

        mMapView = (ImageView)v.findViewById(R.id.map_view);
        mMapView.setImageResource(R.drawable.map);

        mUFONumberView = (CustomFontTextView)v.findViewById(R.id.ufo_number_view);
        mUFONumberView.init();

        mRadar = (EarthRadarView) v.findViewById(R.id.radar_view);
        mRadar.setListener(new EarthRadarView.RadarCallbackListener() {
            @Override
            public void onObjectNumberChange(int num) {
                // num is the size of the radar's list of detected, still-visible UFOs.
                mUFONumberView.setText("UFO: " + num);
            }
        });

        return v;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.but_back:
                // mActivity is inherited from FragmentScene.
                mActivity.onBackPressed();
                break;
        }
    }


    @Override
    public void onSceneHide(boolean isPausing) {
        mRadar.stop();
    }

    @Override
    public void onSceneShow(boolean isResuming) {
        // Before the radar's first layout the animator does not exist, so this call does nothing;
        // the radar starts its own sweep once layout completes.
        mRadar.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The radar's bitmaps are freed here, so it must not draw again after the scene is
        // destroyed.
        mRadar.recycle();
    }
}
