/*
 * Draws a horizontal step indicator. setItems drops all children and inflates one item per string,
 * sized and offset from the screen width, then styles each as done, selected or pending from
 * selectedItem. setSelectedItem later restyles those same children in place, looking them up by
 * child index, so it depends on setItems having run; while items is null it does nothing and does
 * not even store the index. Steps before the selected one are checked with the accent fill, the
 * selected one keeps the accent fill with its 1-based number, and later ones turn grey with their
 * numbers.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.ui.components.views.CircleCheckBox;
import com.lorvidex.micoach.ui.components.views.ThemeChangeableRectangle;

/**
 * View for indicating current position on page inside of paged control.
 */
public class PageIndicatorView extends RelativeLayout {

    /**
     * Zero-based index of the current step; setItems styles the new children from whatever value
     * this holds.
     */
    private int selectedItem = 0;
    private String[] items;

    /**
     * Colour resource ids from XML attributes; the one-argument constructor skips initAttributes,
     * so there they keep 0.
     */
    private int disabledLineColorId;
    private int disabledTextColorId;
    private int enabledTextColorId;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by raw index within the styleable array, each with a fallback colour
        // resource. recycle hands the TypedArray back to the system and must come after the last
        // read.
        final TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.PageIndicatorView);
        disabledLineColorId = attributesArray.getResourceId(2,
            R.color.planchooser_light_gray_line);
        enabledTextColorId = attributesArray.getResourceId(0,
            R.color.black);
        disabledTextColorId = attributesArray.getResourceId(1,
            R.color.medium_gray);
        attributesArray.recycle();
    }

    /**
     * Add items to view up to already set text items
     */
    private void addViews() {
        // Throws IndexOutOfBoundsException for an empty items array, since index 0 is not below
        // length 0.
        checkIndex(selectedItem, items.length);

        Resources res = getResources();

        int totalWidth = res.getDisplayMetrics().widthPixels;
        // The screen width is split so that the first and last items each get a quarter and the
        // middle items share the remaining half. With 1080 pixels and four items, the quarter is
        // 270, the two middle items get 270 each, and the left margins come out 0, 270, 540 and
        // 810.
        int fourthOfScreenWidth = (totalWidth / 4);

        int restWidth = totalWidth - (fourthOfScreenWidth * 2);
        int betwienItems = items.length - 2;

        // With two items there is no middle item, so betwienWidth is never used as a width and the
        // last item's margin is just one quarter.
        int betwienWidth = restWidth;
        if (betwienItems > 0) {
            betwienWidth = restWidth / betwienItems;
        }

        int i = 0;

        for (String item : items) {
            ViewGroup root = (ViewGroup)LayoutInflater.from(getContext())
                    .inflate(R.layout.planchooser_page_indicator_item, this, false);
            CircleCheckBox stepCircle = (CircleCheckBox)root.findViewById(R.id.stepIndicator);

            // i is 1-based from here on, so i - 1 is the item's index.
            i++;

            ThemeChangeableRectangle rightLine = (ThemeChangeableRectangle)root.findViewById(R.id.rightLineView);
            ThemeChangeableRectangle leftLine = (ThemeChangeableRectangle)root.findViewById(R.id.leftLineView);

            // Inflating with this as parent, but without attaching, gives the root RelativeLayout
            // layout params, which is what lets this cast and the margins work.
            LayoutParams params = (LayoutParams)root.getLayoutParams();

            // A single item takes only this first branch, getting a quarter width with both
            // connecting lines hidden below.
            if (i == 1) { // if first item
                params.width = fourthOfScreenWidth;
            } else if (i == items.length) { // if last item
                params.width = fourthOfScreenWidth;
                params.leftMargin = betwienWidth * betwienItems + fourthOfScreenWidth;
            } else {
                params.width = betwienWidth;
                params.leftMargin = fourthOfScreenWidth + betwienWidth * (i - 2);
            }

            root.setLayoutParams(params);

            TextView titleTextView = (TextView)root.findViewById(R.id.itemTitleTxt);
            titleTextView.setText(item);
            // Items before the selected index count as done and are set checked without a number;
            // the selected and later items show their 1-based number instead.
            boolean checked = i - 1 < selectedItem;

            if (checked) {
                stepCircle.setChecked(true);
                stepCircle.setFillColor(AdidasTheme.accentColor);
                stepCircle.setThemeChangingEnabled(true);
                leftLine.setThemeChangesEnabled(true);
                rightLine.setThemeChangesEnabled(true);
            } else {
                if (selectedItem == i - 1) { // if selected step
                    stepCircle.setFillColor(AdidasTheme.accentColor);
                    stepCircle.setThemeChangingEnabled(true);
                } else {
                    stepCircle.setFillColor(res.getColor(R.color.add_plan_disabled_circle_color));
                    stepCircle.setThemeChangingEnabled(true);
                }
                stepCircle.setText(String.valueOf(i));
                titleTextView.setTextColor(res.getColor(disabledTextColorId));
                rightLine.setFillColorResId(disabledLineColorId);
                leftLine.setFillColorResId(disabledLineColorId);
            }

            // With the first step selected, every item's right line is forced back to the disabled
            // colour with theme changes off.
            if (selectedItem == 0) {
                rightLine.setThemeChangesEnabled(false);
                rightLine.setFillColorResId(disabledLineColorId);
            }

            int visibility = View.VISIBLE;
            if (i == items.length) { // last element
                visibility = View.GONE;
            }

            rightLine.setVisibility(visibility);

            visibility = View.VISIBLE;
            if (i == 1) { // first element
                visibility = View.GONE;
            }

            leftLine.setVisibility(visibility);

            addView(root);
        }
    }

    /**
     * Only the upper bound is checked, so a negative index passes this check.
     */
    private void checkIndex(int selectedItem, int length) {
        boolean isIndexOutOfBounds = (selectedItem >= length);

        if (isIndexOutOfBounds) {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Set selected items in the groups
     * 
     * @param selectedIndex
     *            index of the item to select
     */
    public void setSelectedItem(int selectedIndex) {
        selectedItemChange(selectedIndex);
    }

    /**
     * 
     * @return selected item from view
     */
    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Children are looked up by index, which matches item order only because setItems removed all
     * views before adding one per item.
     */
    private void selectedItemChange(int selectedItem) {
        if (this.items != null) {

            checkIndex(selectedItem, items.length);

            this.selectedItem = selectedItem;

            // The selected step is unchecked and gets the accent fill, its 1-based number and the
            // enabled title colour; its right line is disabled because the steps after it are
            // pending.
            View newItem = getChildAt(selectedItem);
            CircleCheckBox stepCircle = (CircleCheckBox)newItem.findViewById(R.id.stepIndicator);
            stepCircle.setChecked(false, false);
            stepCircle.setFillColor(AdidasTheme.accentColor);
            stepCircle.setText(String.valueOf(selectedItem + 1));
            stepCircle.setThemeChangingEnabled(true);

            TextView titleAdidasTextView = (TextView)newItem.findViewById(R.id.itemTitleTxt);
            titleAdidasTextView.setTextColor(getResources().getColor(enabledTextColorId));
            ThemeChangeableRectangle rightLine = (ThemeChangeableRectangle)newItem.findViewById(R.id.rightLineView);
            rightLine.setThemeChangesEnabled(false);
            rightLine.setFillColorResId(disabledLineColorId);
            ThemeChangeableRectangle leftLine = (ThemeChangeableRectangle)newItem.findViewById(R.id.leftLineView);
            leftLine.setThemeChangesEnabled(true);

            // Every earlier step is marked done: checked with no number, accent fill and
            // theme-following lines. The very first step's left line is hidden rather than
            // re-enabled.
            for (int i = 0; i < selectedItem; i++) {
                View oldItem = getChildAt(i);
                TextView titleAdidasTextView1 = (TextView)oldItem.findViewById(R.id.itemTitleTxt);
                titleAdidasTextView1.setTextColor(getResources().getColor(enabledTextColorId));
                CircleCheckBox oldStepCircle = (CircleCheckBox)oldItem.findViewById(R.id.stepIndicator);
                oldStepCircle.setChecked(true, false);
                oldStepCircle.setText("");
                oldStepCircle.setFillColor(AdidasTheme.accentColor);
                oldStepCircle.setThemeChangingEnabled(true);

                ThemeChangeableRectangle oldRightLine = (ThemeChangeableRectangle)oldItem
                        .findViewById(R.id.rightLineView);
                oldRightLine.setThemeChangesEnabled(true);
                ThemeChangeableRectangle oldLeftLine = (ThemeChangeableRectangle)oldItem.findViewById(R.id.leftLineView);

                if (i == 0) {
                    oldLeftLine.setVisibility(View.GONE);
                } else {
                    oldLeftLine.setThemeChangesEnabled(true);
                }
            }

            // Every later step is reset to pending: grey fill, its 1-based number, disabled title
            // colour and lines, and theme changes off so the theme does not recolour them.
            for (int i = selectedItem + 1; i < items.length; i++) {
                View oldItem = getChildAt(i);

                CircleCheckBox oldStepCircle = (CircleCheckBox)oldItem.findViewById(R.id.stepIndicator);
                oldStepCircle.setFillColor(getResources().getColor(R.color.add_plan_disabled_circle_color));
                oldStepCircle.setChecked(false, false);
                oldStepCircle.setText(String.valueOf(i + 1));
                oldStepCircle.setThemeChangingEnabled(false);

                TextView titleAdidasTextView1 = (TextView)oldItem.findViewById(R.id.itemTitleTxt);
                titleAdidasTextView1.setTextColor(getResources().getColor(disabledTextColorId));

                ThemeChangeableRectangle rightLine1 = (ThemeChangeableRectangle)oldItem.findViewById(R.id.rightLineView);
                rightLine1.setThemeChangesEnabled(false);
                rightLine1.setFillColorResId(disabledLineColorId);
                ThemeChangeableRectangle leftLine1 = (ThemeChangeableRectangle)oldItem.findViewById(R.id.leftLineView);
                leftLine1.setThemeChangesEnabled(false);
                leftLine1.setFillColorResId(disabledLineColorId);
            }
        }
    }

    /**
     * @param items
     *            items for new view - its cleans all already existing items
     */
    public void setItems(String[] items) {
        // The current selectedItem is kept and checked against the new length; if it is not below
        // that length, addViews throws after the old children have already been removed.
        this.items = items;
        removeAllViews();
        addViews();
    }
}
