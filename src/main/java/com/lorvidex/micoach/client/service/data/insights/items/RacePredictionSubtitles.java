/*
 * StringDef limiting race prediction subtitles to "5K" or "10K", as used on Insight's subtitle
 * field; with CLASS retention it serves build-time checks only.
 */
package com.lorvidex.micoach.client.service.data.insights.items;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({RacePredictionSubtitles.FIVE_K, RacePredictionSubtitles.TEN_K})
@Retention(RetentionPolicy.CLASS)
public @interface RacePredictionSubtitles {

    String FIVE_K = "5K";
    String TEN_K = "10K";
}
