/*
 * A vertical score badge built from the run_score_view layout: an optional top label, a value and
 * a bottom label. All three constructors chain to the three-argument one, so every construction
 * path inflates the layout and looks up the text views.
 */
package com.lorvidex.micoach.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RunScoreViewInterface;

public class RunScoreView extends LinearLayout implements RunScoreViewInterface {

    private AdidasNewTextView topText;
    private AdidasNewTextView valueText;
    private AdidasNewTextView bottomText;

    public RunScoreView(Context context) {
        this(context, null);
    }

    public RunScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // Inflates into this view, so the three text views become its children and findViewById
        // below can find them.
        inflate(getContext(), R.layout.run_score_view, this);

        topText = (AdidasNewTextView) findViewById(R.id.run_score_top_txt);
        valueText = (AdidasNewTextView) findViewById(R.id.run_score_value_txt);
        bottomText = (AdidasNewTextView) findViewById(R.id.run_score_bottom_txt);
    }

    @Override
    public void setValue(String value) {
        valueText.setText(value);
    }

    @Override
    public void setTopText(String value) {
        if (TextUtils.isEmpty(value)) {
            // INVISIBLE, not GONE, so the label still takes its space and the value and bottom
            // text stay in place with or without it.
            topText.setVisibility(View.INVISIBLE);
        } else {
            topText.setVisibility(View.VISIBLE);
            topText.setText(value);
        }
    }

    @Override
    public void setBottomText(String value) {
        bottomText.setText(value);
    }

}
