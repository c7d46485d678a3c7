/*
 * Holds the views shared by the text-and-image insight rows: a title, a description, and an
 * InsightTextImageView that carries an icon and a value. InsightDetailsTextImageItem binds these
 * views for its subclasses. The distance and duration rows therefore share this holder and the
 * insight_details_item_with_text_image layout, and differ only in icon and description margin.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class InsightDetailsItemWithTextImageHolder extends BaseRecyclerViewHolder {

    private TextView title;
    private TextView description;
    private InsightTextImageView insightTextImageView;

    public InsightDetailsItemWithTextImageHolder(View itemView)
    {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        // The binder casts this view's layout params to MarginLayoutParams, so its parent in the
        // layout must supply margin-capable params.
        description = (TextView) itemView.findViewById(R.id.insight_details_item_description);
        insightTextImageView = (InsightTextImageView) itemView.findViewById(R.id.text_image);
    }

    public TextView getTitle()
    {
        return title;
    }

    public TextView getDescription()
    {
        return description;
    }

    public InsightTextImageView getInsightTextImageView()
    {
        return insightTextImageView;
    }

    public static class Creator implements RecyclerViewItemHolderCreator<InsightDetailsItemWithTextImageHolder>
    {

        @Override
        public InsightDetailsItemWithTextImageHolder create(ViewGroup parent)
        {
            return new InsightDetailsItemWithTextImageHolder(UIUtils.inflateView(parent, R.layout.insight_details_item_with_text_image));
        }
    }
}
