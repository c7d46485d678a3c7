/*
 * Draws a section index strip on the right edge of a ListView and lets the user jump to a section
 * by touching or dragging on it. The host view must forward draw, onTouchEvent and onSizeChanged;
 * onSizeChanged has to run before draw or any touch because it creates the bar rectangle.
 * Visibility follows a four-state machine (hidden, showing, shown, hiding) driven by a Handler:
 * fade posts message 0, handleMessage moves mAlphaRate toward 1 or 0 and invalidates the list, and
 * setState cancels or schedules the next tick. Section labels come from the adapter only when it
 * implements SectionIndexer.
 */
package com.lorvidex.micoach.ui.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.lorvidex.micoach.R;

@SuppressWarnings({"PMD.PrematureDeclaration", "PMD.CollapsibleIfStatements"})
public class IndexScroller {
    // States usually run hidden, showing, shown, hiding and back to hidden; setState ignores any
    // value outside 0 to 3.
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_HIDING = 3;

    private Context mContext;
    private float mIndexbarWidth;
    private float mIndexbarMargin;
    private float mMinSectionHeight;
    private float mCurrentIndexMargin;
    private float mDensity;
    private float mScaledDensity;
    
    // Opacity factor from 0 to 1, applied to every label as an alpha of 255 times the rate.
    private float mAlphaRate;
    private int mState = STATE_HIDDEN;
    
