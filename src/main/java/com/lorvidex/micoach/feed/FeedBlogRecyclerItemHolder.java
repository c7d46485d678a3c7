package com.lorvidex.micoach.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Recycler view item holder for blog post item
 * 
 */
public class FeedBlogRecyclerItemHolder extends BaseRecyclerViewHolder {

    private AdidasImageView imageViewBlogImage;
    private TextView textViewFeedDate;
    private TextView textViewBlogName;

    /**
     * Default constructor
     * 
     * @param itemView
     *            blog post recycler view item layout
     */
    public FeedBlogRecyclerItemHolder(final View itemView) {
        // The views are looked up once per holder instead of on every bind.
        super(itemView);

        // The cast needs iv_feed_image to be an AdidasImageView in the layout, or construction
        // throws ClassCastException.
        imageViewBlogImage = (AdidasImageView) itemView.findViewById(R.id.iv_feed_image);
        textViewFeedDate = (TextView) itemView.findViewById(R.id.tv_feed_date);
        textViewBlogName = (TextView) itemView.findViewById(R.id.tv_feed_name);
    }

    /**
     * Returns {@link AdidasImageView} for blog post image
     * 
     * @return {@link AdidasImageView} instance
     */
    public AdidasImageView getBlogImage() {
        return imageViewBlogImage;
    }

    /**
     * Returns {@link TextView} for feed date
     * 
     * @return {@link TextView} instance
     */
    public TextView getTextViewFeedDate() {
        return textViewFeedDate;
    }

    /**
     * Returns {@link TextView} for blog name
     * 
     * @return {@link TextView} instance
     */
    public TextView getTextViewBlogName() {
        return textViewBlogName;
    }

    /**
     * Creator class for blog item holder
     * 
     */
    public static class Creator implements RecyclerViewItemHolderCreator<FeedBlogRecyclerItemHolder> {

        @Override
        public FeedBlogRecyclerItemHolder create(final ViewGroup parent) {
            // Inflates blog_feed_item into parent. Every id read in the constructor must exist in
            // that layout.
            return new FeedBlogRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.blog_feed_item));
        }
    }
}
