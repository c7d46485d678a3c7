/*
 * Stores the Insight that an insight details row renders and exposes it to subclasses for binding.
 * It is set once in the constructor, and the constructor does not check it for null.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public abstract class InsightsDetailsBaseRecyclerViewItem extends BaseRecyclerViewItem {
    private Insight insight;

    public InsightsDetailsBaseRecyclerViewItem(Insight insight)
    {
        this.insight = insight;
    }

    protected Insight getInsight()
    {
        return insight;
    }
}
