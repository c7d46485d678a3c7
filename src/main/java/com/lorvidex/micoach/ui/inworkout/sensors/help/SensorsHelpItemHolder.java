/*
 * Binds one help row: the constructor looks up the image, title and description views once in the
 * inflated row, and setData fills them from an item's values. The nested Creator inflates the
 * sensors_help_item layout under the given parent and wraps it in a new holder.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.help;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class SensorsHelpItemHolder extends BaseRecyclerViewHolder
{
    private AdidasImageView imageView;
    private AdidasNewTextView titleText;
    private AdidasNewTextView descriptionText;

    public SensorsHelpItemHolder( View itemView )
    {
        super( itemView );
        // These casts require the row layout to declare views with these ids as these custom view
        // types.
        imageView = (AdidasImageView) itemView.findViewById( R.id.sensors_help_item_image );
        titleText = (AdidasNewTextView) itemView.findViewById( R.id.sensors_help_item_title );
        descriptionText = (AdidasNewTextView)itemView.findViewById( R.id.sensors_help_item_description );
    }

    public void setData( String title, String description, int image )
    {
        titleText.setText( title );
        descriptionText.setText( description );
        // image must be a drawable resource id; the help fragments pass R.drawable values.
        imageView.setImageResource( image );
    }


    /**
     * Returns a fresh holder on each call to create, with the row inflated against the parent
     * viewGroup.
     */
    public static class Creator implements RecyclerViewItemHolderCreator< SensorsHelpItemHolder >
    {
        @Override
        public SensorsHelpItemHolder create( ViewGroup viewGroup )
        {
            return new SensorsHelpItemHolder( UIUtils.inflateView( viewGroup, R.layout.sensors_help_item) );
        }
    }
}
