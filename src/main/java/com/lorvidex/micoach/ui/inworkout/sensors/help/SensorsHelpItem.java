/*
 * Describes one help row for the recycler renderer: it keeps a title, a description and a drawable
 * resource id, hands them to its holder on bind, and supplies the creator for that holder.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.help;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class SensorsHelpItem extends BaseRecyclerViewItem
{
    private String title;
    private String description;
    private int image;

    public SensorsHelpItem( String title, String description, int image)
    {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    /**
     * The cast only succeeds when the holder is a SensorsHelpItemHolder, such as one built by the
     * creator from getViewHolderCreator.
     */
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
    {
        ((SensorsHelpItemHolder) holder).setData( title, description, image );
    }

    @Override
    public RecyclerViewItemHolderCreator< ? extends RecyclerView.ViewHolder > getViewHolderCreator()
    {
        return new SensorsHelpItemHolder.Creator();
    }

}