    private RectF mIndexbarRect;
    // -1 means no section is current, so draw highlights nothing.
    private int mCurrentSection = -1;
    private boolean mIsIndexing = false;
    private ListView mListView = null;
    private SectionIndexer mIndexer = null;
    private String[] mSections = null;
    private boolean mAlwaysVisible = false;
        
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (mState) {
                case STATE_SHOWING:
                    // Fade in effect
                    mAlphaRate += (1 - mAlphaRate) * 0.2;
                    if (mAlphaRate > 0.9) {
                        mAlphaRate = 1;
                        setState(STATE_SHOWN);
                    }

                    mListView.invalidate();
                    // When always visible no tick follows, so the bar stays shown; otherwise the
                    // next tick finds the shown state and begins hiding.
                    if (!mAlwaysVisible) {
                        fade(10);
                    }
                    break;
                case STATE_SHOWN:
                    // Entering hiding resets the opacity to 1 and schedules the first fade-out
                    // step 3000 ms later.
                    setState(STATE_HIDING);
                    break;
                case STATE_HIDING:
                    // Fade out effect
                    mAlphaRate -= mAlphaRate * 0.2;
                    if (mAlphaRate < 0.1) {
                        mAlphaRate = 0;
                        setState(STATE_HIDDEN);
                    }
                    mListView.invalidate();
                    fade(10);
                    break;
            }
        }
    };
    
    // Sizes are in dp scaled by density: a bar 20 dp wide, a 10 dp margin, sections at least 15 dp
    // tall, and the large current letter 40 dp left of the bar. Sections are read now, so the
    // list's adapter must already be set for them to appear.
    public IndexScroller(Context context, ListView lv) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        
        mListView = lv;
        mContext = context;
        setAdapter(mListView.getAdapter());
        
        mIndexbarWidth = 20 * mDensity;
        mIndexbarMargin = 10 * mDensity;
        mMinSectionHeight =  15 * mDensity;
        mCurrentIndexMargin = 40 * mDensity;
    }
    
    // Nothing is drawn while hidden unless the bar is always visible, or when there are no
    // sections.
    public void draw(Canvas canvas) {
        // Draw the index bar
        if ((mAlwaysVisible || mState != STATE_HIDDEN) && mSections != null && mSections.length > 0) {

            Paint indexPaint = new Paint();
            indexPaint.setAntiAlias(true);
            indexPaint.setTextSize(12 * mScaledDensity);

            Paint currentIndex = new Paint();
            currentIndex.setAntiAlias(true);
            currentIndex.setTextSize(22 * mScaledDensity);
            currentIndex.setColor(Color.BLACK);
            currentIndex.setAlpha((int) (255 * mAlphaRate));
            currentIndex.setFakeBoldText(true);
           
            float mIndexRate = 0;
            int i = 0;
            float rate = 1;
            // Splits the bar's height inside its top and bottom margins evenly among all sections.
            float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length;
            
            // Too many sections to fit: draw only every n-th one
            if (sectionHeight < mMinSectionHeight) {
                // For example, an inner height of 300 px with a 15 px minimum gives 20 buckets of
                // 15 px; with 40 sections the rate is 2, so every second label is drawn.
                int buckets = (int) ((mIndexbarRect.height() - 2 * mIndexbarMargin) / mMinSectionHeight);
                sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / buckets;
                rate = (float) mSections.length / buckets;
            }
            float mIndexHeight = sectionHeight;

            float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
            for (int index = 0; index < mSections.length; index++) {
                // mIndexRate grows by rate with each drawn label, and an index is drawn only once
                // it reaches that threshold; i counts drawn slots, so with a rate of 2 indices 0,
                // 2, 4 fill slots 0, 1, 2.
                if (index >= mIndexRate) {
                    float paddingLeft = (mIndexbarWidth - indexPaint.measureText(mSections[index])) / 2;

                    // The current section is drawn black and bold in the bar, and while the user
                    // drags it is also drawn large to the left of the bar; a current section
                    // skipped by the sampling gets no highlight.
                    if (index == mCurrentSection) {
                        indexPaint.setColor(Color.BLACK);
                        indexPaint.setFakeBoldText(true);

                        if (mIsIndexing) {
                            canvas.drawText(mSections[index],
                                    mIndexbarRect.left - mCurrentIndexMargin,
                                    mIndexbarRect.top + mIndexbarMargin + i * mIndexHeight
                                            + paddingTop - indexPaint.ascent(), currentIndex);
                        }
                    } else {
                        indexPaint.setColor(mContext.getResources().getColor(R.color.medium_gray));
                        indexPaint.setFakeBoldText(false);
                    }
                    indexPaint.setAlpha((int) (255 * mAlphaRate));
                    
                    canvas.drawText(mSections[index],
                            mIndexbarRect.left + paddingLeft,
                            mIndexbarRect.top + mIndexbarMargin + i * mIndexHeight + paddingTop
                                    - indexPaint.ascent(), indexPaint);
                    mIndexRate += rate;
                    i++;
                }
            }
        }
    }
    
    // Consumes the event only when a touch starts on the visible bar or during a drag that began
    // there; otherwise it returns false so the list handles it.
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on a hidden bar is ignored, so show must run first; switching to shown
                // cancels any pending fade.
                if (mState != STATE_HIDDEN && contains(ev.getX(), ev.getY())) {
                    setState(STATE_SHOWN);
                    
                    mIsIndexing = true;
                    mCurrentSection = getSectionByPoint(ev.getY());
                    // Relies on setAdapter having found a SectionIndexer for mIndexer.
                    mListView.setSelection(mIndexer.getPositionForSection(mCurrentSection));
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    // If this event moves inside index bar
                    if (contains(ev.getX(), ev.getY())) {
                        // Determine which section the point is in, and move
                        // the list to that section
                        mCurrentSection = getSectionByPoint(ev.getY());
                        mListView.setSelection(mIndexer.getPositionForSection(mCurrentSection));
                    }
                    // Moves outside the bar stay consumed while indexing but leave the selection
                    // unchanged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsIndexing) {
                    mIsIndexing = false;
                }
                // On release the 3 s hide delay starts, unless the bar is always visible.
                if (!mAlwaysVisible && mState == STATE_SHOWN) {
                    setState(STATE_HIDING);
                }
                break;
        }
        return false;
    }
    
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For example, with w = 480, h = 800 and density 1, the bar spans left 450, right 470, top
        // 10 and bottom 790.
        mIndexbarRect = new RectF(w - mIndexbarMargin - mIndexbarWidth, 
                                  mIndexbarMargin, w - mIndexbarMargin, h - mIndexbarMargin); 
    }
    
    // From hidden this starts the fade-in; from hiding, re-entering hiding resets the opacity to 1
    // and restarts the 3 s delay.
    public void show() {
        if (mState == STATE_HIDDEN) {
            setState(STATE_SHOWING);
        } else if (mState == STATE_HIDING) {
            setState(STATE_HIDING);
        }
    }
    
    // Only a fully shown bar begins hiding; in the showing or hiding states nothing changes.
    public void hide() {
        if (mState == STATE_SHOWN) {
            setState(STATE_HIDING);
        }
    }
    
    public void setAdapter(Adapter adapter) {
        // An adapter that is not a SectionIndexer leaves the previous indexer and sections in
        // place; getSections must return a String array, or the cast throws ClassCastException.
        if (adapter instanceof SectionIndexer) {
            mIndexer = (SectionIndexer) adapter;
            mSections = (String[]) mIndexer.getSections();
        }
    }
    
    private void setState(int state) {
        if (state < STATE_HIDDEN || state > STATE_HIDING) {
            return;
        }

        mState = state;
        switch (mState) {
            case STATE_HIDDEN:
                // Hidden and shown cancel pending ticks, showing ticks at once, and hiding waits
                // 3000 ms at full opacity.
                mHandler.removeMessages(0);
                break;
            case STATE_SHOWING:
                if (mAlwaysVisible) {
                    mAlphaRate = 1;
                } 
                else {
                    mAlphaRate = 0;
                }
                fade(0);
                break;
            case STATE_SHOWN:
                mHandler.removeMessages(0);
                break;
            case STATE_HIDING:
                mAlphaRate = 1;
                fade(3000);
                break;
        }
    }
    
    // Checks only the left edge and the vertical range, so any x from the bar's left edge to the
    // view's right side counts.
    private boolean contains(float x, float y) {
        return (x >= mIndexbarRect.left 
                && y >= mIndexbarRect.top 
                && y <= mIndexbarRect.top + mIndexbarRect.height());
    }
    
    // Splits the inner band evenly over all sections, unlike draw's sampled slots; for example,
    // top 10, margin 10, height 780 and 38 sections give 20 px each, so y = 75 maps to (75 - 20) /
    // 20 = 2.75, truncated to 2.
    private int getSectionByPoint(float y) {
        if (mSections == null || mSections.length == 0) {
            return 0;
        }
        
        // Touches above the inner band map to the first section, and touches at or below its
        // bottom edge map to the last.
        if (y < mIndexbarRect.top + mIndexbarMargin) {
            return 0;
        }
        
        if (y >= mIndexbarRect.top + mIndexbarRect.height() - mIndexbarMargin) {
            return mSections.length - 1;
        }
        
        return (int) ((y - mIndexbarRect.top - mIndexbarMargin) 
                / ((mIndexbarRect.height() - 2 *  mIndexbarMargin) / mSections.length));
    }
    
    // Removing before sending keeps at most one tick pending.
    private void fade(long delay) {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }

    // Only sets the flag, which later transitions and draw calls read; the current state is not
    // changed here.
    public void setAlwaysVisible(boolean alwaysVisible) {
        mAlwaysVisible = alwaysVisible;
    }

    public boolean isAlwaysVisible() {
        return mAlwaysVisible;
    }

    // Keeps the highlight in step with list scrolling; this needs a SectionIndexer adapter.
    public void updatePosition(int position) {
        mCurrentSection = mIndexer.getSectionForPosition(position);
    }
}
