/*
 * Draws the parent's row of rectangles, either as the parent does or, when gradient mode is on,
 * with each rectangle filled by a horizontal gradient that blends into its neighbors near both
 * edges. The color before the first rectangle and after the last one is initialColor. Both
 * settings are read only when drawRectangles runs.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RectangleItem;

public class GradientRectanglesLayout extends HorizontalRectanglesView {
   
   /**
    * Threshold for smooth gradient displaying between neighbor sectors.
    */
   private static final float GRADIENT_THRESHOLD = 0.1f;
   
   /**
    * Whether use gradient or not.
    */
   private boolean useGradient = false;
   
   /**
    * Initial gradient color.
    */
   private int initialColor;
   
   /**
    * {@inheritDoc}
    */
   public GradientRectanglesLayout(Context context) {
      super(context);
   }
   
   /**
    * {@inheritDoc}
    */
   public GradientRectanglesLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
   
   /**
    * {@inheritDoc}
    */
   public GradientRectanglesLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected void drawRectangles(final Canvas canvas, final Paint rectanglesPaint) {
      if (!useGradient) {
         super.drawRectangles(canvas, rectanglesPaint);
      }
      else {
         float posX = 0;
         // With a shader set, the paint's color contributes only its alpha, so white keeps the
         // gradient fully opaque.
         rectanglesPaint.setColor(Color.WHITE);
         int currentColor = initialColor;
         final int colorItemsCount = listOfRectangles.size();
         RectangleItem rectangleItem = null;
         int nextColor = 0;
         for (int i = 0; i < colorItemsCount; i++) {
            rectangleItem = listOfRectangles.get(i);
            // The right edge blends toward the next rectangle, and the last one blends toward
            // initialColor. The right edge of rectangle i and the left edge of rectangle i+1 use
            // the same color pair in the same order, so the seam colors match.
            nextColor = i < colorItemsCount - 1 ? listOfRectangles.get(i + 1).color
                  : initialColor;
            // Widths are fractions of the view width. Example: width 400 and fraction 0.25 give a
            // 100-pixel rectangle whose color ramps over its first and last 10 pixels and is solid
            // in between.
            final float rectPosX = rectangleItem.widthOfRectangle * width;
            final LinearGradient gradient = new LinearGradient(posX, 0f, posX +
                  rectPosX, 0f,
                  new int[] { UIHelper.calculateGradientMeanColor(currentColor, rectangleItem.color), rectangleItem.color,
                        rectangleItem.color, UIHelper.calculateGradientMeanColor(rectangleItem.color, nextColor) },
                  new float[] { 0, GRADIENT_THRESHOLD, 1f - GRADIENT_THRESHOLD, 1f },
                  Shader.TileMode.CLAMP);
            rectanglesPaint.setShader(gradient);
            canvas.drawRect(posX, 0f, posX + rectPosX, height, rectanglesPaint);
            // Positions accumulate, so rectangles are laid end to end from x = 0.
            posX += rectPosX;
            currentColor = rectangleItem.color;
         }
      }
   }
   
   /**
    * Sets whether use gradient or not.
    * 
    * @param useGradient
    *           whether use gradient or not
    */
   public void setUseGradient(final boolean useGradient) {
      this.useGradient = useGradient;
   }
   
   /**
    * Sets initial gradient color.
    * 
    * @param initialColor
    *           initial gradient color
    */
   public void setInitialColor(final int initialColor) {
      this.initialColor = initialColor;
   }
}
