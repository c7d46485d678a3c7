package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.drawables.GradientOrientation;
import com.lorvidex.micoach.ui.components.drawables.LinearGradientDrawable;

/**
 * Duo tone image view with layer drawable which covers view with translucent black and accent color.
 */
public class DuoTonePopupImageView extends DuoToneImageView {
   
   /** {@inheritDoc} */
   public DuoTonePopupImageView(Context context) {
      super(context);
   }
   
   /** {@inheritDoc} */
   public DuoTonePopupImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
   
   /** {@inheritDoc} */
   public DuoTonePopupImageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }
   
   /** {@inheritDoc} */
   @Override
   protected void applyTheme() {
      // Unlike the superclass, this rebuilds the foreground on every call, even when no theme
      // value changed.
      super.applyTheme();
      
      // Translucent black colors
      final int black40 = UIHelper.adjustAlpha(Color.BLACK, 0.4f);
      final int black30 = UIHelper.adjustAlpha(Color.BLACK, 0.3f);
      // Color drawable composed from accent color
      final LinearGradientDrawable accent = new LinearGradientDrawable(new int[] { AdidasTheme.accentColor,
            UIHelper.adjustAlpha(AdidasTheme.accentColor, Color.TRANSPARENT), Color.TRANSPARENT }, new float[] { 0f,
            0.3f, 1f });
      // Color drawable composed from black color
      final LinearGradientDrawable black = new LinearGradientDrawable(new RectShape(), new int[] { Color.TRANSPARENT,
            black40, black40, black30 }, new float[] { 0f, 0.3f, 0.29f, 1f }, GradientOrientation.TOP_BOTTOM);
      // Create layer drawable
      setForegroundDrawable(new LayerDrawable(new Drawable[] { accent, black }));
   }
}
