/*
 * A one-line row that reports taps to a SettingsItemClickListener along with a caller-chosen id,
 * and lets the caller color the divider. The shorter constructors chain down to the six-argument
 * form, filling in NO_RES_ID for the icon, the text color and the divider color.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.settings.SettingsItemClickListener;

public class SettingsSimpleOneLineItem extends SettingsOneLineItem {
    private final int id;
    private final SettingsItemClickListener listener;
    /**
     * A value of 0 selects the default separator color during binding.
     */
    @ColorRes private final int dividerColorRes;

    public SettingsSimpleOneLineItem(String title, int id, SettingsItemClickListener listener) {
        this(title, NO_RES_ID, id, listener);
    }

    public SettingsSimpleOneLineItem(String title, @DrawableRes int leftImageRes, int id, SettingsItemClickListener listener) {
        this(title, leftImageRes, NO_RES_ID, id, listener);
    }

    public SettingsSimpleOneLineItem(String title, @DrawableRes int leftImageRes, @ColorRes int dividerColorRes, int id, SettingsItemClickListener listener) {
        // Passes NO_RES_ID as the text color, so the title keeps the layout's default colors and
        // the grey ripple.
        this(title, leftImageRes, NO_RES_ID, dividerColorRes, id, listener);
    }

    public SettingsSimpleOneLineItem(String title, @DrawableRes int leftImageRes, @ColorInt int textColorRes, @ColorRes int dividerColorRes, int id, SettingsItemClickListener listener) {
        super(title, leftImageRes, textColorRes);
        this.dividerColorRes = dividerColorRes;
        this.id = id;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        super.onBindViewHolder(holder1, position);

        final OneLineItemHolder holder = (OneLineItemHolder) holder1;
        // The divider is set on every bind so a recycled holder does not keep another row's color;
        // for example, dividerColorRes 0 resolves to R.color.settings_separator_color.
        holder.divider.setBackgroundResource(dividerColorRes != NO_RES_ID ? dividerColorRes : R.color.settings_separator_color);
    }

    @Override
    public void onClick(View v) {
        // With a null listener a tap does nothing; the id lets one listener tell rows apart.
        if (listener != null) {
            listener.onItemClick(this, id);
        }
    }
}
