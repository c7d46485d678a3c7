/*
 * View holder for the button row: it looks up the ripple button once when built and exposes
 * setters that the item's bind step calls for the text and click listener. Its nested Creator
 * inflates settings_accented_button_item, which must hold a view with id settings_ripple_button of
 * type AdidasRippleButton for the lookup and cast to work.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class ButtonRecyclerItemHolder extends BaseRecyclerViewHolder {
    private AdidasRippleButton button;

    public ButtonRecyclerItemHolder(View itemView) {
        super(itemView);
        this.button = (AdidasRippleButton) itemView.findViewById(R.id.settings_ripple_button);
    }


    public void setButtonText(@StringRes int res) {
        this.button.setText(res);
    }

    public void setButtonClickListener(View.OnClickListener onClickListener) {
        this.button.setOnClickListener(onClickListener);
    }

    public static class Creator implements RecyclerViewItemHolderCreator<ButtonRecyclerItemHolder> {

        @Override
        public ButtonRecyclerItemHolder create(ViewGroup parent) {
            return new ButtonRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.settings_accented_button_item));
        }
    }


}
