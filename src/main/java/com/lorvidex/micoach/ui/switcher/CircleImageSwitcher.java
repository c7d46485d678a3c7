package com.lorvidex.micoach.ui.switcher;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadListener;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadRecyclerAdapter;

/**
 * Class that provides switcher similar view behaviour by using a horizontal {@code RecyclerView} inflated from a
 * layout file
 */
public abstract class CircleImageSwitcher<T, I> extends FrameLayout {

    /**
     * Shared by every item, so all items read the same selected, checked and count values.
     */
    protected PositionStateHolder positionStateHolder;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    protected LazyLoadRecyclerAdapter adapter;
    protected OnClickListener<I> clickListener;
    private boolean useDoubleSelection;

    /**
     * Starts with position 0 selected and nothing checked.
     */
    public CircleImageSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.positionStateHolder = new PositionStateHolder();
        this.useDoubleSelection = false;
        inflateLayout(context);
    }

    public CircleImageSwitcher(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageSwitcher(Context context) {
        this(context, null);
    }

    /**
     * Inflates the switcher layout and sets up the horizontal layout manager
     * @param context Context to inflate layout file
     */
    private void inflateLayout(Context context) {
        // Inflated with this view as root, so the switcher layout is attached to this FrameLayout.
        this.recyclerView = (RecyclerView) inflate(context, R.layout.circle_image_switcher, this)
                .findViewById(R.id.circle_recycler_view);
        this.linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Initializes the inner data structures for the inflation of data later
     * @param lazyLoadListener {@code LazyLoadListener} that provides event handling when future lazy loading is
     *                         ready to be performed
     * @param clickListener    {@code OnClickListener} that provides event handling for click events on the items of
     *                         this {@code CircleImageSwitcher}
     */
    public void init(LazyLoadListener lazyLoadListener, final OnClickListener<I> clickListener) {
        this.clickListener = new OnClickListener<I>() {
            @Override
            public void onCircleItemClick(I item, int position) {
                // The caller's listener runs first, so it still sees the old selection in
                // positionStateHolder.
                clickListener.onCircleItemClick(item, position);
                // A null item, such as the shoes "add" entry, is reported to the caller but leaves
                // the selection unchanged.
                if (item != null) {
                    // Keep the old position so it can be rebound and drop its stroke.
                    int pos = positionStateHolder.getSelectedPosition();
                    positionStateHolder.setSelectedPosition(position);
                    if (useDoubleSelection) {
                        positionStateHolder.setCheckedPosition(position);
                    }
                    // Only the old and new positions are rebound, not the whole list.
                    adapter.notifyItemChanged(pos);
                    adapter.notifyItemChanged(position);
                }
            }
        };

        // The trailing lazy-load entry is built with firstPage set to true.
        this.adapter = new LazyLoadRecyclerAdapter(new CircleLoadRecyclerItem(true, lazyLoadListener));
        recyclerView.setAdapter(adapter);
        adapter.setLazyLoadListener(lazyLoadListener);
        // Stays off until a subclass's setData knows whether more pages exist.
        adapter.setLazyLoadEnabled(false);
    }

    /**
     * Set if it should be possible to overlay check button on the View
     * @param useDoubleSelection if true use, false not
     */
    public void setUseDoubleSelection(boolean useDoubleSelection) {
        this.useDoubleSelection = useDoubleSelection;
    }

    /**
     * Scroll to the specified item
     * @param position int position to be focused
     * @param smooth   boolean determines whether the scrolling could be smooth
     */
    public void scrollToPosition(int position, boolean smooth) {
        if (smooth) {
            linearLayoutManager.smoothScrollToPosition(recyclerView, null, position);
        } else {
            linearLayoutManager.scrollToPosition(position);
        }
    }

    /**
     * Notifies that the underlying data has been changed and inflation should be done again
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public PositionStateHolder getPositionStateHolder() {
        return positionStateHolder;
    }

    /**
     * Implementations fill adapter and must update the item count, or the last item's margin is
     * wrong.
     */
    public abstract void setData(T data);

    public interface OnClickListener<T> {
        void onCircleItemClick(T item, int position);
    }

    /**
     * Holder class for state of positions in {@code CircleImageSwitcher}. Position could be selected or checked
     * + the itemCount of the previously provided data
     */
    public static class PositionStateHolder {

        private int selectedPosition;
        private int checkedPosition;
        private int itemCount;

        public PositionStateHolder() {
            this.selectedPosition = 0;
            // -1 never equals a bound position, so no overlay is shown until a position is
            // checked.
            this.checkedPosition = -1;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public int getCheckedPosition() {
            return checkedPosition;
        }

        public void setCheckedPosition(int checkedPosition) {
            this.checkedPosition = checkedPosition;
        }

        public int getItemCount() {
            return itemCount;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }
    }
}
