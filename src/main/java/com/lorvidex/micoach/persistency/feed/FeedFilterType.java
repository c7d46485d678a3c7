/*
 * Source-retained int constants that choose which feed items to show, from all entries down to
 * forced workouts only.
 */
package com.lorvidex.micoach.persistency.feed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FeedFilterType {

	int ALL = 0;

	int WORKOUTS = 1;

	int ARTICLE = 2;

	int FORCED_WORKOUTS_ONLY = 3;

}
