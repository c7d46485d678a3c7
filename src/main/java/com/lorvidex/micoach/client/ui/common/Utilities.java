package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;

import java.util.List;

/**
 * Helpers of the older screens: over-scroll suppression, dimension lookups and the rescaling of
 * layouts made for the 320x480 reference screen (R.dimen.screen_width / screen_height) on screens
 * of another size ("nightmare mode").
 */
public final class Utilities {

    /**
     * Scale of the current screen against the reference screen; set by NightmareModeInit.
     */
    private static float sNightmareScale = 1.0f;

    private Utilities() {
    }

    /**
     * A scale that replaces the layout scale for the view with the given id and everything below
     * it.
     */
    public static class ScaleRule {

        public final int viewId;

        public final float scale;

        public ScaleRule(int viewId, float scale) {
            this.viewId = viewId;
            this.scale = scale;
        }
    }

    /**
     * Resources that hand out a transparent drawable for the platform's over-scroll edge and glow,
     * so lists of the screen using them show no over-scroll glow.
     */
    public static class OverrideResources extends Resources {

        private final int overscrollEdgeId;

        private final int overscrollGlowId;

        public OverrideResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            super(assets, metrics, config);
            Resources system = Resources.getSystem();
            overscrollEdgeId = system.getIdentifier("overscroll_edge", "drawable", "android");
            overscrollGlowId = system.getIdentifier("overscroll_glow", "drawable", "android");
        }

        @Override
        public Drawable getDrawable(int id) throws NotFoundException {
            if (id != 0 && (id == overscrollEdgeId || id == overscrollGlowId)) {
                return new ColorDrawable(Color.TRANSPARENT);
            }
            return super.getDrawable(id);
        }

        @Override
        public Drawable getDrawable(int id, Resources.Theme theme) throws NotFoundException {
            if (id != 0 && (id == overscrollEdgeId || id == overscrollGlowId)) {
                return new ColorDrawable(Color.TRANSPARENT);
            }
            return super.getDrawable(id, theme);
        }
    }

    /**
     * Stops the list (or any scrolling view) from scrolling past its ends and glowing there.
     */
    public static void preventExcessScrollHack(View view) {
        if (view != null) {
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            view.setVerticalFadingEdgeEnabled(false);
        }
    }

    public static int getDimensionPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Converts positions given in dp of the reference screen height into pixels of this screen,
     * stretched with the screen height. Example: 80 on a 480 dp reference and an 800 px high
     * screen gives 133.
     */
    public static int[] convertStretchableRatios(Resources res, int... ratios) {
        DisplayMetrics dm = res.getDisplayMetrics();
        float referenceHeight = res.getDimension(R.dimen.screen_height) / dm.density;
        int[] result = new int[ratios.length];
        for (int i = 0; i < ratios.length; i++) {
            result[i] = Math.round(ratios[i] * dm.heightPixels / referenceHeight);
        }
        return result;
    }

    /**
     * Works out how much the reference layouts must grow on this screen: the smaller of the width
     * and height ratios against R.dimen.screen_width / screen_height.
     */
    public static void NightmareModeInit(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        float referenceWidth = res.getDimensionPixelSize(R.dimen.screen_width);
        float referenceHeight = res.getDimensionPixelSize(R.dimen.screen_height);
        float scale = 1.0f;
        if (referenceWidth > 0 && referenceHeight > 0) {
            scale = Math.min(dm.widthPixels / referenceWidth, dm.heightPixels / referenceHeight);
        }
        sNightmareScale = scale;
    }

    /**
     * Rescales a layout tree: fixed sizes, margins, paddings and text sizes grow by scale times
     * the nightmare scale; image views use the image resource scale of the display instead. A
     * rule for a view id replaces the scale for that view and its children.
     */
    public static void scaleLayout(View view, float scale, List<ScaleRule> rules,
            DisplayMetricsProvider displayMetricsProvider) {
        if (rules != null) {
            for (ScaleRule rule : rules) {
                if (rule.viewId == view.getId()) {
                    scale = rule.scale;
                    break;
                }
            }
        }

        float factor = scale * sNightmareScale;
        if (view instanceof ImageView && displayMetricsProvider != null) {
            factor = scale * displayMetricsProvider.getImgResourceScaleFactor();
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = Math.round(params.width * factor);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * factor);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                mp.leftMargin = Math.round(mp.leftMargin * factor);
                mp.topMargin = Math.round(mp.topMargin * factor);
                mp.rightMargin = Math.round(mp.rightMargin * factor);
                mp.bottomMargin = Math.round(mp.bottomMargin * factor);
            }
            view.setLayoutParams(params);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * factor), Math.round(view.getPaddingTop() * factor),
                Math.round(view.getPaddingRight() * factor), Math.round(view.getPaddingBottom() * factor));

        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * factor);
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleLayout(group.getChildAt(i), scale, rules, displayMetricsProvider);
            }
        }
    }
}
