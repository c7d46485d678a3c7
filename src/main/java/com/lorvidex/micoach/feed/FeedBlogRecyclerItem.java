/*
 * Recycler list entry for one blog post. getViewHolderCreator supplies the holder type, and
 * onBindViewHolder fills it with the post image, the upper-cased title and the date. The date is
 * formatted with the locale given to the constructor but always in the UTC time zone. The item
 * registers itself as the image's click listener, so a tap hands this post's FeedItem to the
 * FeedListener.
 */
package com.lorvidex.micoach.feed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.feed.FeedItem;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

import java.util.Locale;
import java.util.TimeZone;

public class FeedBlogRecyclerItem extends BaseRecyclerViewItem implements View.OnClickListener {

    private FeedListener clickListener;
    private FeedItem item;
    private Locale locale;

    /**
     * This constructor creates whole feed item
     * 
     * @param clickListener
     *            {@link FeedListener} for handling clicks on blog post
     * @param item
     *            {@link FeedItem} which represents the blog post
     * @param locale
     *            locale value
     */
    public FeedBlogRecyclerItem(final FeedListener clickListener, final FeedItem item, final Locale locale) {
        this.clickListener = clickListener;
        this.item = item;
        this.locale = locale;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new FeedBlogRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds only because the holder was built by the Creator this item returns from
        // getViewHolderCreator.
        final FeedBlogRecyclerItemHolder holder = (FeedBlogRecyclerItemHolder) viewHolder;

        // With a null or empty URL the image is set to transparent explicitly, so a recycled
        // holder does not keep the previous post's picture.
        if (!TextUtils.isEmpty(item.getBlogImageUrl())) {
            holder.getBlogImage().loadImageUrl(item.getBlogImageUrl(), R.color.transparent);
        } else {
            holder.getBlogImage().setImageResource(R.color.transparent);
        }

        // Locale.US makes upper-casing independent of the device locale; in Turkish, for example,
        // "i" would otherwise become a dotted capital I.
        holder.getTextViewBlogName().setText(item.getTitle().toUpperCase(Locale.US));
        holder.getTextViewFeedDate().setText(
                WorkoutUtils.getShortWorkoutDate(holder.getContext(), item.getDate(), locale, true, TimeZone.getTimeZone("UTC")));

        // The listener is set on every bind, so a recycled view reports the item that was bound to
        // it most recently.
        holder.getBlogImage().setOnClickListener(this);
        holder.getBlogImage().setForegroundDrawable(
                RippleHelper.createRippleSimple(UIHelper.getColor(holder.getContext(), R.color.white_ripple_color)));
    }

    @Override
    public void onClick(final View v) {
        // Without a listener, taps are ignored.
        if (clickListener != null) {
            clickListener.onFeedBlogItemClicked(item);
        }
    }
}
