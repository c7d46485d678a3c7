/*
 * Builds a vertical, wrap-content layout holding one text label that shows an average value,
 * coloured with the stride-chart average line colour and sized like the chart axis labels.
 */
package com.lorvidex.micoach.ui.charts.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.ui.widget.AdidasTextView;

public class LineAnnotationView extends LinearLayout
{

	public LineAnnotationView(Context context, Integer average)
	{
		super(context);
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		AdidasTextView avgTextView = new AdidasTextView(context);
		avgTextView.setTextColor(getResources().getColor(R.color.charts_stride_average_line));
		// getDimension already returns pixels, so that value is passed to setTextSize with the pixel unit.
		avgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.charts_axis_label_text_size));
		// The value is printed with Integer.toString, so a null average throws a
		// NullPointerException here; callers must pass a value.
		avgTextView.setText(average.toString());
		addView(avgTextView);
	}

}
