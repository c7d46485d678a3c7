/*
 * View holder for the shoes action layout. It looks up the circular image, title, ellipsizing
 * subtitle and overlay image once and exposes them through getters, so an item can fill them on
 * bind. The nested Creator inflates shoes_action_item and wraps it.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.CustomEllipsizeTextView;
import com.lorvidex.micoach.ui.components.views.StrokeCircleImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class ShoesActionItemRecyclerItemHolder extends BaseRecyclerViewHolder
{
    private StrokeCircleImageView circleImageView;
    private TextView title;
    private CustomEllipsizeTextView subTitle;
    private ImageView overlayImage;

    public ShoesActionItemRecyclerItemHolder(View itemView)
    {
        super(itemView);
        // The casts require the layout's ids to carry these view types; a mismatch throws
        // ClassCastException as soon as the holder is built.
        circleImageView = (StrokeCircleImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        subTitle = (CustomEllipsizeTextView) itemView.findViewById(R.id.subtitle);
        overlayImage = (ImageView) itemView.findViewById(R.id.overlay_image);
    }

    public StrokeCircleImageView getCircleImageView()
    {
        return circleImageView;
    }

    public TextView getTitle()
    {
        return title;
    }

    public CustomEllipsizeTextView getSubTitle()
    {
        return subTitle;
    }

    public ImageView getOverlayImage()
    {
        return overlayImage;
    }

    public static class Creator implements RecyclerViewItemHolderCreator<ShoesActionItemRecyclerItemHolder>
    {
        @Override
        public ShoesActionItemRecyclerItemHolder create(ViewGroup parent)
        {
            // Each call inflates a new shoes_action_item view into the parent's layout parameters
            // and returns a new holder for it.
            return new ShoesActionItemRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.shoes_action_item));
        }
    }
}
