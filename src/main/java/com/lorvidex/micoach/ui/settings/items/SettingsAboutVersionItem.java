/*
 * List item that shows a fixed version string. Its creator inflates the about info layout into an
 * AboutVersionHolder, and binding writes the string into the settings_about_version text view.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class SettingsAboutVersionItem extends BaseRecyclerViewItem {

    /**
     * Final and set once in the constructor, so each bind shows the same text.
     */
    private final String version;

    public SettingsAboutVersionItem(final String version) {
        this.version = version;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the creator below having built this holder; the creator is typed as a
        // plain ViewHolder creator, so the compiler does not check this.
        AboutVersionHolder aboutVersionHolder = (AboutVersionHolder) holder;
        aboutVersionHolder.versionText.setText(version);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new RecyclerViewItemHolderCreator<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder create(ViewGroup parent) {
                return new AboutVersionHolder(UIUtils.inflateView(parent, R.layout.about_adidas_info_item));
            }
        };
    }

    private class AboutVersionHolder extends BaseRecyclerViewHolder {

        AdidasNewTextView versionText;

        AboutVersionHolder(View v) {
            super(v);
            // The text view is found once per holder and reused across binds.
            versionText = (AdidasNewTextView) v.findViewById(R.id.settings_about_version);
        }
    }

}
