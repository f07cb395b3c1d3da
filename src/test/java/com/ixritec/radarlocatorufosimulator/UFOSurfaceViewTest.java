/*
 * Hosts the surface view in a plain activity and drives its surface callbacks by hand. Creation
 * starts the draw thread, repeated scanner steps must report detected UFOs to the listener, and
 * destruction must stop the thread.
 */
package com.ixritec.radarlocatorufosimulator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UFOSurfaceViewTest {

    @Test
    public void surfaceRunsDrawThreadAndScannerReportsDetectedUfos() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UFOSurfaceView view = new UFOSurfaceView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        final int[] detected = {0};
        view.setListener(new UFOSurfaceView.RadarCallbackListener() {
            @Override
            public void onObjectNumberChange(int newCount) {
                // Keeps the highest count reported, since later calls may report fewer.
                detected[0] = Math.max(detected[0], newCount);
            }
        });

        view.surfaceCreated(view.getHolder());
        UFOSurfaceView.DrawThread thread = view.drawThread;
        // Any state but NEW shows that surfaceCreated started the thread.
        assertNotEquals(Thread.State.NEW, thread.getState());

        Object[] ufos = ReflectionHelpers.getField(view, "mObjects");
        for (int i = 0; i < 3; i++) {
            float dx = ReflectionHelpers.getField(ufos[i], "dx");
            float dy = ReflectionHelpers.getField(ufos[i], "dy");
            assertTrue("moving UFO " + i + " has speed", dx != 0 || dy != 0);
        }
        // Runs width/5 + 1 scanner steps on the test thread, e.g. 97 for a 480-pixel view.
        for (int i = 0; i < view.getWidth() / 5 + 1; i++) {
            thread.translateScanner();
        }
        assertTrue("UFOs detected", detected[0] > 0);

        view.surfaceDestroyed(view.getHolder());
        // By the time surfaceDestroyed returns, the run flag is cleared and the thread has ended.
        assertFalse((Boolean) ReflectionHelpers.getField(thread, "runFlag"));
        assertFalse(thread.isAlive());
    }
}
