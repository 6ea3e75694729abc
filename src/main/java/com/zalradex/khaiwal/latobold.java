package com.zalradex.khaiwal;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView drawn in the app's bold font, assets/fonts/latobold.ttf. */
public class latobold extends TextView {
    public latobold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/latobold.ttf"));
    }
}
