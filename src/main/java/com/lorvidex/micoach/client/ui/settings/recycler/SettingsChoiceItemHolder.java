/*
 * View holder for a single-choice settings row: a text label, a check mark and an optional
 * separator, all looked up once when the holder is built. The item's bind step calls its setters
 * to show the text, the checked state and the separator. The nested Creator inflates
 * choice_recycler_item, which must contain the three ids used here.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class SettingsChoiceItemHolder extends BaseRecyclerViewHolder {

    private ImageView checkedMark;
    private TextView textView;
    private View separator;

    public SettingsChoiceItemHolder(View itemView) {
        super(itemView);
        this.checkedMark = (ImageView) itemView.findViewById(R.id.checked_state_image);
        this.textView = (TextView) itemView.findViewById(R.id.item_text);
        this.separator = itemView.findViewById(R.id.separator);
        addGreyRipplePressEffect();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(@StringRes int res) {
        textView.setText(res);
    }

    public void setChecked(boolean checked) {
        // GONE rather than INVISIBLE, so an unchecked row leaves no empty space where the mark
        // would be.
        checkedMark.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    public void showSeparator(boolean show){
        separator.setVisibility(show? View.VISIBLE : View.GONE);
    }

    public void resetTextSize() {
        // getDimensionPixelSize already returns pixels scaled for the screen, so the size is
        // applied with COMPLEX_UNIT_PX to avoid scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.activity_tracker_text_size_small));
    }



    public static class Creator implements RecyclerViewItemHolderCreator<SettingsChoiceItemHolder> {

        @Override
        public SettingsChoiceItemHolder create(ViewGroup parent) {
            return new SettingsChoiceItemHolder(UIUtils.inflateView(parent, R.layout.choice_recycler_item));
        }
    }

}
