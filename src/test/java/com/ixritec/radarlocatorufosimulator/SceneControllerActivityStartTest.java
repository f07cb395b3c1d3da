/*
 * Launches the activity through create, start and resume and checks that the flipper holds both
 * scene views in scene-list order, with the first one displayed.
 */
package com.ixritec.radarlocatorufosimulator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: SceneControllerActivity launched as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneControllerActivityStartTest {

    @Test
    public void launchShowsStartSceneWithBothScenesInFlipper() {
        SceneControllerActivity activity = Robolectric.buildActivity(SceneControllerActivity.class).setup().get();

        assertEquals(2, activity.mSceneFlipper.getChildCount());
        assertEquals(activity.mSceneList[0].getView(), activity.mSceneFlipper.getChildAt(0));
        assertEquals(activity.mSceneList[1].getView(), activity.mSceneFlipper.getChildAt(1));
        // The flipper's displayed child and the activity's own scene index must agree, both at the
        // start scene.
        assertEquals(0, activity.mSceneFlipper.getDisplayedChild());
        assertEquals(0, activity.mCurrentSceneIndex);
    }
}
