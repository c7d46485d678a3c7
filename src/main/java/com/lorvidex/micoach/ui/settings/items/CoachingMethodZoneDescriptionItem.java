/*
 * List item for one coaching zone, showing a filled circle in a given color with a title, a values
 * line and a description. A static Creator inflates coaching_method_zone_desc_item into a holder
 * that looks up all four views once. onBindViewHolder copies the four stored values into those
 * views each time the row is bound.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.common.views.StrokeCircleView;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class CoachingMethodZoneDescriptionItem extends BaseRecyclerViewItem {

    private int circleColor;

    private String titleText;

    private String valuesText;

    private String descriptionText;

    /**
     * The fields are set only here and never changed afterwards, so every bind of this item shows
     * the same content.
     */
    public CoachingMethodZoneDescriptionItem(int circleColor, String titleText, String valuesText, String descriptionText) {

        this.circleColor = circleColor;
        this.titleText = titleText;
        this.valuesText = valuesText;
        this.descriptionText = descriptionText;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // Each call returns a new creator, but the creator holds no state, so every instance
        // inflates the same layout.
        return new Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the holder having been built by Creator; a holder from another item
        // type would throw ClassCastException.
        CoachingMethodZoneDescriptionHolder zoneDescriptionHolder = (CoachingMethodZoneDescriptionHolder) holder;
        zoneDescriptionHolder.circleView.setFillColor(circleColor);
        zoneDescriptionHolder.titleTextView.setText(titleText);
        zoneDescriptionHolder.valuesTextView.setText(valuesText);
        zoneDescriptionHolder.descriptionTextView.setText(descriptionText);
    }

    /**
     * Static, so it keeps no reference to an item instance.
     */
    private static class Creator implements RecyclerViewItemHolderCreator<CoachingMethodZoneDescriptionHolder> {

        @Override
        public CoachingMethodZoneDescriptionHolder create(ViewGroup parent) {
            return new CoachingMethodZoneDescriptionHolder(UIUtils.inflateView(parent, R.layout.coaching_method_zone_desc_item));
        }
    }

    private static class CoachingMethodZoneDescriptionHolder extends BaseRecyclerViewHolder {

        StrokeCircleView circleView;

        AdidasNewTextView titleTextView;

        AdidasNewTextView valuesTextView;

        AdidasNewTextView descriptionTextView;

        CoachingMethodZoneDescriptionHolder(View v) {
            super(v);
            circleView = (StrokeCircleView) v.findViewById(R.id.coaching_method_zone_circle_view);
            titleTextView = (AdidasNewTextView) v.findViewById(R.id.coaching_method_zone_desc_view_zone_title);
            valuesTextView = (AdidasNewTextView) v.findViewById(R.id.coaching_method_zone_desc_view_values);
            descriptionTextView = (AdidasNewTextView) v.findViewById(R.id.coaching_method_zone_desc_view_desc);
        }
    }

}
