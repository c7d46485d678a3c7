package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.ColorRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Holder of a two-line settings row: the title (android:id/text1), the value under it
 * (android:id/text2) and an optional image at the right (android:id/icon1).
 */
public class TwoLineRecyclerItemHolder extends BaseRecyclerViewHolder {

    private final TextView title;
    private final TextView line2;
    private final ImageView image;

    public TwoLineRecyclerItemHolder(View itemView, @ColorRes int pressEffectColorResId) {
        super(itemView);
        title = (TextView) itemView.findViewById(android.R.id.text1);
        line2 = (TextView) itemView.findViewById(android.R.id.text2);
        image = (ImageView) itemView.findViewById(android.R.id.icon1);
        RippleHelper.applyRippleSimple(UIHelper.getColor(getContext(), pressEffectColorResId), itemView);
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getLine2() {
        return line2;
    }

    /**
     * Null when the row's layout has no image.
     */
    public ImageView getImage() {
        return image;
    }

    /**
     * Inflates settings_two_line_item with the grey press effect.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<TwoLineRecyclerItemHolder> {
        @Override
        public TwoLineRecyclerItemHolder create(ViewGroup parent) {
            return new TwoLineRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.settings_two_line_item),
                    R.color.grey_ripple);
        }
    }
}
