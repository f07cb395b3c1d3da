/*
 * Drives the whole activity through its lifecycle controller: moving between scenes by button,
 * back and index, the interstitial shown on the way back, key handling, recreation, radar pause
 * and resume, and the banner's slide-in. Main-looper idling after clicks lets posted work finish
 * before the checks.
 */
package com.ixritec.radarlocatorufosimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.nineoldandroids.animation.ObjectAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SceneControllerActivityTest {

    private ActivityController<SceneControllerActivity> controller;
    private SceneControllerActivity activity;

    @Before
    public void setUp() {
        // The controller is kept so that later tests can pause, resume or recreate this same
        // activity.
        controller = Robolectric.buildActivity(SceneControllerActivity.class).setup();
        activity = controller.get();
    }

    private void openGameScene() {
        activity.findViewById(R.id.but_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startButtonShowsGameScene() {
        openGameScene();

        assertEquals(1, activity.mCurrentSceneIndex);
        assertEquals(1, activity.mSceneFlipper.getDisplayedChild());
        CustomFontTextView count = (CustomFontTextView) activity.findViewById(R.id.ufo_number_view);
        // The shadow's font family name ends with the asset path, which shows init ran on the UFO
        // count view.
        assertTrue(shadowOf(count.getTypeface()).getFontDescription().getFamilyName().endsWith("fonts/DejaVuSans-Bold.ttf"));
    }

    @Test
    public void backShowsStartSceneWithInterstitialThenFinishes() {
        openGameScene();
        // Reads the ad loader's private interstitial and the listener the loader set on it, so
        // that the listener can be wrapped.
        final InterstitialAd interstitial = ReflectionHelpers.getField(activity.mAdLoader, "mInterstitial");
        final AdListener adManagerListener = ReflectionHelpers.getField(interstitial, "mListener");
        final boolean[] closed = {false};
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0] = true;
                // Forwarding keeps the loader's own close handling, which here must load the
                // interstitial again.
                adManagerListener.onAdClosed();
            }
        });

        // show() on this interstitial clears its loaded flag and calls onAdClosed right away, so
        // the checks below see the close and the reload synchronously.
        activity.findViewById(R.id.but_back).performClick();

        assertEquals(0, activity.mCurrentSceneIndex);
        assertEquals(0, activity.mSceneFlipper.getDisplayedChild());
        assertTrue("interstitial shown", closed[0]);
        assertTrue("interstitial loaded again", interstitial.isLoaded());
        assertFalse(activity.isFinishing());

        // A second back, now on the start scene, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuKeyIsSwallowed() {
        // Menu is consumed and returns true; other keys return false.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void scenesShownByIndexAndWrapRound() {
        activity.showSceneByIndex(1);
        assertEquals(1, activity.mCurrentSceneIndex);
        // With two scenes, indices wrap: next from 1 gives 0, and previous from 0 gives 1.
        activity.showNextScene();
        assertEquals(0, activity.mCurrentSceneIndex);
        activity.showPreviousScene();
        assertEquals(1, activity.mCurrentSceneIndex);
        activity.showPreviousScene();
        assertEquals(0, activity.mCurrentSceneIndex);
        assertEquals(0, activity.mSceneFlipper.getDisplayedChild());
    }

    @Test
    public void recreatedActivityHoldsEachSceneOnce() {
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Two children, not four: the recreated activity must not add the restored scene views
        // twice.
        assertEquals(2, activity.mSceneFlipper.getChildCount());

        openGameScene();
        assertEquals(activity.mSceneList[1].getView(), activity.mSceneFlipper.getCurrentView());
    }

    @Test
    public void pauseStopsRadarAndResumeStartsIt() {
        openGameScene();
        ObjectAnimator translator = ReflectionHelpers.getField(activity.findViewById(R.id.radar_view), "radarTranslator");
        // The radar's private nineoldandroids animator runs while the game scene is resumed.
        assertTrue(translator.isStarted());

        controller.pause();
        assertFalse(translator.isStarted());

        controller.resume();
        assertTrue(translator.isStarted());
    }

    @Test
    public void bannerSlidesInOnceLoaded() {
        // The banner reports loaded at once in loadAd, so its slide-in animation is already set
        // after setup.
        assertTrue(activity.findViewById(R.id.down_ad_banner).getAnimation() instanceof TranslateAnimation);
    }
}
