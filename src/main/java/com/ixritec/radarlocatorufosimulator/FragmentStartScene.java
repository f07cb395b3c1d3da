/*
 * Start menu scene: its view holds a start button, and a click on it asks the hosting activity,
 * through the inherited mActivity, to show the next scene.
 */
package com.ixritec.radarlocatorufosimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Start menu scene
 */
public class FragmentStartScene extends SceneControllerActivity.FragmentScene implements View.OnClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves attaching the view to the caller instead of the container.
        View v = inflater.inflate(R.layout.layout_start_scene, container, false);
        v.findViewById(R.id.but_start).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.but_start:
                mActivity.showNextScene();
                break;
        }
    }
}
