/*
 * Vertical feed view that inflates feed_loading_view and shows or hides its accent progress bar on
 * request.
 */
package com.lorvidex.micoach.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.views.AdidasAccentProgressBar;

public class FeedLoadingView extends LinearLayout
{

    private AdidasAccentProgressBar progressBar;

    public FeedLoadingView(final Context context)
    {
        this(context, null);
    }

    public FeedLoadingView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here, so init runs once per instance
     * whichever way the view is created.
     */
    public FeedLoadingView(final Context context, final AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        setOrientation(VERTICAL);
        View v = inflate(context, R.layout.feed_loading_view, this);
        progressBar = (AdidasAccentProgressBar) v.findViewById(R.id.loading_progress_bar);

    }

    /**
     * Only the progress bar's visibility changes; the surrounding layout stays in place.
     */
    public void setLoading(boolean loading)
    {
        UIHelper.setViewVisibility(progressBar, loading);
    }
}
