/*
 * Gives circle items the image view and the optional date text of either holder layout.
 */
package com.lorvidex.micoach.ui.switcher;

import android.widget.TextView;

import com.lorvidex.micoach.ui.components.views.StrokeCircleImageView;

public interface CircleItemHolderCommonHolder {

    StrokeCircleImageView getStrokeCircleImageView();

    TextView getTextView();

}
