package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Draws a circle based on the measured dimensions of the view and displays a check mark when the "checkbox" is
 * checked.
 */
public class CircleCheckBox extends TextStrokeCircleView {

   /**
    * Path of the check mark.
    */
   private Path checkPath;

   /**
    * Paint used to draw the check path.
    */
   private Paint checkPathPaint;

   /**
    * True if view is checked, false otherwise.
    */
   private boolean isChecked;

   /**
    * {@inheritDoc}
    */
   public CircleCheckBox(Context context) {
      this(context, null);
   }

   /**
    * {@inheritDoc}
    */
   public CircleCheckBox(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * {@inheritDoc}
    */
   public CircleCheckBox(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // measuredSize, center and circleRadius come from the superclass. The path is rebuilt on
      // every layout so it follows size changes. Example: center 50 gives a stroke width of 8.5.
      if (measuredSize > 0) {
         checkPathPaint.setStrokeWidth(center * 0.17f);
         createCheckPath();
      }
   }

   /**
    * Create the path for the check mark.
    */
   private void createCheckPath() {

      // With center 50 and circleRadius 40 the points are (30, 56), (42, 66) and (70, 38).
      checkPath.reset();
      // Start point
      checkPath.moveTo(center - circleRadius * 0.5f, center + circleRadius * 0.15f);
      // Middle
      checkPath.lineTo(center - circleRadius * 0.2f, center + circleRadius * 0.4f);
      // End point
      checkPath.lineTo(center + circleRadius * 0.5f, center - circleRadius * 0.3f);
   }

   /**
    * Init function to initialize e.g. paints and view params.
    */
   private void init() {

      checkPath = new Path();

      checkPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      checkPathPaint.setStyle(Paint.Style.STROKE);
      checkPathPaint.setColor(Color.WHITE);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void onDrawEx(Canvas canvas) {
      super.onDrawEx(canvas);

      // The path is only built once measuredSize is positive, so drawing is skipped until then.
      if (isChecked && measuredSize > 0) {
         canvas.drawPath(checkPath, checkPathPaint);
      }
   }

   /**
    * Set the view checked.
    * 
    * @param checked
    *           true to check, false to uncheck
    */
   public void setChecked(boolean checked) {
      setChecked(checked, true);
   }

   /**
    * Set the view checked. The user can define whether the view should being invalidated using
    * the second parameter.
    * 
    * @param checked
    *           true to check, false to uncheck
    * @param invalidate          true if the view should be set invalid, false otherwise
    */
   public void setChecked(boolean checked, boolean invalidate) {
      // With invalidate false, the new state appears only at the next draw triggered elsewhere.
      isChecked = checked;
      if (invalidate) {
         invalidate();
      }
   }

   /**
    * Returns whether the view is checked or not.
    * 
    * @return true if the view is checked, false otherwise
    */
   public boolean isChecked() {
      return isChecked;
   }
}
