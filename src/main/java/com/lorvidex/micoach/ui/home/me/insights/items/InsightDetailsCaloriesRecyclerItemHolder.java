/*
 * Holds the title, subtitle, value and icon views of one calories row, so binding reads fields
 * instead of searching the view tree each time. The views are looked up once in the constructor.
 * The nested Creator inflates insight_details_calories_item under the parent and wraps it in this
 * holder, and InsightDetailsCaloriesRecyclerItem fills the views through the getters.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class InsightDetailsCaloriesRecyclerItemHolder extends BaseRecyclerViewHolder {

    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvValue;
    private ImageView icon;

    public InsightDetailsCaloriesRecyclerItemHolder(View itemView)
    {
        super(itemView);
        // findViewById returns null for an id the inflated layout lacks, and the getter would then
        // hand that null to the binder.
        tvTitle = (TextView) itemView.findViewById(R.id.title);
        tvSubtitle = (TextView) itemView.findViewById(R.id.subtitle);
        tvValue = (TextView) itemView.findViewById(R.id.insight_details_value);
        icon = (ImageView) itemView.findViewById(R.id.icon);
    }


    public TextView getTitle()
    {
        return tvTitle;
    }

    public TextView getSubtitle()
    {
        return tvSubtitle;
    }

    public TextView getValue()
    {
        return tvValue;
    }

    public ImageView getIcon()
    {
        return icon;
    }

    public static class Creator implements RecyclerViewItemHolderCreator<InsightDetailsCaloriesRecyclerItemHolder>
    {

        @Override
        public InsightDetailsCaloriesRecyclerItemHolder create(ViewGroup parent)
        {
            // Each call inflates a fresh view, and the creator keeps no state between calls, so
            // any instance serves equally.
            return new InsightDetailsCaloriesRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.insight_details_calories_item));
        }
    }
}
