/*
 * Source-only int constants for the error page's button row. Each value is also that row's flipper
 * child index.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.error;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({ ErrorLayoutButtonsType.YesNo, ErrorLayoutButtonsType.BigButton })
public @interface ErrorLayoutButtonsType
{
    int YesNo = 0;
    int BigButton = 1;
}
