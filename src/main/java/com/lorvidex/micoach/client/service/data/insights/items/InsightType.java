/*
 * IntDef allowing only the two insight period types, LAST_30_DAYS (0) and MONTHLY (1); with CLASS
 * retention it serves build-time checks and is not visible to reflection at runtime.
 */
package com.lorvidex.micoach.client.service.data.insights.items;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({InsightType.LAST_30_DAYS, InsightType.MONTHLY})
@Retention(RetentionPolicy.CLASS)
public @interface InsightType {

    int LAST_30_DAYS = 0;
    int MONTHLY = 1;
}
