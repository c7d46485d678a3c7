package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.ui.components.ArcProgressItem;

import java.util.ArrayList;

/**
 * Arc progress indicator that displays a progress according to all relevant items
 * that are provided.<br/> 
 * The view displays the progress as an arc, starting at 135 degrees and ending at 45 degrees and
 * passes clockwise over 0 degrees.
 */
public class ArcProgressIndicator extends View {

   /**
    * Rotation offset that defines the start of the progress view. Angle in degrees.
    */
   protected static final int START_ANGLE = 135;

   /**
    * Defines the angular coverage of the progress view in degrees.
    */
   protected static final int SWEEP_RANGE = 270;

   /**
    * Screen density of the running device.
    */
   protected float density;

   /**
    * Paint that is used to display the progress that have currently been done.
    */
   protected Paint arcProgressDonePaint;

   /**
    * Paint that is used to display the progress that is to be determined.
    */
   protected Paint arcProgressTodoPaint;

   /**
    * Rectangle that is used to define the boundaries of the progress view.
    */
   protected RectF arcBounds;

   /**
    * Displayed size of the view.
    */
   protected int measuredSize;

   /**
    * Offset of the done indicator in degrees.
    */
   protected float offsetAngleDone = 0;

   /**
    * Offset of the todo indicator in degrees.
    */
   protected float offsetAngleTodo = 0;

   /**
    * Stroke width of the done indicator.
    */
   protected float arcDoneStrokeWidth;

   /**
    * Stroke width of the todo indicator.
    */
   protected float arcTodoStrokeWidth;

   /**
    * Center of the arc/circle.
    */
   protected float center;

   /**
    * List of all progress items that have to be displayed.
    */
   private ArrayList<ArcProgressItem> listOfArcItems = new ArrayList<ArcProgressItem>();

   /**
    * {@inheritDoc}
    */
   public ArcProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init(context, attrs, defStyle);
   }

   /**
    * {@inheritDoc}
    */
   public ArcProgressIndicator(Context context) {
      this(context, null, 0);
   }

   /**
    * {@inheritDoc}
    */
   public ArcProgressIndicator(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * Initialize the view.
    * 
    * @param context context
    * @param attributeSet tag attributes
    * @param defStyle style
    */
   private void init(Context context, AttributeSet attributeSet, int defStyle) {
      Resources res = context.getResources();
      density = res.getDisplayMetrics().density;
      arcBounds = new RectF();

      // Round caps make each arc end reach half a stroke width past its sweep angle.
      arcProgressDonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      arcProgressDonePaint.setStyle(Paint.Style.STROKE);
      arcProgressDonePaint.setStrokeCap(Paint.Cap.ROUND);

      arcProgressTodoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      arcProgressTodoPaint.setStyle(Paint.Style.STROKE);
      arcProgressTodoPaint.setStrokeCap(Paint.Cap.ROUND);
   }

   /**
    * Sets the list of progress items.
    * 
    * @param arcProgressItems list of items
    */
   public void setProgressItems(ArrayList<ArcProgressItem> arcProgressItems) {
      // Stores the caller's list itself, so later changes to it appear on the next draw. onDraw
      // tolerates null. Nothing here invalidates the view.
      this.listOfArcItems = arcProgressItems;
   }

   /**
    * Adds new progress item to the existing list.
    * 
    * @param arcProgressItem item to add
    */
   public void addProgressItem(ArcProgressItem arcProgressItem) {
      listOfArcItems.add(arcProgressItem);
   }

   /**
    * Removes all items from the list.
    */
   public void clear() {
      listOfArcItems.clear();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // We make the view a square
      int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
      // A dimension of 0 takes the other one, and the view is then squared to the smaller side.
      int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
      if (height == 0) {
         height = width;
      } else if (width == 0) {
         width = height;
      }
      measuredSize = Math.min(height, width);

      arcDoneStrokeWidth = 0.035f * measuredSize;
      arcTodoStrokeWidth = arcDoneStrokeWidth * 0.5f;

      arcProgressTodoPaint.setStrokeWidth(arcTodoStrokeWidth);
      arcProgressDonePaint.setStrokeWidth(arcDoneStrokeWidth);

      // Insets the bounds by the full done stroke so the stroke, which is centred on the arc,
      // stays inside the view. For 200 the bounds run from 7 to 193 and center is 100.
      float maxTrySize = arcDoneStrokeWidth;
      float minTrySize = measuredSize - arcDoneStrokeWidth;
      arcBounds.set(maxTrySize, maxTrySize, minTrySize, minTrySize);

      center = arcBounds.left + (arcBounds.right - arcBounds.left) * 0.5f;

      setMeasuredDimension(measuredSize, measuredSize);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      // Nothing is drawn before measuring or when there are no items.
      if (measuredSize > 0 && listOfArcItems != null && !listOfArcItems.isEmpty()) {

         float lastProgress = START_ANGLE;
         float currentProgress = 0;
         float currentMaxProgress = 0;

         for (ArcProgressItem progressItem : listOfArcItems) {
            arcProgressDonePaint.setColor(progressItem.getProgressColor());
            arcProgressTodoPaint.setColor(progressItem.getProgressToDoColor());
            
            currentMaxProgress = progressItem.getProgressOfTotal() * SWEEP_RANGE;
            currentProgress = progressItem.getProgressWithinItem() * progressItem.getProgressOfTotal() * SWEEP_RANGE;
            
            if (progressItem.getProgressOfTotal() > 0) {
               // The offset moves the start forward and shortens the sweep by the same amount, so
               // the arc still ends at the item's boundary.
               canvas.drawArc(arcBounds, lastProgress + offsetAngleTodo, currentMaxProgress - offsetAngleTodo, false, arcProgressTodoPaint);
            }
            if (progressItem.getProgressWithinItem() > 0) {
               canvas.drawArc(arcBounds, lastProgress + offsetAngleDone, currentProgress - offsetAngleDone, false, arcProgressDonePaint);
            }
            // Items follow each other clockwise; shares summing above 1 run past the 45-degree
            // end.
            lastProgress += currentMaxProgress;
         }
      }
   }
}
