/*
 * Tints its image in the theme accent color with a SRC_ATOP color filter over a solid
 * DUO_TONE_COLOR background, so the image keeps its shape but takes a single tone. Colors are
 * applied once in the constructor, again on attach, and on each theme change while the view is
 * registered as a listener between attach and detach.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.ColorFilteredImageView;

/**
 * Image view which colorize image to duo tone, using specified color along with transparent version of the same color.
 */
public class DuoToneImageView extends ColorFilteredImageView implements ThemeChangeListener {
   
   /**
    * Tone color.
    */
   int toneColor;
   
   /**
    * View background color.
    */
   int backgroundColor;
   
   /** {@inheritDoc} */
   public DuoToneImageView(Context context) {
      this(context, null);
   }
   
   /** {@inheritDoc} */
   public DuoToneImageView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }
   
   /** {@inheritDoc} */
   public DuoToneImageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init();
   }
   
   /**
    * Initializes view.
    */
   private void init() {
      setFilterMode(PorterDuff.Mode.SRC_ATOP);
      applyTheme();
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Reapplies first because theme changes made while the view was detached were not delivered
      // to it.
      applyTheme();
      AdidasTheme.addThemeChangeListener(this);
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      AdidasTheme.removeThemeChangeListener(this);
   }
   
   /**
    * Applies theme.
    */
   protected void applyTheme() {
      // The cached fields start at 0, so the first call applies any nonzero theme color; later
      // calls touch the background or the filter only when a theme value differs from the cached
      // one.
      if (backgroundColor != AdidasTheme.DUO_TONE_COLOR) {
         backgroundColor = AdidasTheme.DUO_TONE_COLOR;
         UIHelper.setBackgroundDrawable(new ColorDrawable(backgroundColor), this);
      }
      if (toneColor != AdidasTheme.accentColor) {
         toneColor = AdidasTheme.accentColor;
         setFilterColor(toneColor);
      }
   }
   
   /** {@inheritDoc} */
   @Override
   public void themeChanged() {
      applyTheme();
   }
}
