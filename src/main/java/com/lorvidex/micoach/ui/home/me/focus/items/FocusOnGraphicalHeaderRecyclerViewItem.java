/*
 * Renders a header row of four zone images and highlights the one that matches the focused zone of
 * the held FocusData. Each bind first dims and shrinks all four images. Then, if the focused zone
 * maps to an image, it restores that one image to full opacity and size. The nested holder looks
 * up the four ImageViews once, when it is created, and its Creator inflates the
 * focus_grahical_header layout. The FocusData can be swapped through setFocusData, and it is read
 * only during binding.
 */
package com.lorvidex.micoach.ui.home.me.focus.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.focus.FocusData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FocusOnGraphicalHeaderRecyclerViewItem extends BaseRecyclerViewItem
{
    /**
     * Opacity and scale pairs: the focused image is drawn at 1.0 for both, and every other image
     * at 0.5 opacity and 0.625 scale, so a 64 px image shrinks to 40 px when it is not in focus.
     */
    private static final float ALPHA_IN_FOCUS = 1.f;
    private static final float ALPHA_NOT_IN_FOCUS = .5f;
    private static final float SCALE_FACTOR_IN_FOCUS = 1.f;
    private static final float SCALE_FACTOR_NOT_IN_FOCUS = .625f;

    private FocusData focusData;

    public FocusOnGraphicalHeaderRecyclerViewItem(FocusData focusData)
    {
        this.focusData = focusData;
    }

    /**
     * Returns this so calls can be chained; the new data shows on screen only at the next
     * onBindViewHolder, because nothing else reads the field.
     */
    public FocusOnGraphicalHeaderRecyclerViewItem setFocusData(FocusData focusData)
    {
        this.focusData = focusData;
        return this;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new FocusOnGraphicalHeaderRecyclerViewItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FocusOnGraphicalHeaderRecyclerViewItemHolder viewHolder = (FocusOnGraphicalHeaderRecyclerViewItemHolder) holder;
        ImageView energy = viewHolder.imageEnergy;
        ImageView endurance = viewHolder.imageEndurance;
        ImageView strength = viewHolder.imageStrength;
        ImageView power = viewHolder.imagePower;
        // Resetting all four images first is needed because RecyclerView reuses holders, so an
        // image highlighted in an earlier bind would otherwise stay highlighted.
        resetAllImagesToDefaultState(energy, endurance, strength, power);

        // With null data, a null zone or an unmapped zone, all four images stay dimmed; for
        // example, a YELLOW focus leaves the strength image at alpha 1 and scale 1 and the other
        // three at 0.5 and 0.625.
        if (focusData != null)
        {
            ImageView focusedImage = zoneTypeToImageView(focusData.getFocusedZone(), energy, endurance, strength, power);
            if (focusedImage != null)
            {
                focusedImage.setAlpha(ALPHA_IN_FOCUS);
                focusedImage.setScaleX(SCALE_FACTOR_IN_FOCUS);
                focusedImage.setScaleY(SCALE_FACTOR_IN_FOCUS);
            }
        }
    }

    /**
     * Maps BLUE, GREEN, YELLOW and RED to the energy, endurance, strength and power images, and
     * returns null for a null type or any other constant.
     */
    private ImageView zoneTypeToImageView(MiCoachZoneType type, ImageView energy, ImageView endurance, ImageView strength, ImageView power)
    {
        ImageView ret = null;
        if (type != null)
        {
            switch (type)
            {
                case BLUE:
                    ret = energy;
                    break;

                case GREEN:
                    ret = endurance;
                    break;

                case YELLOW:
                    ret = strength;
                    break;

                case RED:
                    ret = power;
                    break;

                default:
                    ret = null;
                    break;
            }
        }
        return ret;
    }

    private void resetAllImagesToDefaultState(ImageView... images)
    {
        for (ImageView imageView: images)
        {
            imageView.setAlpha(ALPHA_NOT_IN_FOCUS);
            imageView.setScaleX(SCALE_FACTOR_NOT_IN_FOCUS);
            imageView.setScaleY(SCALE_FACTOR_NOT_IN_FOCUS);
        }
    }

    private static class FocusOnGraphicalHeaderRecyclerViewItemHolder extends BaseRecyclerViewHolder
    {
        ImageView imageEnergy;
        ImageView imageEndurance;
        ImageView imageStrength;
        ImageView imagePower;

        public FocusOnGraphicalHeaderRecyclerViewItemHolder(View itemView)
        {
            super(itemView);
            imageEnergy = (ImageView) itemView.findViewById(R.id.image_energy);
            imageEndurance = (ImageView) itemView.findViewById(R.id.image_endurance);
            imageStrength = (ImageView) itemView.findViewById(R.id.image_strength);
            imagePower = (ImageView) itemView.findViewById(R.id.image_power);
        }

        private static class Creator implements RecyclerViewItemHolderCreator<FocusOnGraphicalHeaderRecyclerViewItemHolder>
        {
            @Override
            public FocusOnGraphicalHeaderRecyclerViewItemHolder create(ViewGroup parent)
            {
                return new FocusOnGraphicalHeaderRecyclerViewItemHolder(UIUtils.inflateView(parent, R.layout.focus_grahical_header));
            }
        }
    }
}
