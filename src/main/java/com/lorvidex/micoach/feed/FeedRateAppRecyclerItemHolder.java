/*
 * View holder for the rate-app feed card. The constructor looks up the title, the page-1 title and
 * subtitle, the view flipper, the three rating images, the ok and cancel buttons and the container
 * once. The getters hand these views to FeedRateAppRecyclerItem, which keeps all state itself.
 * Creator inflates feed_rating_item into the parent.
 */
package com.lorvidex.micoach.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.views.FeedFeedbackViewFlipper;
import com.lorvidex.micoach.ui.components.views.ForegroundImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FeedRateAppRecyclerItemHolder extends BaseRecyclerViewHolder {

    private TextView tvTitle;

    private TextView tvRatingActionTitle;

    private TextView tvRationActionSubtitle;

    private FeedFeedbackViewFlipper viewFlipper;

    private ForegroundImageView ivNegative;

    private ForegroundImageView ivPositive;

    private ForegroundImageView ivNeutral;

    private TextView okButton;

    private TextView cancelButton;

    private RelativeLayout container;

    public FeedRateAppRecyclerItemHolder(View itemView) {
        super(itemView);

        // Each cast assumes the layout's view type, so a mismatch throws ClassCastException, and a
        // missing id leaves the field null.
        tvTitle = (TextView) itemView.findViewById(R.id.rating_title);
        tvRatingActionTitle = (TextView) itemView.findViewById(R.id.tv_feed_rating_title);
        tvRationActionSubtitle = (TextView) itemView.findViewById(R.id.tv_feed_rating_subtitle);
        viewFlipper = (FeedFeedbackViewFlipper) itemView.findViewById(R.id.viewFlipper);
        ivNegative = (ForegroundImageView) itemView.findViewById(R.id.feed_rating_negative);
        ivNeutral = (ForegroundImageView) itemView.findViewById(R.id.feed_rating_neutral);
        ivPositive = (ForegroundImageView) itemView.findViewById(R.id.feed_rating_positive);
        // The ok action is the view with id feed_rating_positive_button and cancel is
        // feed_rating_negative_button; the item rewires both for each response.
        okButton = (TextView) itemView.findViewById(R.id.feed_rating_positive_button);
        cancelButton = (TextView) itemView.findViewById(R.id.feed_rating_negative_button);
        container = (RelativeLayout) itemView.findViewById(R.id.feed_rating_container);
    }

    public TextView getTitleText() {
        return tvTitle;
    }

    public FeedFeedbackViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    public ForegroundImageView getRatingNegative() {
        return ivNegative;
    }

    public ForegroundImageView getRatingNeutral() {
        return ivNeutral;
    }

    public ForegroundImageView getRatingPositive() {
        return ivPositive;
    }

    public TextView getRatingActionTitle() {
        return tvRatingActionTitle;
    }

    public TextView getRatingActionSubtitle() {
        return tvRationActionSubtitle;
    }

    public TextView getOkButton() {
        return okButton;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    /**
     * A new one is returned by the item's getViewHolderCreator. The inflated layout must contain
     * every id the constructor looks up.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<FeedRateAppRecyclerItemHolder> {

        @Override
        public FeedRateAppRecyclerItemHolder create(ViewGroup parent) {
            return new FeedRateAppRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.feed_rating_item));
        }

    }

}
