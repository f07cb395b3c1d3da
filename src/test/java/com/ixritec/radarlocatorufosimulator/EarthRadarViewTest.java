/*
 * Drives the game scene's radar view frame by frame and checks two things: its sweep detects UFOs
 * that later fade, and moving UFOs have speed and return after leaving the map. Each test starts
 * from the start button and reads private fields through reflection.
 */
package com.ixritec.radarlocatorufosimulator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EarthRadarViewTest {

    private SceneControllerActivity activity;
    private EarthRadarView radar;

    @Before
    public void openGameScene() {
        activity = Robolectric.buildActivity(SceneControllerActivity.class).setup().get();
        activity.findViewById(R.id.but_start).performClick();
        // Runs the work the click posted on the main looper, so the game scene and its radar are
        // in place before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        radar = (EarthRadarView) activity.findViewById(R.id.radar_view);
    }

    @Test
    public void sweepLightsUpUfosThatThenFade() {
        TextView count = (TextView) activity.findViewById(R.id.ufo_number_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888));

        int max = 0;
        boolean fell = false;
        // At most 700 frames of 16 ms each, about 11.2 s of looper time; the loop ends as soon as
        // the count has dropped.
        for (int frame = 0; frame < 700 && !fell; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            radar.draw(canvas);
            int n = Integer.parseInt(count.getText().toString().substring("UFO: ".length()));
            // True once the count falls below the highest seen, e.g. max 3 then a frame showing 2.
            fell = n < max;
            max = Math.max(max, n);
        }
        assertTrue("UFOs detected", max > 0);
        assertTrue("detected UFOs faded out", fell);
    }

    @Test
    public void movingUfosHaveSpeedAndComeBackWhenTheyLeaveTheMap() {
        EarthRadarView.RadarObject[] objects = ReflectionHelpers.getField(radar, "mObjects");

        for (int i = 0; i < EarthRadarView.MOVING_OBJECT_NUMBER; i++) {
            float dx = ReflectionHelpers.getField(objects[i], "dx");
            float dy = ReflectionHelpers.getField(objects[i], "dy");
            assertTrue("UFO " + i + " moves", dx != 0 || dy != 0);
        }

        EarthRadarView.RadarObject ufo = objects[0];
        ufo.isDetected = false;
        // Puts the UFO at the right edge, undetected, so update must bring it back.
        ufo.left = radar.getWidth();
        ufo.update();
        assertTrue("back within the sweep", ufo.pivotX <= radar.getWidth());
    }
}
