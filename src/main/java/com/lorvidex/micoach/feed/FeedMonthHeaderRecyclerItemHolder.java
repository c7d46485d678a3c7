/*
 * View holder for a month heading row whose inflated root view is itself the TextView that
 * receives the text, so no child lookup is needed.
 */
package com.lorvidex.micoach.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FeedMonthHeaderRecyclerItemHolder extends BaseRecyclerViewHolder
{
    private TextView textViewMonth;

    public FeedMonthHeaderRecyclerItemHolder(View itemView)
    {
        super(itemView);
        // The cast requires feed_month_header to have a TextView as its root. Any other root
        // throws ClassCastException when Creator builds the holder.
        this.textViewMonth = (TextView) itemView;
    }

    public TextView getTextViewMonth()
    {
        return textViewMonth;
    }

    public static class Creator implements RecyclerViewItemHolderCreator<FeedMonthHeaderRecyclerItemHolder>
    {
        @Override
        public FeedMonthHeaderRecyclerItemHolder create(ViewGroup parent)
        {
            return new FeedMonthHeaderRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.feed_month_header));
        }
    }
}
