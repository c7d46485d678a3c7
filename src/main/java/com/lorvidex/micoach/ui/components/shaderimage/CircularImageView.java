/*
 * Draws its image through a CircleShader in place of the normal image view drawing. The shader
 * always draws first; a drawable that is not a bitmap reaches it as null and is then drawn the
 * normal way on top. Border width, colours and the image can be changed one at a time or together
 * through batchSet with an AbstractShaderParams, which applies only the values that were set and
 * redraws once. While the view is attached it listens for theme changes and, depending on two
 * flags, copies the accent colour into the border or the background.
 */
package com.lorvidex.micoach.ui.components.shaderimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.ui.components.shaderimage.shaders.AbstractShaderParams;
import com.lorvidex.micoach.ui.components.shaderimage.shaders.CircleShader;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;

/**
 * Image view that shows its image cut to a circle through a {@link CircleShader}, with a border
 * and a background that can follow the theme accent.
 */
public class CircularImageView extends AdidasImageView implements ThemeChangeListener {

    private final CircleShader shader = new CircleShader();
    /**
     * Both flags start false, so the theme accent is applied only after batchSet turns one on.
     */
    private boolean borderThemeChangesEnabled;
    private boolean backgroundThemeChangesEnabled;

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderColor(int color) {
        shader.setBorderColor(color);
        invalidate();
    }

    /**
     * Changes made through the returned shader redraw only when the caller invalidates the view.
     */
    protected CircleShader getShader() {
        return shader;
    }

    /**
     * Applies every value set in the params and redraws once.
     */
    protected void batchSet(AbstractShaderParams params) {
        if (params.getBorderWidth() != null) {
            shader.setBorderWidth(params.getBorderWidth());
        }
        if (params.getBorderColor() != null) {
            shader.setBorderColor(params.getBorderColor());
        }
        if (params.getBackgroundColor() != null) {
            shader.setBackgroundColor(params.getBackgroundColor());
        }
        if (params.getBorderThemeChangesEnabled() != null) {
            borderThemeChangesEnabled = params.getBorderThemeChangesEnabled();
        }
        if (params.getBackgroundThemeChangesEnabled() != null) {
            backgroundThemeChangesEnabled = params.getBackgroundThemeChangesEnabled();
        }
        // A bitmap takes precedence: when both a bitmap and a resource id are set, the id is
        // ignored.
        if (params.getBitmap() != null) {
            // Calling through super skips any override of these setters in subclasses.
            super.setImageBitmap(params.getBitmap());
        } else if (params.getImageResId() != null) {
            super.setImageResource(params.getImageResId());
        }
        // A single invalidate covers whatever subset was set; params with nothing set still cause
        // a redraw.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdidasTheme.addThemeChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AdidasTheme.removeThemeChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void themeChanged() {
        // Turning a flag on does not apply the current accent; the accent is copied only at the
        // next theme change.
        if (borderThemeChangesEnabled) {
            shader.setBorderColor(AdidasTheme.accentColor);
        }
        if (backgroundThemeChangesEnabled) {
            shader.setBackgroundColor(AdidasTheme.accentColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable yields a bitmap; any other drawable, or none, passes null to the
        // shader.
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        shader.draw(canvas, bitmap, getWidth(), getHeight());
        if (bitmap == null && drawable != null) {
            // Drawables other than bitmaps, such as vector placeholders, are drawn as they are.
            super.onDraw(canvas);
        }
    }
}
