/*
 * Lets the user reorder workout metrics by dragging. onCreateEx builds the rows from
 * MetricOrderService's filtered order, then attaches an ItemTouchHelper whose callback moves rows
 * in the shared adapter, and finally appends a footer. Drags start only from each row's handle and
 * only vertically. Pressing back walks the adapter's added items and saves their metric IDs in
 * their current order. While rows move, the callback refreshes the dimming of rows crossing the
 * active-count boundary and animates a shadow on the dragged row.
 */
package com.lorvidex.micoach.ui.metrics;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.service.metric.MetricOrderService;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCardioActivity;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.shadow.ShadowAnimationCreator;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class MetricsActivity extends AdidasToolbarActivity {
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private MetricOrderService metricOrderService;
    @Inject
    private DisplayMetricsService displayMetricsService;
    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;
    /**
     * Shared by onCreateEx, the drag callback and onBackPressed. The metric rows are its added
     * items; the footer sits after them.
     */
    private BaseRecyclerViewAdapter adapter;
    /**
     * Computed once and used both when building rows and in updateForeground, so both apply the
     * same active count.
     */
    private boolean isSmallScreen;

    @Override
    protected void onCreateEx(final Bundle savedInstanceState) {
        setTitle(R.string.metrics_title);
        isSmallScreen = InWorkoutCardioActivity.isSmallScreen(displayMetricsService);
        adapter = new BaseRecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The touch helper must exist before the items are built, because each row keeps it to
        // start drags from its handle.
        final ItemTouchHelper.Callback callback = new TouchHelperCallback();
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        final List<BaseRecyclerViewItem> metricItems = MetricItemFactory.generateMetricItems(metricOrderService.getFilteredOrder(),
                localSettingsService, touchHelper, isSmallScreen);
        adapter.addAll(metricItems);
        // Added after the metric rows, so its position equals getAddedItemsCount, which
        // canDropOver uses to keep rows from being dropped on it.
        adapter.addOrReplaceFooter(0, new MetricFooterRecyclerItem());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only added items are scanned, so the footer is never read, and the instanceof check
        // skips anything that is not a metric row. Example: after dragging ID 3 above ID 0 in the
        // order [0, 3, 5], newOrder becomes [3, 0, 5].
        final int addedItemsCount = adapter.getAddedItemsCount();
        final List<Integer> newOrder = new ArrayList<>(addedItemsCount);
        for (int i = 0; i < addedItemsCount; i++) {
            final BaseRecyclerViewItem item = adapter.getItem(i);
            if (item instanceof MetricRecyclerItem) {
                final MetricRecyclerItem metricItem = (MetricRecyclerItem) item;
                newOrder.add(metricItem.getMetric());
            }
        }
        /* Save new order. */
        metricOrderService.setMetricLayoutOrder(newOrder);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    private class TouchHelperCallback extends ItemTouchHelper.Callback {

        private ObjectAnimator shadowAnimator;

        private boolean animatingIn;

        @Override
        public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
            // Allows only up and down drags. Swipe flags are zero, so ItemTouchHelper never swipes
            // a row and onSwiped stays empty.
            return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Turned off because drags start from the handle's touch listener in
            // MetricRecyclerItem instead.
            return false;
        }

        @Override
        public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                              final RecyclerView.ViewHolder target) {
            // Moves the item in the adapter at each step of the drag. Returning true tells
            // ItemTouchHelper the move was applied, which leads to onMoved with the old and new
            // positions.
            adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition(), true);
            return true;
        }

        @Override
        public boolean canDropOver(final RecyclerView recyclerView, final RecyclerView.ViewHolder current,
                                   final RecyclerView.ViewHolder target) {
            // Example: with 10 metric rows, targets 0 to 9 are allowed, and 10, the footer, is
            // refused.
            return target.getAdapterPosition() < adapter.getAddedItemsCount();
        }

        @Override
        public void onMoved(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                            final int fromPos, final RecyclerView.ViewHolder target, final int toPos, final int x, final int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            // The two holders swap positions, so each is re-dimmed for its new place. Example: on
            // a small screen, moving a row from 3 to 2 clears its foreground and dims the row that
            // now sits at 3.
            updateForeground(viewHolder, toPos);
            updateForeground(target, fromPos);
        }

        private void updateForeground(final RecyclerView.ViewHolder holder, final int position) {
            // Skips holders of other types, such as the footer's.
            if (holder instanceof MetricItemHolder) {
                final MetricItemHolder metricHolder = (MetricItemHolder) holder;
                if (position >= MetricRecyclerItem.getActiveMetricsCount(isSmallScreen)) {
                    metricHolder.container.setForeground(new ColorDrawable(UIHelper.getColor(metricHolder.getContext(), R.color.white_70transparent)));
                } else {
                    metricHolder.container.setForeground(null);
                }
            }
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int i) {

        }

        @Override
        public void onChildDraw(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                                final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            // shadowAnimator and animatingIn persist across onChildDraw calls, so a running
            // animation is replaced only when isCurrentlyActive differs from its direction.
            if (shadowAnimator != null && shadowAnimator.isRunning()) {
                if (isCurrentlyActive != animatingIn) {
                    /* animation was running but we want to change direction */
                    shadowAnimator.end();
                    // The old animation is ended before the reverse one is created from the same
                    // root view.
                    shadowAnimator = ShadowAnimationCreator.createShadowAnimation(
                            ((BaseRecyclerViewHolder) viewHolder).getRootView(), isCurrentlyActive);
                    animatingIn = isCurrentlyActive;
                }
            } else {
                /* animation was not running */
                shadowAnimator = ShadowAnimationCreator.createShadowAnimation(
                        ((BaseRecyclerViewHolder) viewHolder).getRootView(), isCurrentlyActive);
                // Recording the direction lets later frames tell whether the running animation
                // already matches isCurrentlyActive.
                animatingIn = isCurrentlyActive;
            }

        }
    }

}
