/*
 * Annotation for int kinds of feed item, with six constants from 0 to 5; kept in class files but
 * not at runtime.
 */
package com.lorvidex.micoach.client.data.feed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface FeedItemType
{
    int WORKOUT = 0;
    int BLOG = 1;
    int SECTION = 2;
    int RATING = 3;
    int NEWSLETTER = 4;
    int INSIGHT = 5;
}
