/*
 * Builds a row of toggle icons that show or hide groups of views. Each addTabItem call wraps an
 * icon in a clickable FrameLayout and stores the icon's affected views, checked state and counting
 * flag as tags on the icon. onClick reads those tags back, flips the state, sets the views VISIBLE
 * or GONE and recolors the icon. Checked icons use the accent color and unchecked ones white, and
 * a theme change animates the accent on checked icons. setSharingImageView must be called before
 * the first click, since onClick reads the visible-item count from it.
 */
package com.lorvidex.micoach.client.ui.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.components.views.ForegroundImageView;

import java.util.ArrayList;

@SuppressWarnings("PMD.ExcessiveImports")
public class SharingTabView extends LinearLayout implements View.OnClickListener, ThemeChangeListener {
	private SharingImageView sharingImageView;
	/**
	 * Every icon created here, kept so that theme changes can recolor the checked ones.
	 */
	private ArrayList<ImageView> imageList = new ArrayList<>();
    /**
     * Accent currently applied to checked icons; it starts from the theme value and follows each
     * step of a theme animation, so new items match what is already shown.
     */
    private int accentColor = AdidasTheme.accentColor;

    public SharingTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers for theme changes so themeChanged can animate checked icons to the new accent.
        AdidasTheme.addThemeChangeListener(this);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public SharingTabView(Context context) {
		this(context, null, 0);
	}

	public SharingTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void clear() {
		removeAllViews();
	}

	/**
	 * Appends a checked item that counts toward the visible-item limit.
	 */
	public void addTabItem(@DrawableRes int icon, int dpHeight, View... affectedView) {
		addTabItem(icon, dpHeight, false, true, true, affectedView);
	}

	/**
	 * Appends a checked item; the flag chooses whether turning it on is limited by the
	 * visible-item count.
	 */
	public void addTabItem(@DrawableRes int icon, int dpHeight, boolean affectsNumberOfVisibleItems, View... affectedView) {
		addTabItem(icon, dpHeight, false, true, affectsNumberOfVisibleItems,affectedView);
	}

    /**
     * Appends an item with a caller-chosen checked state and counting flag.
     */
    public void addTabItem(@DrawableRes int icon, int dpHeight, boolean affectsNumberOfVisibleItems, boolean isItemChecked, View... affectedView) {
        addTabItem(icon, dpHeight, false, isItemChecked, affectsNumberOfVisibleItems,affectedView);
    }

    /**
     * With beforeLast the item is inserted at index childCount - 1, so the current last child
     * stays last; for example, with three children the new one lands at index 2.
     */
    public void addTabItem(@DrawableRes int icon, int dpHeight, boolean beforeLast, boolean isItemChecked, boolean affectsNumberOfVisibleItems, View... affectedView) {
        View item = createTabItem(icon, dpHeight, isItemChecked, affectsNumberOfVisibleItems, affectedView);
        if (beforeLast) {
            addView(item, getChildCount() - 1);
        } else {
            addView(item);
        }
    }

    @NonNull
    private View createTabItem(@DrawableRes int icon, int dpHeight, boolean checked, boolean affectsNumberOfVisibleItems, View[] affectedView) {
        FrameLayout imageContainer = new FrameLayout(getContext());
        // Full height of the row and as wide as its icon, so the tappable area spans the row
        // vertically.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageContainer.setLayoutParams(layoutParams);
        // Set as the foreground so the press effect draws on top of the icon.
        imageContainer.setForeground(createForeGroundPressEffect());
        // The listener goes on the container, not the icon; onClick relies on this and takes child
        // 0 as the icon.
        imageContainer.setOnClickListener(this);
        ForegroundImageView image = createImage(icon, dpHeight);
        // State lives in view tags so the shared onClick can tell items apart; these three keys
        // are the ones onClick and changeAccentColor read back.
        image.setTag(R.id.tag_sharing_tab_view_affected_view, affectedView);
        image.setTag(R.id.tag_sharing_tab_view_toggled, checked);
        image.setTag(R.id.tag_affects_number_of_items,affectsNumberOfVisibleItems);
        // The initial tint must agree with the stored toggled tag, since later clicks flip from
        // that tag.
        image.setColorFilter(checked ? accentColor : Color.WHITE);
        imageList.add(image);
        imageContainer.addView(image);
        return imageContainer;
    }

