/*
 * Holds the text view of a month header row in the activity history list. Its nested Creator
 * inflates the header layout when the list adapter needs a new holder of this kind, and
 * ActivityItem writes the month label into the text view.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class ActivityHistoryListSectionViewHolder extends BaseRecyclerViewHolder
{
    private final TextView text;

    public ActivityHistoryListSectionViewHolder(View view)
    {
        super(view);
        // The header layout must contain this id, or the text stays null and binding a header row
        // fails.
        text = (TextView) view.findViewById(R.id.activity_history_section_text);
    }

    public TextView getText()
    {
        return text;
    }

    public static class Creator implements RecyclerViewItemHolderCreator<ActivityHistoryListSectionViewHolder>
    {
        public Creator()
        {
            super();
        }

        @Override
        public ActivityHistoryListSectionViewHolder create(ViewGroup parent)
        {
            return new ActivityHistoryListSectionViewHolder(UIUtils.inflateView(parent, R.layout.activity_history_section));
        }
    }
}
