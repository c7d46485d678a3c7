package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row of the older settings lists. The row inflates m_ViewResourceID and fills it in updateView;
 * clicks are handed to OnClick by the screen.
 */
public abstract class ListItem {

    /**
     * Read by the list adapters to enable or disable the row.
     */
    public boolean isEnabled;

    protected int m_ViewResourceID;

    /**
     * Whether the separator bar under the row is shown.
     */
    public boolean m_showSepBar;

    public ListItem(boolean enabled) {
        this.isEnabled = enabled;
    }

    /**
     * Inflates the row's layout and fills it.
     */
    public View getView(ViewGroup parent) {
        View v = inflateView(parent);
        updateView(v);
        return v;
    }

    /**
     * Inflates the row's layout, enabled as the item is.
     */
    protected View inflateView(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(m_ViewResourceID, parent, false);
        v.setEnabled(isEnabled);
        return v;
    }

    /**
     * Fills a row view with this item's data.
     */
    public void updateView(View v) {
    }

    public void OnClick(View v) {
    }

    /**
     * Shows the row as selected.
     */
    public void setSelectedBackgroundResources() {
    }

    /**
     * Re-reads the value the row shows.
     */
    public void updateValue() {
    }

    public boolean isSectionHeaderType() {
        return false;
    }
}