    private Drawable createForeGroundPressEffect() {
		int whiteRippleColor = getResources().getColor(R.color.white_ripple_color);
		Drawable normalDrawable = new RoundRectangleDrawable(Color.TRANSPARENT, Color.TRANSPARENT, 0, 0);
		Drawable pressedDrawable = new RoundRectangleDrawable(whiteRippleColor, Color.TRANSPARENT, 0, 0);
		Drawable maskDrawable = new RoundRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0);
        return RippleHelper.createRippleDrawable(normalDrawable, pressedDrawable, maskDrawable, whiteRippleColor);
	}


	private ForegroundImageView createImage(@DrawableRes int icon, int dpHeight) {
		Resources resources = getResources();
		// Converts the requested height from dp to pixels and truncates; for example, 40 dp at a
		// density of 2.0 gives 80 px.
		int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight,
				resources.getDisplayMetrics());
		ForegroundImageView image = new ForegroundImageView(getContext());
		image.setImageResource(icon);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				heightPx);
		params.gravity = Gravity.CENTER;
		// Horizontal padding only, which spaces icons apart without changing their height.
		int pixelMargin = resources.getDimensionPixelSize(R.dimen.normal_margin);
		image.setPadding(pixelMargin, 0, pixelMargin, 0);
		image.setLayoutParams(params);
		// With a fixed height and a wrap-content width, adjustViewBounds lets the width follow the
		// icon's aspect ratio.
		image.setAdjustViewBounds(true);
		return image;
	}

    @Override
    @SuppressWarnings("PMD.AvoidReassigningParameters")
    public void onClick(View view) {
        // Only item containers are expected here; any other view is ignored.
        if (view instanceof FrameLayout) {
            FrameLayout container = (FrameLayout) view;
            View v = container.getChildAt(0);
            View[] affectedViews = (View[]) v.getTag(R.id.tag_sharing_tab_view_affected_view);
            Boolean toggle = (Boolean) v.getTag(R.id.tag_sharing_tab_view_toggled);
            Boolean affectsOnNumberOfVisibleItems = (Boolean) v.getTag(R.id.tag_affects_number_of_items);

            // Works on the flipped value; the tag is written back only if the change is accepted
            // below.
            toggle = !toggle;

            int numberOfVisibleItems = sharingImageView.getNumberOfVisibleItems();

            // Rejects just one case: turning on a counting item while four or more items are
            // already visible. For example, with 4 visible, enabling such an item does nothing,
            // but turning any item off, or turning on a non-counting item, goes through.
            if(!affectsOnNumberOfVisibleItems || !toggle || numberOfVisibleItems < 4) {
                for (View v1 : affectedViews) {
                    v1.setVisibility(toggle ? View.VISIBLE : View.GONE);
                }
                // The count is read again after the visibility change, so the subtitle hides once
                // no items remain visible.
                UIHelper.setViewVisibility(sharingImageView.getNumberOfVisibleItems() > 0, sharingImageView.getSubtitleText());

                ImageView image = (ImageView) v;
                if (toggle) {
                    image.setColorFilter(accentColor);
                } else {
                    image.setColorFilter(Color.WHITE);
                }
                // Stored as the new state only after the views and tint are updated, which keeps
                // tag, tint and visibility in step.
                image.setTag(R.id.tag_sharing_tab_view_toggled, toggle);

            }
        }
    }

    public void setSharingImageView(SharingImageView sharingImageView) {
        this.sharingImageView = sharingImageView;
    }

    @Override
    public void themeChanged() {
        // Animates from the color now applied to the new theme accent; each frame calls
        // changeAccentColor, so a theme change arriving mid-animation starts from the in-between
        // color.
        new ColorValueAnimator(accentColor, AdidasTheme.accentColor, getResources().getInteger(R.integer.theme_transition_animation_duration)) {
            @Override
            protected void changeColor(int color) {
                changeAccentColor(color);
            }
        }.start();
    }

    private void changeAccentColor(int color) {
        // Only checked icons take the accent; unchecked ones stay white.
        for (ImageView image : imageList) {
            Boolean toggled = (Boolean) image.getTag(R.id.tag_sharing_tab_view_toggled);
            if(toggled) {
                image.setColorFilter(color);
            }
        }
        // Stored so that items created later, and the start of the next animation, use the latest
        // color.
        this.accentColor = color;
    }
}
