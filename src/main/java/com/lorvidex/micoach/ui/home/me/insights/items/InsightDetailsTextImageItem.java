/*
 * A base for insight rows that show a title, a description, and an icon next to a formatted value.
 * onBindViewHolder fills the shared InsightDetailsItemWithTextImageHolder from the stored Insight.
 * It asks the subclass only for the icon drawable and the description's top margin.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public abstract class InsightDetailsTextImageItem extends InsightsDetailsBaseRecyclerViewItem {

    public InsightDetailsTextImageItem(Insight itemThis30Days) {
        super(itemThis30Days);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new InsightDetailsItemWithTextImageHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        InsightDetailsItemWithTextImageHolder itemWithTextImageHolder = (InsightDetailsItemWithTextImageHolder) holder;
        Insight item = getInsight();
        // With a null Insight the holder is left untouched, so a recycled view keeps the text and
        // icon from its previous bind.
        if (item != null) {
            itemWithTextImageHolder.getTitle().setText(item.getInsightName());
            TextView tvDescription = itemWithTextImageHolder.getDescription();
            tvDescription.setText(item.getInsightDescriptionText());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvDescription.getLayoutParams();
            int topMargin = getDescriptionTextTopMargin(itemWithTextImageHolder.getContext());

            // The margin is written, and layout requested, only when the value differs. A reused
            // holder may carry another row's margin, and skipping an unchanged value avoids an
            // extra layout pass.
            if (topMargin != params.topMargin) {
                params.topMargin = topMargin;
                tvDescription.requestLayout();
            }

            itemWithTextImageHolder.getInsightTextImageView().getIcon().setImageResource(getImageResId());
            itemWithTextImageHolder.getInsightTextImageView().getTextView().setText(item.getInsightFormattedValue());
        }

    }

    protected abstract @DrawableRes
    int getImageResId();

    /**
     * Returns a pixel value; it is called on every bind with the holder's context.
     */
    protected abstract int getDescriptionTextTopMargin(Context context);

}
