/*
 * Builds an implicit view intent for the getting-started tutorial video, whose link is read from a
 * string resource through the given context.
 */
package com.lorvidex.micoach.sensor.batelli.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvidex.micoach.R;

public final class BatelliVideoUtil {

    private BatelliVideoUtil() {

    }

    public static Intent getVideoIntent(Context context) {
        Uri uri = Uri.parse(context.getString(R.string.activity_tracker_video_tutorial_getting_started_link));
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
