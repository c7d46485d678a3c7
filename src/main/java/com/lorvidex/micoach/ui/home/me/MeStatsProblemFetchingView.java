/*
 * Vertical layout that inflates the general error item into itself and sets its text to the
 * problem-fetching message; MeTabFragment places it over the tabs when stats show no workouts for
 * the chosen type.
 */
package com.lorvidex.micoach.ui.home.me;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;

public class MeStatsProblemFetchingView extends LinearLayout
{
    public MeStatsProblemFetchingView(final Context context)
    {
        // All constructors chain to the three-argument one, so initView runs once whichever
        // constructor is used.
        this(context, null);
    }

    public MeStatsProblemFetchingView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MeStatsProblemFetchingView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.general_error_item, this);
        final AdidasNewTextView generalErrorText = (AdidasNewTextView)findViewById(R.id.tv_error);
        generalErrorText.setText(context.getString(R.string.empty_page_there_was_a_problem_fetching_your_data));
    }
}
