/*
 * Binds one achievement in the switcher. The base class draws the circle image, the stroke and the
 * margins, and this item adds a date label under the image that shows only at the selected
 * position. The date uses the locale handed in by the switcher and is formatted in UTC.
 */
package com.lorvidex.micoach.ui.switcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.ui.components.views.StrokeCircleImageView;
import com.lorvidex.micoach.ui.home.achievements.ProfileAchievementsItem;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

import java.util.Locale;
import java.util.TimeZone;

public class AchievementCircleItem extends CircleRecyclerItem<ProfileAchievementsItem> {

    /**
     * Locale passed to DateUtils.formatDate for the date label; it is fixed for the item at
     * construction.
     */
    private Locale locale;

    public AchievementCircleItem(Locale locale, ProfileAchievementsItem item, String imageUrl,
                                 CircleImageSwitcher.PositionStateHolder positionStateHolder,
                                 CircleImageSwitcher.OnClickListener<ProfileAchievementsItem> clickListener) {
        super(item, imageUrl, positionStateHolder, clickListener);
        this.locale = locale;
    }

    /**
     * Supplies holders from the achievement layout, which has a date text view beside the circle
     * image, instead of the base item's image-only layout.
     */
    private static class HolderCreator implements RecyclerViewItemHolderCreator<CircleItemHolderHolder> {
        @Override
        public CircleItemHolderHolder create(ViewGroup parent) {
            return new CircleItemHolderHolder(UIUtils.inflateView(parent, R.layout.achievement_item_switcher));
        }
    }

    private static class CircleItemHolderHolder extends BaseRecyclerViewHolder implements CircleItemHolderCommonHolder {

        StrokeCircleImageView strokeCircleImageView;
        TextView textView;

        public CircleItemHolderHolder(View itemView) {
            super(itemView);
            strokeCircleImageView = (StrokeCircleImageView) itemView.findViewById(R.id.circle_item_image_view);
            textView = (TextView) itemView.findViewById(R.id.tvDate);
        }

        @Override
        public StrokeCircleImageView getStrokeCircleImageView() {
            return strokeCircleImageView;
        }

        @Override
        public TextView getTextView() {
            return textView;
        }
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new HolderCreator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        // Both casts hold because the creator above only makes CircleItemHolderHolder, which is a
        // BaseRecyclerViewHolder and also implements the common holder interface.
        CircleItemHolderCommonHolder holderCommon = (CircleItemHolderCommonHolder) viewHolder;
        BaseRecyclerViewHolder baseRecyclerViewHolder = ((BaseRecyclerViewHolder) viewHolder);
        TextView tvDate = holderCommon.getTextView();

        // The date is set again on every bind because a recycled holder may still show another
        // item's date.
        tvDate.setText(DateUtils.formatDate(baseRecyclerViewHolder.getContext(), item.getWorkoutDate(), locale, false, TimeZone.getTimeZone("UTC")));
        final boolean isSelected = isSelected(position);
        tvDate.setSelected(isSelected);
        // INVISIBLE rather than GONE keeps the label's space, so every item keeps the same height
        // whether or not it is selected. After a click the switcher rebinds the old and the new
        // position, which moves the visible label.
        tvDate.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }
}
