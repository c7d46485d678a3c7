package com.lorvidex.micoach.ui.lib.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.TouchTakeOverFrameLayout;

/**
 * The type AdidasProgressBar.
 */
public class AdidasProgressBar extends TouchTakeOverFrameLayout {

    /**
     * The Progress text.
     */
    private TextView tvProgressText;

    /**
     * Instantiates a new Adidas progress bar.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public AdidasProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Adidas progress bar.
     *
     * @param context the context
     */
    public AdidasProgressBar(Context context) {
        this(context, null, 0);
    }

    /**
     * Instantiates a new Adidas progress bar.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public AdidasProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupComponent(context);
    }

    private void setupComponent(Context context) {
        // With this view as root, inflate attaches the layout and returns this view, so the whole
        // bar starts INVISIBLE with the translucent background.
        View view = inflate(context, R.layout.progressbar, this);
        view.setVisibility(INVISIBLE);
        view.setBackgroundColor(UIHelper.getColor(context, R.color.black_60transparent));
    }
    
    /**
     * The view is looked up on first use and cached. The layout must contain progress_bar_text, or
     * setProgressText fails with a NullPointerException.
     */
    private TextView getProgressText() {
        if(tvProgressText == null) {
            tvProgressText = (TextView) findViewById(R.id.progress_bar_text);
        }
        return tvProgressText;
    }
    
    public void show() {
        if(getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }
    
    public void hide() {
        // INVISIBLE rather than GONE, so the bar keeps its layout space while hidden.
        if(getVisibility() != INVISIBLE) {
            setVisibility(INVISIBLE);
        }
    }
    
    /**
     * Reads only this view's own visibility; hidden ancestors are not considered.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
    
    /**
     * Switches every progress indicator inside the bar between spinning and showing a value.
     */
    public void setIndetermined(boolean indeterminate) {
        setIndeterminate(this, indeterminate);
    }

    private static void setIndeterminate(ViewGroup group, boolean indeterminate) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ProgressBar) {
                ((ProgressBar) child).setIndeterminate(indeterminate);
            } else if (child instanceof ViewGroup) {
                setIndeterminate((ViewGroup) child, indeterminate);
            }
        }
    }

    public void setProgressText(String text) {
        getProgressText().setText(text);
    }

    public void setProgressText(@StringRes int resId) {
        getProgressText().setText(resId);
    }
}
