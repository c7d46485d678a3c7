package com.lorvidex.micoach.ui.settings.items;

import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class SettingsDescriptionItem extends BaseRecyclerViewItem {
    /**
     * Sentinel for "no color given", passed by the one-argument constructor.
     */
    private static final int NO_RES_ID = 0;

    @StringRes private final int descriptionRes;
    @ColorInt private final int textColor;

    public SettingsDescriptionItem(@StringRes int descriptionRes) {
        this(descriptionRes, NO_RES_ID);
    }

    public SettingsDescriptionItem(@StringRes int descriptionRes, @ColorInt int textColor) {
        this.descriptionRes = descriptionRes;
        this.textColor = textColor;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final DescriptionHolder holder = (DescriptionHolder) holder1;

        holder.description.setText(descriptionRes);
        // Because 0 is the sentinel, a color int of 0 (fully transparent) cannot be requested and
        // falls back to R.color.black, resolved through the application instance. Setting the
        // color on every bind also replaces a color left on a recycled holder.
        holder.description.setTextColor(textColor != NO_RES_ID ? textColor :
                UIHelper.getColor(OurApplication.getInstance(), R.color.black));
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // Each call builds a new creator that inflates settings_description_item into the given
        // parent.
        return new RecyclerViewItemHolderCreator<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder create(ViewGroup parent) {
                return new DescriptionHolder(UIUtils.inflateView(parent, R.layout.settings_description_item));
            }
        };
    }

    private static final class DescriptionHolder extends BaseRecyclerViewHolder {
        AdidasNewTextView description;

        DescriptionHolder(View itemView) {
            super(itemView);
            description = (AdidasNewTextView) itemView.findViewById(R.id.settings_description_text);
        }
    }
}
