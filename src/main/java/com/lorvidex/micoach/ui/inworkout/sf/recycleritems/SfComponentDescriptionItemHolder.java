package com.lorvidex.micoach.ui.inworkout.sf.recycleritems;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Recycler view holder with description of SF workout component object description screen.
 */
public class SfComponentDescriptionItemHolder extends BaseRecyclerViewHolder {
    private TextView tvTitle;
    private TextView tvReps;
    private TextView tvCircuitCount;
    private ImageView ivCircuit;
    private ViewGroup titleHolder;
    private View separator;

    /**
     * Instantiates a new sF component description item holder.
     * 
     * @param v
     *            the item view
     */
    public SfComponentDescriptionItemHolder(View v) {
        super(v);
        // All ids come from sf_component_item_layout, which the creator inflates.
        tvTitle = (TextView) v.findViewById(R.id.tv_component_name);
        tvReps = (TextView) v.findViewById(R.id.tv_reps);
        tvCircuitCount = (TextView) v.findViewById(R.id.tv_circuit_count);
        ivCircuit = (ImageView) v.findViewById(R.id.circuit_image);
        titleHolder = (ViewGroup) v.findViewById(R.id.title_holder);
        separator = v.findViewById(R.id.item_separator);
    }

    /**
     * Sets the title.
     * 
     * @param title
     *            the new title
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Sets the reps string.
     * 
     * @param repsString
     *            the new reps string
     */
    public void setRepsString(String repsString) {
        tvReps.setText(repsString);
    }

    /**
     * Sets the number of circuits.
     * 
     * @param numberOfCircuits
     *            the new number of circuits
     */
    public void setNumberOfCircuits(String numberOfCircuits) {

        // Null or empty hides both the icon and the count. A non-empty value sets the text
        // and shows both.
        if (!TextUtils.isEmpty(numberOfCircuits)) {
            tvCircuitCount.setText(numberOfCircuits);
            ivCircuit.setVisibility(View.VISIBLE);
            tvCircuitCount.setVisibility(View.VISIBLE);
        } else {
            ivCircuit.setVisibility(View.GONE);
            tvCircuitCount.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the top margin.
     * 
     * @param topMargin
     *            the new top margin
     */
    public void setTopMargin(int topMargin) {
        // The title holder's parent must supply MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleHolder.getLayoutParams();
        // Edits the existing params in place rather than assigning new ones.
        layoutParams.topMargin = topMargin;
    }

    /**
     * Show separator.
     * 
     * @param showSeparator
     *            the show separator
     */
    public void showSeparator(boolean showSeparator) {
        // GONE, not INVISIBLE, so a hidden separator takes no space.
        separator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
    }

    /**
     * Creator to build sf component description item holder.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<SfComponentDescriptionItemHolder> {
        @Override
        public SfComponentDescriptionItemHolder create(ViewGroup parent) {
            return new SfComponentDescriptionItemHolder(UIUtils.inflateView(parent, R.layout.sf_component_item_layout));
        }
    }
}
