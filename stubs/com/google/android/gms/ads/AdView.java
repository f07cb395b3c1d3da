/*
 * Stand-in for the ad service's banner view: it fetches no ad. loadAd tells the listener
 * onAdLoaded at once; destroy, pause and resume do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener mListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * The real AdView reports the load later, not during this call.
     */
    public void loadAd(AdRequest request) {
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
