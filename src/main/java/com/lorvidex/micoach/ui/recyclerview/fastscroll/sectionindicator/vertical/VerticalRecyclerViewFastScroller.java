/*
 * Keeps a handle on a vertical bar in step with a recycler view, in both directions. The scroll
 * listener turns the list's scroll offset into a 0..1 progress and moves the handle. A touch on
 * the bar turns the finger's height into a progress and calls scrollTo, which moves the handle,
 * jumps the list to the item at that share of the item count and, for a SectionIndexer adapter,
 * passes that item's section to the indicator. The list and the indicator come from setters, and
 * the code checks each for null before use. The handle follows list scrolling only once the caller
 * adds the listener from getOnScrollListener to the list.
 */
package com.lorvidex.micoach.ui.recyclerview.fastscroll.sectionindicator.vertical;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.recyclerview.fastscroll.RecyclerViewScroller;
import com.lorvidex.micoach.ui.recyclerview.fastscroll.sectionindicator.title.SectionTitleIndicator;

/**
 * Vertical bar with a handle beside a recycler view. The handle follows the list's scroll
 * position, and dragging it scrolls the list; while dragging, the section indicator shows the
 * section of the list position reached, when the adapter is a section indexer.
 */
public class VerticalRecyclerViewFastScroller extends FrameLayout implements RecyclerViewScroller {

    private static final float BAR_WIDTH_DP = 4f;
    private static final float HANDLE_WIDTH_DP = 8f;
    private static final float HANDLE_HEIGHT_DP = 48f;
    private static final float BAR_ALPHA = 0.3f;

    private final View bar;
    private final View handle;
    private RecyclerView recyclerView;
    private SectionTitleIndicator sectionIndicator;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // The range is the content height minus the visible height. For example, a range of
            // 3000 and an extent of 1000 give 2000, so an offset of 500 gives a progress of 0.25.
            // Content that fits on screen gives a range of 0, which maps to 0 and avoids a
            // division by zero.
            int range = view.computeVerticalScrollRange() - view.computeVerticalScrollExtent();
            float progress = range > 0 ? (float) view.computeVerticalScrollOffset() / range : 0f;
            moveHandleTo(progress);
        }
    };

    public VerticalRecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        bar = new View(context);
        bar.setBackground(new RoundRectangleDrawable(UIHelper.adjustAlpha(AdidasTheme.accentColor, BAR_ALPHA),
                Color.TRANSPARENT, 0, BAR_WIDTH_DP * density / 2));
        // The bar is a thin, centred strip as tall as the scroller.
        addView(bar, new LayoutParams(Math.round(BAR_WIDTH_DP * density), LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        handle = new View(context);
        handle.setBackground(new RoundRectangleDrawable(AdidasTheme.accentColor, Color.TRANSPARENT, 0,
                HANDLE_WIDTH_DP * density / 2));
        // The handle is anchored at the top, and its translationY moves it down the bar.
        addView(handle, new LayoutParams(Math.round(HANDLE_WIDTH_DP * density), Math.round(HANDLE_HEIGHT_DP * density),
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setSectionIndicator(SectionTitleIndicator sectionIndicator) {
        this.sectionIndicator = sectionIndicator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The floor of 1 avoids a division by zero when the scroller is no taller than the
                // handle.
                float range = Math.max(1, getHeight() - handle.getHeight());
                // Half the handle height is subtracted so the finger sits at the handle's centre.
                // For example, a height of 500 and a handle of 100 give a range of 400, so a touch
                // at y 250 gives (250 - 50) / 400 = 0.5. Values outside 0..1 are clamped in
                // scrollTo.
                float progress = (event.getY() - handle.getHeight() / 2f) / range;
                scrollTo(progress, true);
                if (sectionIndicator != null) {
                    sectionIndicator.show(true);
                }
                // Returning true on ACTION_DOWN claims the gesture, so the following move, up and
                // cancel events come here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sectionIndicator != null) {
                    // The bubble is hidden when the drag ends or is cancelled.
                    sectionIndicator.show(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Scrolls the list to the share of its length given in percents (0..1) and moves the handle
     * there.
     */
    @Override
    public void scrollTo(float percents, boolean withoutAnimation) {
        // Clamping before the handle moves keeps the handle inside the bar, even for touches above
        // or below it.
        float progress = Math.max(0f, Math.min(1f, percents));
        moveHandleTo(progress);
        // The handle still moves when there is no list or no adapter.
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        // For example, 0.5 of 10 items gives position 5, while a progress of 1 would give 10,
        // which is capped to the last index, 9.
        int position = Math.min(itemCount - 1, (int) (progress * itemCount));
        // With a LinearLayoutManager an offset of 0 puts the item at the top, whereas
        // scrollToPosition only brings it into view.
        if (withoutAnimation && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else if (withoutAnimation) {
            recyclerView.scrollToPosition(position);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
        if (sectionIndicator != null && recyclerView.getAdapter() instanceof SectionIndexer) {
            SectionIndexer indexer = (SectionIndexer) recyclerView.getAdapter();
            Object[] sections = indexer.getSections();
            int section = indexer.getSectionForPosition(position);
            // The section index is checked against the array bounds. A null array or an index
            // outside it passes null, and setSection(null) hides the bubble.
            sectionIndicator.setSection(sections != null && section >= 0 && section < sections.length ? sections[section] : null);
        }
    }

    private void moveHandleTo(float progress) {
        // The floor of 0 keeps the handle at the top when the scroller is shorter than the handle.
        float range = Math.max(0, getHeight() - handle.getHeight());
        handle.setTranslationY(range * progress);
        if (sectionIndicator != null) {
            // The bubble moves to the same height as the handle.
            sectionIndicator.setProgress(progress);
        }
    }
}
