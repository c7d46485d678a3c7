/*
 * Callback for a settings row click, given the clicked item and the numeric ID it was built with.
 */
package com.lorvidex.micoach.ui.settings;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public interface SettingsItemClickListener {

    void onItemClick(BaseRecyclerViewItem item, int id);

}
