/*
 * Full-screen background that cross-fades between two ImageViews inside a ViewSwitcher whenever
 * the app theme changes. It listens for theme changes only while attached to a window. On each
 * change the hidden ImageView is filled with the current theme's background bitmap, then the
 * switcher animates to it. The bitmap comes from an injected memory cache keyed by the resource id
 * as a string, and is decoded at screen size on a miss. Matrix and scale type are applied to both
 * ImageViews so either one shows with the same framing.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.ImageCacheProvider;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import roboguice.RoboGuice;

public class BackgroundImageView extends FrameLayout implements ThemeChangeListener {

    /**
     * Filled by RoboGuice in init. It stays null in edit mode, which makes setCurrentImage do
     * nothing.
     */
    @Inject
    @Named("ImageMemoryCacheProvider")
    private ImageCacheProvider imageCacheProvider;

    private ViewSwitcher imageSwitcher;

    private ImageView image1;
    private ImageView image2;

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundImageView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal in onDetachedFromWindow, so theme callbacks arrive only while the
        // view is attached.
        AdidasTheme.addThemeChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdidasTheme.removeThemeChangeListener(this);
    }

    private void init() {
        if (!isInEditMode()) {
            // Injection must come before the setCurrentImage call below, which reads the cache.
            RoboGuice.getInjector(getContext()).injectMembers(this);
        }

        imageSwitcher = new ViewSwitcher(getContext());
        imageSwitcher.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Animation androidFadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        Animation androidFadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);

        // The stock fade-in and fade-out animations turn each switch into a cross-fade.
        imageSwitcher.setInAnimation(androidFadeIn);
        imageSwitcher.setOutAnimation(androidFadeOut);

        image1 = new ImageView(getContext());
        image2 = new ImageView(getContext());

        image1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        imageSwitcher.addView(image1);
        imageSwitcher.addView(image2);

        // The switcher starts on its first child, so image1 receives the initial theme image.
        setCurrentImage(image1);

        addView(imageSwitcher);
    }

    private void setCurrentImage(ImageView image) {
        // Looks up the cache, decodes and stores the image on a miss, then looks up again and sets
        // the result.
        if (imageCacheProvider == null) {
            return;
        }
        // if it hasn't been added to cache, add it
        if (getBitmapFromCache(AdidasTheme.backgroundImageResId) == null) {
            addCurrentThemeImageToCache();
        }

        image.setImageBitmap(getBitmapFromCache(AdidasTheme.backgroundImageResId));
    }

    private void changeImage() {
        // With two children the displayed index alternates between 0 and 1. From 0, the image
        // loads into image2 and showNext fades to it; from 1, it loads into image1 and
        // showPrevious fades back.
        if (this.imageSwitcher.getDisplayedChild() == 0) {
            setCurrentImage(image2);
            this.imageSwitcher.showNext();
        } else {
            setCurrentImage(image1);
            this.imageSwitcher.showPrevious();
        }
    }

    private void addCurrentThemeImageToCache() {
        // Requests a bitmap sampled for the screen's pixel width and height rather than the
        // resource's own size.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        this.imageCacheProvider.putImage(Integer.toString(AdidasTheme.backgroundImageResId),
                UIHelper.decodeSampledBitmapFromResource(getResources(), AdidasTheme.backgroundImageResId, width, height));
    }

    /**
     * Synchronized on this view. The key format must match the one used in
     * addCurrentThemeImageToCache.
     */
    private synchronized Bitmap getBitmapFromCache(int imageId) {
        return this.imageCacheProvider.getImage(Integer.toString(imageId));
    }

    public ImageView getDisplayedImage() {
        // Returns whichever ImageView is visible now, so the matrix and drawable getters follow
        // each switch.
        return (ImageView) imageSwitcher.getChildAt(imageSwitcher.getDisplayedChild());
    }

    public Matrix getImageMatrix() {
        return this.getDisplayedImage().getImageMatrix();
    }

    public Drawable getDrawable() {
        return this.getDisplayedImage().getDrawable();
    }

    public void setImageMatrix(Matrix translationMatrix) {
        // Both images get the same matrix, so the image fading in lines up with the one fading
        // out.
        this.image1.setImageMatrix(translationMatrix);
        this.image2.setImageMatrix(translationMatrix);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.image1.setScaleType(scaleType);
        this.image2.setScaleType(scaleType);
    }

    @Override
    public void themeChanged() {
        // Skips callbacks that arrive before init has created the switcher.
        if (imageSwitcher != null) {
            this.changeImage();
        }
    }
}
