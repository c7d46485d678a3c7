/*
 * Feed card that asks the user to rate the app and walks them through a short flow in a view
 * flipper. The chosen rating and the flipper page live in the item, not the holder, so a recycled
 * view is restored to the same page on rebind. Page 0 offers positive, neutral and negative
 * images. A tap stores the response, logs it and moves to page 1, whose text and ok action depend
 * on whether the response was positive. Ok or cancel then reports to the FeedListener and advances
 * once more.
 */
package com.lorvidex.micoach.feed;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.views.ForegroundImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class FeedRateAppRecyclerItem extends BaseRecyclerViewItem {

    private static final int SELECT_RATING_ITEM_POSITION = 0;

    private final FeedListener callback;

    /**
     * Holds a FeedRatingResponse code. Its default 0 equals NEUTRAL, so before any tap the item
     * counts as negative-or-neutral.
     */
    @FeedRatingResponse
    private int userResponse;

    /**
     * Index of the flipper child to show; 0 is the rating choice. A rating tap moves it to 1, and
     * ok or cancel moves it one further.
     */
    private int currentPage = 0;

    private final boolean useSidePadding;

    public FeedRateAppRecyclerItem(FeedListener callback, boolean useSidePadding) {
        this.callback = callback;
        this.useSidePadding = useSidePadding;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new FeedRateAppRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final FeedRateAppRecyclerItemHolder holder = (FeedRateAppRecyclerItemHolder) viewHolder;
        final Context context = holder.getContext();

        // The title string is a format whose placeholder is filled with the signin_train_and_run
        // string.
        String title = String.format(
                context.getString(R.string.do_you_like_train_and_run), context.getString(R.string.signin_train_and_run));

        holder.getTitleText().setText(title);

        // A recycled holder may show any page, but only non-zero pages are restored here. Those
        // pages also need applyRatingState to set the texts and the ok and cancel listeners for
        // the stored response.
        if (currentPage != SELECT_RATING_ITEM_POSITION) {
            holder.getViewFlipper().setDisplayedChild(currentPage, false);
            applyRatingState(holder);
        }

        // Rating listeners are rebound on every bind so they capture this holder, not one from an
        // earlier binding.
        assignClickListeners(holder);

        RelativeLayout container = holder.getContainer();

        // Example: with useSidePadding true, both sides get the feed_side_margin dimension in
        // pixels; with false, both get 0.
        int paddingHorizontal = useSidePadding ? holder.getResources().getDimensionPixelOffset(R.dimen.feed_side_margin) : 0;

        // Top and bottom padding are read back and kept; only the sides change.
        container.setPadding(paddingHorizontal, container.getPaddingTop(), paddingHorizontal, container.getPaddingBottom());
    }

    /**
     * Sets page 1's title, subtitle and ok and cancel actions for the current userResponse, so it
     * must run after userResponse changes and before that page shows. Example: a neutral tap gives
     * the negative title and subtitle, and ok then sends feedback through onRatingSendFeedBack.
     */
    private void applyRatingState(final FeedRateAppRecyclerItemHolder holder) {
        holder.getRatingActionTitle().setText(isNegativeOrNeutralResponse() ?
                R.string.feed_rating_negative_title :
                R.string.feed_rating_positive_title);

        if (isNegativeOrNeutralResponse()) {
            holder.getRatingActionSubtitle().setText(R.string.feed_rating_negative_subtitle);

            holder.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the flipper and currentPage forward together.
                    callback.onRatingSendFlurryEvent("Not happy, tell us more", "parameter", "sure");
                    callback.onRatingSendFeedBack(FeedRateAppRecyclerItem.this);
                    currentPage++;
                    holder.getViewFlipper().showNext();
                }
            });
        } else {
            holder.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onRatingSendFlurryEvent("Happy, give us a rating", "parameter", "sure");
                    // The boolean returned by UIHelper.rateApp is passed through as
                    // onRatingComplete's second argument.
                    callback.onRatingComplete(FeedRateAppRecyclerItem.this, UIHelper.rateApp(v.getContext()), userResponse);
                    currentPage++;
                    holder.getViewFlipper().showNext();
                }
            });

            holder.getRatingActionSubtitle().setText(holder.getResources().getString(R.string.feed_rating_positive_subtitle));
        }

        holder.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNegativeOrNeutralResponse()) {
                    callback.onRatingSendFlurryEvent("Not happy, tell us more", "parameter", "no");
                } else {
                    callback.onRatingSendFlurryEvent("Happy, give us a rating", "parameter", "no");
                }

                // Cancel reports completion with false whatever the response was, then advances
                // past page 1 just as ok does.
                callback.onRatingComplete(FeedRateAppRecyclerItem.this, false, userResponse);
                currentPage++;
                holder.getViewFlipper().showNext();
            }
        });
    }

    private void assignClickListeners(final FeedRateAppRecyclerItemHolder viewHolder) {
        // create a listener for all ratings
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the response is stored first, then applyRatingState reads it to
                // fill page 1. Only then does the pre-increment move currentPage from 0 to 1 and
                // show that page.
                setUserResponse(v.getId());
                callback.onRatingSendFlurryEvent("How do you like", "parameter", getValueForHowDoYouLike(v.getId()));

                applyRatingState(viewHolder);

                viewHolder.getViewFlipper().setDisplayedChild(++currentPage);
            }
        };

        viewHolder.getRatingPositive().setOnClickListener(clickListener);
        viewHolder.getRatingNegative().setOnClickListener(clickListener);
        viewHolder.getRatingNeutral().setOnClickListener(clickListener);

        createForegroundPressEffect(viewHolder.getRatingPositive(),
                viewHolder.getRatingNegative(),
                viewHolder.getRatingNeutral());
    }

    /**
     * Each image gets a ripple foreground drawable in the white ripple color, looked up from its
     * own context.
     */
    private void createForegroundPressEffect(ForegroundImageView... targets) {
        for (ForegroundImageView v : targets) {
            int color = UIHelper.getColor(v.getContext(), R.color.white_ripple_color);
            v.setForegroundDrawable(RippleHelper.createRippleSimple(color));
        }
    }

    /**
     * Any id other than positive or negative yields "neutral", including the neutral image's own
     * id.
     */
    private String getValueForHowDoYouLike(int id) {
        String value;
        switch (id) {
            case R.id.feed_rating_positive:
                value = "happy";
                break;
            case R.id.feed_rating_negative:
                value = "unhappy";
                break;
            default:
                value = "neutral";
                break;
        }
        return value;
    }

    /**
     * An id outside the three rating images leaves userResponse unchanged.
     */
    private void setUserResponse(@IdRes int id) {
        switch (id) {
            case R.id.feed_rating_positive:
                userResponse = FeedRatingResponse.POSITIVE;
                break;
            case R.id.feed_rating_negative:
                userResponse = FeedRatingResponse.NEGATIVE;
                break;
            case R.id.feed_rating_neutral:
                userResponse = FeedRatingResponse.NEUTRAL;
                break;
        }
    }

    /**
     * True for NEUTRAL (0) and NEGATIVE (-1); only POSITIVE (1) selects the positive flow.
     */
    private boolean isNegativeOrNeutralResponse() {
        return userResponse == FeedRatingResponse.NEUTRAL || userResponse == FeedRatingResponse.NEGATIVE;
    }

}
