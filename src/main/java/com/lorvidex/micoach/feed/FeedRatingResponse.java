/*
 * Integer codes for a feed rating answer, checked via IntDef: negative -1, neutral 0, positive 1.
 */
package com.lorvidex.micoach.feed;

import android.support.annotation.IntDef;

@IntDef({FeedRatingResponse.NEGATIVE, FeedRatingResponse.NEUTRAL, FeedRatingResponse.POSITIVE})
public @interface FeedRatingResponse {
    int NEGATIVE = -1;
    int NEUTRAL = 0;
    int POSITIVE = 1;
}
