/*
 * View holder for the newsletter feed entry. It finds the press-effect layer once at construction,
 * gives it a simple ripple in the white ripple color, and exposes it so the item can attach its
 * click listener. Its nested Creator inflates the feed_newsletter_item layout into the parent and
 * wraps it.
 */
package com.lorvidex.micoach.feed;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FeedNewsletterRecyclerItemHolder extends BaseRecyclerViewHolder {

    private View pressEffectView;

    public FeedNewsletterRecyclerItemHolder(View itemView) {
        super(itemView);

        // findViewById returns null if the layout lacks this id, and the next line would then
        // throw.
        pressEffectView = itemView.findViewById(R.id.press_effect_layer_view);

        // Apply press effect
        int pressEffectColor = UIHelper.getColor(pressEffectView.getContext(), R.color.white_ripple_color);
        RippleHelper.applyRippleSimple(pressEffectColor, pressEffectView);
    }

    public View getPressEffectView() {
        return pressEffectView;
    }

    public static class Creator implements RecyclerViewItemHolderCreator<FeedNewsletterRecyclerItemHolder> {

        @Override
        public FeedNewsletterRecyclerItemHolder create(ViewGroup parent) {
            return new FeedNewsletterRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.feed_newsletter_item));
        }

    }

}
