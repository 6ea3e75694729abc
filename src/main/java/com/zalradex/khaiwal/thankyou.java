package com.zalradex.khaiwal;

import android.app.Activity;

/** A screen of the larger app that these screens open; its content is not part of this project. */
public class thankyou extends Activity {
}
