/*
 * A TextView whose bold asset font is applied only by init.
 */
package com.ixritec.radarlocatorufosimulator;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with the app's own font from assets
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructor keeps the default typeface; each call loads the asset font anew.
     */
    public void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DejaVuSans-Bold.ttf"));
    }
}
