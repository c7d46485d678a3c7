/*
 * Row view holder for the one-line list item layout. It looks up the item_title text view once, at
 * construction. Its setters write straight to that view, and its Creator inflates the layout for
 * the recycler adapter.
 */
package com.lorvidex.micoach.ui.settings.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class SettingsItemHolder extends BaseRecyclerViewHolder {

    public TextView settingsItem;

    public SettingsItemHolder(View itemView) {
        super(itemView);
        settingsItem = (TextView) itemView.findViewById(R.id.item_title);
    }

    public void setSettingName(String name) {
        settingsItem.setText(name);
    }

    /**
     * The value is handed as is to TextView.setTextColor(int), which reads it as a color value,
     * not as a resource id.
     */
    public void setTextColor(int colorResId) {
        settingsItem.setTextColor(colorResId);
    }

    /**
     * Creator for creating a view holder for a {@link com.lorvidex.micoach.ui.settings.recycler.SettingsItemHolder}
     */
    public static class Creator implements RecyclerViewItemHolderCreator<SettingsItemHolder> {

        @Override
        public SettingsItemHolder create(ViewGroup parent) {
            // Inflates the layout into the given parent; the holder constructor then finds
            // item_title in it.
            return new SettingsItemHolder(UIUtils.inflateView(parent, R.layout.old_one_line_list_item));
        }
    }
}
