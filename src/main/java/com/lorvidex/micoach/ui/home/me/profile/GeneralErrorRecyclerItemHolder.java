/*
 * View holder for the error row: the creator inflates the error item layout into the parent, and
 * the constructor looks up its text view once, which the item then fills on every bind.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class GeneralErrorRecyclerItemHolder extends BaseRecyclerViewHolder{

    private TextView tvError;

    public GeneralErrorRecyclerItemHolder(View itemView) {
        super(itemView);
        // Stays null if the inflated layout has no view with this id.
        tvError = (TextView) itemView.findViewById(R.id.tv_error);
    }

    public TextView getTvError() {
        return tvError;
    }

    public static class Creator implements RecyclerViewItemHolderCreator<GeneralErrorRecyclerItemHolder> {

        @Override
        public GeneralErrorRecyclerItemHolder create(ViewGroup parent) {
            return new GeneralErrorRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.general_error_item));
        }
    }
}
