/*
 * Base for workout cards that can be shown at a different size from their inflated layout and
 * marked done with an overlay. markDone appends the done layer as the last child, sized to the
 * card's width with a check mark chosen by card color, and on later calls only makes it visible
 * again. isMarkedDone inspects the same last child, so both depend on no view being added after
 * the layer. Subclasses supply card resizing and the reaction to being marked not done.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponentColor;

public abstract class SFCardBase extends RelativeLayout
{
    /**
     * locked is only stored through lock; markDone reads cardColor as a color id.
     */
    protected boolean locked = false;
    protected int cardColor;

    public SFCardBase(Context context)
    {
        super(context);
    }

    public SFCardBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SFCardBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public abstract void setCardSize(int cardSize);

    protected void lock(boolean fTrue)
    {
        locked = fTrue;
    }

    protected abstract void onMarkedNotDone();

    @Override
    protected void onDetachedFromWindow()
    {
        // Clears the tag on detach, dropping the reference it held.
        setTag(null);
        super.onDetachedFromWindow();
    }

    protected void markDone()
    {
        boolean fResize = false;
        // mark done visually
        // last child?
        View v = getChildAt(this.getChildCount() - 1);
        if (R.id.doneLayer != v.getId())
        {
            LayoutInflater li = LayoutInflater.from(getContext());

            v = li.inflate(R.layout.old_card_done_layer, this, false);

            final ViewGroup.LayoutParams params = v.getLayoutParams();
            // Example: a 300-pixel-wide card with a 200-pixel layer layout gives fResize true and
            // a factor of 1.5; equal widths leave the layer as inflated.
            int baseSize = this.getLayoutParams().width;
            fResize = baseSize != params.width;

            float scaleFactor = (float) baseSize / params.width;

            if (fResize)
            {
                // blown up
                params.height = baseSize;
                params.width = baseSize;
                v.setLayoutParams(params);
            }


            final ImageView img = (ImageView) v.findViewById(R.id.ImageView01);

            int resId = 0;
            // Black cards share the green check mark; any other color leaves resId 0.
            switch (TrainingComponentColor.fromId(cardColor))
            {
                case BLACK:
                case GREEN:
                    resId = R.drawable.large_complete_check_mark_green;
                    break;
                case YELLOW:
                    resId = R.drawable.large_complete_check_mark_yellow;
                    break;
                case RED:
                    resId = R.drawable.large_complete_check_mark_red;
                    break;
                case BLUE:
                    resId = R.drawable.large_complete_check_mark_blue;
                    break;
                default:
                    break;
            }

            img.setImageResource(resId);

            if (fResize)
            {
                // size up the image while leaving scaletype to scale (lame)
                img.setBackgroundDrawable(null);
                // and roll our own
                v.setBackgroundColor(0x80000000);

                // The image takes the drawable's intrinsic size times the factor, so 100 pixels
                // become 150, centered and stretched to exactly those bounds by FIT_XY.
                final Drawable dr = img.getDrawable();
                final RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) img.getLayoutParams();
                rlparams.height = Math.round(dr.getIntrinsicHeight() * scaleFactor);
                rlparams.width = Math.round(dr.getIntrinsicWidth() * scaleFactor);

                rlparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                ((RelativeLayout) v).updateViewLayout(img, rlparams);
            }

            this.addView(v);
        }
        else
        {
            // was hidden before
            v.setVisibility(VISIBLE);
        }
    }

    protected boolean isMarkedDone()
    {
        // Done only when the last child is the done layer and visible; a hidden layer counts as
        // not done.
        View v = this.getChildAt(this.getChildCount() - 1);
        return R.id.doneLayer == v.getId() && v.getVisibility() == View.VISIBLE;
    }
}
