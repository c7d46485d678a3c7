/*
 * Abstract base for sensor option rows: a name, an optional warning text and a switch, plus an
 * enabled flag that dims the name and locks the switch. Subclasses supply only the view holder
 * creator, while binding and switch handling live here. Switch changes and taps on the warning are
 * both reported to one listener with the row's id. The setters change only stored fields, so
 * callers must bind again to see them.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public abstract class OptionSensorItem extends BaseRecyclerViewItem implements CompoundButton.OnCheckedChangeListener {

    private String optionName;
    private String optionWarning;
    private int id;
    private boolean checked;
    private boolean enabled;
    private OnOptionSensorItemListener listener;


    public OptionSensorItem(OnOptionSensorItemListener onOptionSensorItemListener, String optionName, String optionWarning, int id, boolean checked, boolean enabled) {
        this.listener = onOptionSensorItemListener;
        this.optionName = optionName;
        this.optionWarning = optionWarning;
        this.id = id;
        this.checked = checked;
        this.enabled = enabled;
    }


    public String getOptionWarning() {
        return optionWarning;
    }


    public void setOptionWarning(String optionWarning) {
        this.optionWarning = optionWarning;
    }


    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }


    public boolean isChecked() {
        return checked;
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public boolean isEnabled() {
        return enabled;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OptionSensorItemHolder viewHolder = (OptionSensorItemHolder) holder;
        Context context = viewHolder.getContext();

        viewHolder.tvOptionName.setText(optionName);
        // Disabled rows draw the name in the black_25transparent colour instead of the primary
        // light-theme text colour.
        int primaryTextColorResId = enabled ? R.color.primary_text_material_light : R.color.black_25transparent;
        viewHolder.tvOptionName.setTextColor(UIHelper.getColor(context, primaryTextColorResId));

        // The warning is shown only when TextUtils.isEmpty reports it as non-empty. Its click
        // handler is attached either way and reads getId() at click time, so an id changed after
        // binding is the one reported.
        UIHelper.setViewVisibility(viewHolder.tvOptionWarning, !TextUtils.isEmpty(optionWarning));
        viewHolder.tvOptionWarning.setText(optionWarning);
        viewHolder.tvOptionWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWarningClicked(getId());
                }
            }
        });

        // The listener is detached before setChecked, so restoring the stored value on a recycled
        // switch does not call onCheckedChanged and notify the listener.
        viewHolder.adidasSwitchButton.setOnCheckedChangeListener(null);
        viewHolder.adidasSwitchButton.setChecked(checked);
        viewHolder.adidasSwitchButton.setOnCheckedChangeListener(this);
        viewHolder.adidasSwitchButton.setEnabled(isEnabled());

        // Row taps toggle the switch only when the row is enabled. For a disabled row the click
        // listener is cleared, so a recycled holder cannot keep a previous item's toggle handler.
        if (isEnabled()) {
            viewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.adidasSwitchButton.toggle();
                }
            });
        } else {
            viewHolder.setOnClickListener(null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.checked = isChecked;

        if (listener != null) {
            listener.onOptionSensorItemCheckedChanged(getId(), isChecked);
        }
    }


    /**
     * Both callbacks receive the row id. The item skips them when no listener was given.
     */
    public interface OnOptionSensorItemListener {
        public void onOptionSensorItemCheckedChanged(int id, boolean isChecked);

        public void onWarningClicked(int id);
    }
}
