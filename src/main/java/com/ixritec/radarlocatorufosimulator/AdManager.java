/*
 * Loads Google Mobile Ads banner and interstitial ads for an activity, but only when ads are
 * enabled and Google Play services report success. loadAd builds one request builder, sets the
 * banner's slide-in direction, then starts the interstitial load and the banner load. onResume,
 * onPause and onDestroy pass lifecycle events to the banner when one was found. showInterstitial
 * displays the full-screen ad only once it has finished loading.
 */
package com.ixritec.radarlocatorufosimulator;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdManager {

    public static final boolean debug = false;

    public static final int BANNER_POSITION_TOP = 0;

    /**
     * Read only inside loadAd, so changing it with setEnabled affects later loads, not ads that
     * are already loaded or showing.
     */
    private boolean isAdEnabled;

    private String[] mTestDevices = new String[]{
            "BC1F16A5CBADCDFCCF25F4A0026394F4"
    };

    /**
     * Vertical start and end offsets of the banner's slide-in, as fractions of the banner's own
     * height; setBannerPos sets them before the banner's listener is attached.
     */
    private float mSlideInFrom;
    private float mSlideInTo;

    private AdView mAdView;

    private InterstitialAd mInterstitial;

    public AdManager(boolean enable) {
        this.isAdEnabled = enable;
    }

    public void setEnabled(boolean enabled) {
        this.isAdEnabled = enabled;
    }

    public AdManager loadAd(Context context, int adViewId) {
        // The value -1 matches no case in setBannerPos, so with this overload the banner slides up
        // from below.
        return loadAd(context, adViewId, -1);
    }

    public AdManager loadAd(Context context, int adViewId, int bannerPosition) {
        // If ads are disabled or Play services are not available, nothing is created here, and if
        // no earlier load succeeded the null checks make the lifecycle methods and
        // showInterstitial do nothing.
        if (isAdEnabled &&
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {

            AdRequest.Builder builder = new AdRequest.Builder();

            addTestDevices(builder);
            // Runs before initBannerAd so the slide offsets are already set when onAdLoaded reads
            // them.
            setBannerPos(bannerPosition);
            // Each ad gets its own request built from the same builder.
            initInterstitialAd(context, builder.build());
            initBannerAd(context, builder.build(), adViewId);
        }
        return this;
    }

    private void initBannerAd(Context context, final AdRequest adRequest, int adViewId) {
        // The context must be an Activity or the cast throws ClassCastException; if the id is not
        // found, mAdView stays null and no banner is loaded.
        mAdView = (AdView) ((Activity)context).findViewById(adViewId);
        if (mAdView != null) {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Moves only vertically: x stays 0, and y goes from mSlideInFrom to mSlideInTo
                    // times the view's height, e.g. from -1 (one full height above) to 0 for a top
                    // banner.
                    TranslateAnimation anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, mSlideInFrom, Animation.RELATIVE_TO_SELF, mSlideInTo);
                    anim.setDuration(400);
                    // Keeps the banner at its end position after the 400 ms animation.
                    anim.setFillAfter(true);
                    mAdView.startAnimation(anim);
                }
            });
            mAdView.loadAd(adRequest);
        }
    }

    private void initInterstitialAd(Context context, final AdRequest adRequest) {
        mInterstitial = new InterstitialAd(context);
        mInterstitial.setAdUnitId(context.getString(R.string.ad_banner_id_interstitial));
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads with the same request after each close, so a new interstitial can be
                // ready for the next showInterstitial call.
                mInterstitial.loadAd(adRequest);
            }
        });
        mInterstitial.loadAd(adRequest);
    }

    private void setBannerPos(int bannerPosition) {
        // The top position gives -1, so the banner enters from above; any other value, including
        // -1, gives 1, so it enters from below.
        switch (bannerPosition) {
            case BANNER_POSITION_TOP:
                mSlideInFrom = -1f;
                mSlideInTo = 0f;
                break;
            default:
                mSlideInFrom = 1f;
                mSlideInTo = 0f;
                break;
        }
    }

    private void addTestDevices(AdRequest.Builder builder) {
    }

    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    public void showInterstitial() {
        // While the interstitial is missing or still loading, this shows nothing rather than
        // waiting.
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }
}
