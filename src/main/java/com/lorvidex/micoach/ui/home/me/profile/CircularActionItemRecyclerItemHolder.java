/*
 * Holds the views of the circular_action_item layout, each looked up once by id in the
 * constructor. Creator inflates that layout into the given parent and wraps the result.
 * getRootView returns the inner main_view rather than the whole item view, so ActionRecyclerItem's
 * click listener and ripple background land on that layout. setItemVisibility shows or hides the
 * same view.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.views.StrokeCircleImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class CircularActionItemRecyclerItemHolder extends BaseRecyclerViewHolder {

    public static class Creator implements RecyclerViewItemHolderCreator<CircularActionItemRecyclerItemHolder> {

        @Override
        public CircularActionItemRecyclerItemHolder create(ViewGroup parent) {
            return new CircularActionItemRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.circular_action_item));
        }
    }

    private StrokeCircleImageView circleImageView;
    private TextView title;
    private TextView subTitle;
    private ImageView overlayImage;
    private ImageView arrowImage;
    private RelativeLayout mainView;

    public CircularActionItemRecyclerItemHolder(View itemView) {
        super(itemView);
        // Each cast assumes the view with that id has that type; a mismatched layout throws
        // ClassCastException here, when the holder is built.
        circleImageView = (StrokeCircleImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        subTitle = (TextView) itemView.findViewById(R.id.subtitle);
        overlayImage = (ImageView) itemView.findViewById(R.id.overlay_image);
        arrowImage = (ImageView) itemView.findViewById(R.id.ic_arrow_right);
        mainView = (RelativeLayout) itemView.findViewById(R.id.main_view);
    }

    public StrokeCircleImageView getCircleImageView() {
        return circleImageView;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getSubTitle() {
        return subTitle;
    }

    public ImageView getOverlayImage() {
        return overlayImage;
    }

    public ImageView getArrowImage() {
        return arrowImage;
    }

    @Override
    public View getRootView() {
        return mainView;
    }

    /**
     * Only main_view is toggled through UIHelper, so the outer item view itself stays as it is.
     */
    public void setItemVisibility(boolean isVisible) {
        UIHelper.setViewVisibility(mainView, isVisible);
    }
}
