/*
 * Holds the title and description views of a header row, found once when the holder is built. Its
 * Creator inflates insight_details_header_item under the parent, and
 * InsightDetailsHeaderInsightRecyclerItem sets the text through the getters.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class InsightDetailsHeaderInsightRecyclerItemHolder extends BaseRecyclerViewHolder {

    private TextView tvTitle;
    private TextView tvDescription;

    public InsightDetailsHeaderInsightRecyclerItemHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.title);
        // The description is looked up under the subtitle id, the same id the calories and chart
        // holders use for their second line of text.
        tvDescription = (TextView) itemView.findViewById(R.id.subtitle);
    }

    public TextView getTitle()
    {
        return tvTitle;
    }

    public TextView getDescription() { return tvDescription; }

    public static class Creator implements RecyclerViewItemHolderCreator<InsightDetailsHeaderInsightRecyclerItemHolder>
    {

        @Override
        public InsightDetailsHeaderInsightRecyclerItemHolder create(ViewGroup parent)
        {
            return new InsightDetailsHeaderInsightRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.insight_details_header_item));
        }
    }
}
