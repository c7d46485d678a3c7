/*
 * Holds the optional values for one shader image change. Each value is boxed so that null means
 * not set; the nested Builder fills them in, and the image view reads them through the getters and
 * applies them. The constructor is private, so the Builder is the only way to get an instance.
 */
package com.lorvidex.micoach.ui.components.shaderimage.shaders;

import android.graphics.Bitmap;

/**
 * A set of changes for a shader image, applied together. Only the values that were set in the
 * builder are changed.
 */
public class AbstractShaderParams {

    /**
     * Null means the current value is kept; a 0 that was set is a real value, such as a zero
     * border width.
     */
    private Integer borderWidth;
    private Integer borderColor;
    private Integer backgroundColor;
    private Boolean borderThemeChangesEnabled;
    private Boolean backgroundThemeChangesEnabled;
    private Integer imageResId;
    private Bitmap bitmap;

    private AbstractShaderParams() {
    }

    public Integer getBorderWidth() {
        return borderWidth;
    }

    public Integer getBorderColor() {
        return borderColor;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public Boolean getBorderThemeChangesEnabled() {
        return borderThemeChangesEnabled;
    }

    public Boolean getBackgroundThemeChangesEnabled() {
        return backgroundThemeChangesEnabled;
    }

    public Integer getImageResId() {
        return imageResId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {

        /**
         * The Builder writes straight into this one instance and build hands out that same object,
         * so setters called after build still change it, and each call to build returns it again.
         */
        private final AbstractShaderParams params = new AbstractShaderParams();

        /**
         * The int argument is boxed on assignment, so once this is called the getter returns a
         * non-null value.
         */
        public Builder setBorderWidth(int borderWidth) {
            params.borderWidth = borderWidth;
            return this;
        }

        public Builder setBorderColor(int color) {
            params.borderColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            params.backgroundColor = color;
            return this;
        }

        /**
         * Whether the border follows the theme accent when the theme changes.
         */
        public Builder setBorderThemeChangesEnabled(boolean enabled) {
            params.borderThemeChangesEnabled = enabled;
            return this;
        }

        /**
         * Whether the background follows the theme accent when the theme changes.
         */
        public Builder setBackgroundThemeChangesEnabled(boolean enabled) {
            params.backgroundThemeChangesEnabled = enabled;
            return this;
        }

        /**
         * A resource id of 0 still counts as set, because only null means unset.
         */
        public Builder setImageResId(int imageResId) {
            params.imageResId = imageResId;
            return this;
        }

        /**
         * Passing null leaves the bitmap unset, so an image resource id, if one was set, is used
         * instead.
         */
        public Builder setBitmap(Bitmap bitmap) {
            params.bitmap = bitmap;
            return this;
        }

        public AbstractShaderParams build() {
            return params;
        }
    }
}
