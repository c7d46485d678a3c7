/*
 * Binds one workout feed entry to its view holder and reports taps on it to a FeedListener.
 * onBindViewHolder fills the icon, type name, upper-cased title, stats, score and date. It
 * installs a ripple press background, then registers a one-shot layout listener on the row's root
 * view. The first time the item is bound with animate set, that listener grows the row from zero
 * height to its full height. The item then clears its flag, so later rebinds show the row without
 * the animation.
 */
package com.lorvidex.micoach.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.feed.FeedItem;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Item for RecyclerView in feed that contains feed workout type
 */
public class FeedWorkoutRecyclerItem extends BaseRecyclerViewItem implements View.OnClickListener {

    /**
     * Length of the height-grow animation in milliseconds, as ValueAnimator.setDuration expects.
     */
    private static final long ANIMATION_DURATION = 500;

    private final FeedListener onFeedWorkoutItemClickedListener;
    private final FeedItem item;
    private final Locale locale;
    /**
     * Not final because onBindViewHolder clears it after the first bind. Only the first bind can
     * start the grow animation.
     */
    private boolean animate;

    /**
     * This item's constructor
     *
     * @param listener Listener for clicks
     * @param item     Feed item
     */
    public FeedWorkoutRecyclerItem(FeedListener listener, FeedItem item, Locale locale, boolean animate) {
        this.onFeedWorkoutItemClickedListener = listener;
        this.item = item;
        this.locale = locale;
        this.animate = animate;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // A new creator is returned on each call; it inflates a fresh
        // FeedWorkoutRecyclerItemHolder when asked.
        return new FeedWorkoutRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on the adapter pairing this item with the holder made by its own
        // creator.
        FeedWorkoutRecyclerItemHolder holder = (FeedWorkoutRecyclerItemHolder) viewHolder;

        holder.getImageViewActivityType().setImageResource(item.getActivityImageResId());
        holder.getTextViewActivityType().setText(ActivityTypeMapper.getActivityTypeNameShort(item.getActivityId(), holder.getContext()));
        holder.getTextViewWorkoutName().setText(item.getTitle().toUpperCase());

        holder.setStatsItems(item.getStatsItemList());

        holder.setScoreData(item.getScoreData());

        holder.getTextViewDate().setText(
                WorkoutUtils.getShortWorkoutDate(holder.getContext(), item.getDate(), locale, true, TimeZone.getTimeZone("UTC")));
        // This item is the click target, so onClick can pass this item, not only the view, to the
        // listener.
        holder.getFeedItemHolder().setOnClickListener(this);

        UIHelper.setBackgroundDrawable(createPressEffect(holder.getContext()), holder.getFeedItemHolder());

        View rootView = holder.getRootView();
        // A new listener is added on every bind. Each one removes itself on the next global
        // layout, so they do not pile up on the view tree.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListenerWrapper(rootView, animate)
        );
        // Cleared after the listener has copied the flag. When the same item is rebound, for
        // example after scrolling back, it appears without animating again.
        animate = false;
    }

    /**
     * Builds a ripple background from three round-rectangle drawables with no stroke and zero
     * corner values. The normal state is fully transparent, and the pressed state and ripple use
     * the white ripple color. The opaque white mask only sets where the ripple is drawn.
     */
    private Drawable createPressEffect(Context context) {
        int pressEffectColor = UIHelper.getColor(context, R.color.white_ripple_color);

        Drawable normalStateDrawable = new RoundRectangleDrawable(Color.TRANSPARENT, Color.TRANSPARENT, 0, 0);
        Drawable pressedStateDrawable = new RoundRectangleDrawable(pressEffectColor, Color.TRANSPARENT, 0, 0);

        Drawable maskDrawable = new RoundRectangleDrawable(Color.WHITE, Color.TRANSPARENT, 0, 0);

        return RippleHelper.createRippleDrawable(normalStateDrawable, pressedStateDrawable, maskDrawable,
                pressEffectColor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // The listener may be null; a tap on the item is then ignored.
        if (onFeedWorkoutItemClickedListener != null) {
            onFeedWorkoutItemClickedListener.onFeedWorkoutItemClicked(this);
        }
    }

    /**
     * Returns feed item
     *
     * @return FeedItem - contains feed information
     */
    public FeedItem getFeedItem() {
        return item;
    }

    /**
     * Helper class used to animate height change of viewed item.
     */
    private static class OnGlobalLayoutListenerWrapper implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Held weakly so a pending listener does not keep a recycled or detached row alive. If the
         * view has been collected, onGlobalLayout does nothing.
         */
        private WeakReference<View> viewRef;
        private boolean animate;

        OnGlobalLayoutListenerWrapper(View rootView, boolean animate) {
            this.viewRef = new WeakReference<>(rootView);
            this.animate = animate;
        }

        @Override
        public void onGlobalLayout() {

            final View root = viewRef.get();

            if (root != null) {
                // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean); older devices
                // need the deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // The flag is cleared before animating, so even a repeat callback cannot start a
                // second animation.
                if (animate) {
                    animate = false;
                    animateIn(root);
                }

            }

        }

        /**
         * Before the first layout the height is still 0, so the height is measured directly. When
         * the animation ends, layoutParams.height is restored to its value from before the animation.
         */
        private void animateIn(final View root) {
            int viewHeight = root.getHeight();
            if (viewHeight == 0) {
                viewHeight = measureViewHeight(root);
            }

            // Saved before the animator overwrites layoutParams.height. If it was WRAP_CONTENT,
            // the row can size itself to its content again once the animation ends.
            final int originalHeight = root.getLayoutParams().height;
            // Runs from 0 to the measured height. With an AccelerateInterpolator, a 200 px row
            // grows slowly at first and fastest near the end of the 500 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, viewHeight);
            valueAnimator.setDuration(ANIMATION_DURATION);
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    final ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                    // For an ofInt animator the animated value is an Integer, so the cast unboxes
                    // it. Each frame sets the height and asks for a new layout.
                    layoutParams.height = (int) valueAnimator.getAnimatedValue();
                    root.requestLayout();
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    root.getLayoutParams().height = originalHeight;
                    root.requestLayout();
                }
            });
            valueAnimator.start();
        }

        private int measureViewHeight(View view) {
            // A measure spec of 0 means UNSPECIFIED with no size limit, so the view reports the
            // height its content wants.
            view.measure(0, 0);
            return view.getMeasuredHeight();
        }
    }
}
