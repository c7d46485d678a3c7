package com.lorvidex.micoach.ui.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvidex.micoach.ui.lib.util.IndexScroller;

/**
 * List with an optional section index bar on its side (for adapters that are section indexers),
 * drawn and driven by an {@link IndexScroller}.
 */
public class AdidasIndexableListView extends ListView {

    /**
     * Fast scroll through the index bar.
     */
    public static final int FAST_SCROLL_TYPE_INDEX = 0;

    private IndexScroller scroller;
    private boolean indexEnabled;
    private boolean indexAlwaysVisible;
    private int fastScrollType = FAST_SCROLL_TYPE_INDEX;
    private boolean showHeaders;

    public AdidasIndexableListView(Context context) {
        super(context);
    }

    public AdidasIndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdidasIndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFastScrollType(int type) {
        fastScrollType = type;
    }

    /**
     * Whether adapters that show section headers should show them.
     */
    public void setShowHeaders(boolean showHeaders) {
        this.showHeaders = showHeaders;
    }

    /**
     * Turns the index bar on or off; the platform fast scroller is not used.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexEnabled = enabled && fastScrollType == FAST_SCROLL_TYPE_INDEX;
        if (indexEnabled) {
            if (scroller == null) {
                scroller = new IndexScroller(getContext(), this);
                scroller.onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
                scroller.setAlwaysVisible(indexAlwaysVisible);
            }
            scroller.show();
        } else if (scroller != null) {
            scroller.hide();
            scroller = null;
        }
    }

    @Override
    public void setFastScrollAlwaysVisible(boolean alwaysVisible) {
        indexAlwaysVisible = alwaysVisible;
        if (scroller != null) {
            scroller.setAlwaysVisible(alwaysVisible);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (scroller != null) {
            scroller.setAdapter(adapter);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (scroller != null) {
            scroller.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scroller != null && scroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch on the index bar stays with the list instead of going to a row.
        if (scroller != null && scroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scroller != null) {
            scroller.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
