/*
 * Flips between children with a horizontal slide whose direction follows the index change. Moving
 * to a higher index uses the slide-in-right and slide-out-left animations, and moving to a lower
 * one uses the opposite pair. Indices past either end wrap around. The four animations are loaded
 * on first use and then reused.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;

public class FeedFeedbackViewFlipper extends ViewFlipper {

   
   private Animation slideInLeft;
   private Animation slideInRight;
   
   private Animation slideOutLeft;
   private Animation slideOutRight;

   
   /**
   * {@inheritDoc}
   */
   public FeedFeedbackViewFlipper(Context context) {
      super(context);
   }
   
   /**
   * {@inheritDoc}
   */
   public FeedFeedbackViewFlipper(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
   
   @Override
   public void setDisplayedChild(int whichChild) {
      // Plain calls always take the cycling, animated path.
      setDisplayedChild(whichChild, true);
   }
   
   public void setDisplayedChild(int whichChild, boolean cycle) {
      
      // Asking for the child already shown does nothing, not even an animation change.
      if (whichChild != getDisplayedChild()) {
         if (cycle) {
            
            int current = getDisplayedChild();
            int next = whichChild;
            
            // Wraps past the ends. Example with 3 children: asking for 3 shows 0 and animates as a
            // forward move (0 to 1), while asking for -1 shows 2 and animates as a backward move
            // (1 to 0).
            if(whichChild >= getChildCount()) {
               next = 0;
               
               setInAnimation(createInAnimation(0, 1));
               setOutAnimation(createOutAnimation(0, 1));
            }
            else if(whichChild < 0) {
               next = getChildCount() - 1;
               
               setInAnimation(createInAnimation(1, 0));
               setOutAnimation(createOutAnimation(1, 0));
            }
            else {
               setInAnimation(createInAnimation(current, next));
               setOutAnimation(createOutAnimation(current, next));
            }
            
            super.setDisplayedChild(next);
         }
         else {
            // Reset animation to none
            setInAnimation(null);
            setOutAnimation(null);
            // Cycle disabled so use method of super
            super.setDisplayedChild(whichChild);
         }
         
      }
   }
   
   /**
    * Returns the cached slide-in-left animation when moving to a lower index and slide-in-right
    * otherwise, loading each on first request; equal indices take the right-hand branch.
    */
   private Animation createInAnimation(int current, int next) {
      
      Animation inAnim = null;
      if(current > next) {
         if (slideInLeft == null) {
            slideInLeft = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
         }
         inAnim = slideInLeft;
      }
      else {
         if (slideInRight == null) {
            slideInRight = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
         }
         inAnim = slideInRight;
      }
      
      
      return inAnim;
   }
   
   /**
    * Mirrors createInAnimation so the outgoing and incoming children move the same way: a lower
    * target uses slide-out-right, otherwise slide-out-left.
    */
   private Animation createOutAnimation(int current, int next) {
      
      Animation outAnim = null;
      if(current > next) {
         if (slideOutRight == null) {
            slideOutRight = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
         }
         outAnim = slideOutRight;
      }
      else {
         if (slideOutLeft == null) {
            slideOutLeft = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
         }
         outAnim = slideOutLeft;
      }
      
      return outAnim;
   }
}
