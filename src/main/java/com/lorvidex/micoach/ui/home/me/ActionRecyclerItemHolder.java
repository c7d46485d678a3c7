/*
 * A recycler view holder for an action row with an image, a title and a subtitle. The three views
 * are looked up once in the constructor and exposed through getters. The nested Creator inflates
 * the row layout into the given parent and wraps it in a new holder.
 */
package com.lorvidex.micoach.ui.home.me;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class ActionRecyclerItemHolder extends BaseRecyclerViewHolder {

    private AdidasImageView imageView;
    private TextView title;
    private TextView subTitle;

    public ActionRecyclerItemHolder(View itemView) {
        super(itemView);
        // The casts throw ClassCastException if the layout ids refer to other view types.
        imageView = (AdidasImageView)itemView.findViewById(R.id.image);
        title = (TextView)itemView.findViewById(R.id.title);
        subTitle= (TextView)itemView.findViewById(R.id.subtitle);
    }

    public AdidasImageView getImageView() {
        return imageView;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getSubTitle() {
        return subTitle;
    }

    public static class Creator implements RecyclerViewItemHolderCreator<ActionRecyclerItemHolder> {

        @Override
        public ActionRecyclerItemHolder create(ViewGroup parent) {
            // Inflates normal_action_item, so the holder's ids must exist in that layout.
            return new ActionRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.normal_action_item));
        }

    }

}
