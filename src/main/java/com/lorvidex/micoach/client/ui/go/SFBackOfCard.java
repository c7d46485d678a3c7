/*
 * Shows the back of a strength-training card: the chosen movement's name, its set list with the
 * current set in bold, and its coach tips, feel-it text and description in a two-row list.
 * onFinishInflate wires the close button and installs a list adapter that reads the fields init
 * fills in, so the adapter yields no rows until init has loaded the movement info. init must run
 * after the view has layout params. A nonzero card size makes it rescale the fixed child layout,
 * and the adapter rescales each row it builds by the same factor, while onMeasure forces the
 * card's size to those params.
 */
package com.lorvidex.micoach.client.ui.go;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.common.AdidasDividerDrawable;
import com.lorvidex.micoach.client.ui.common.HackImageView;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;

import java.util.ArrayList;

import roboguice.RoboGuice;

public class SFBackOfCard extends RelativeLayout
{
    /**
     * State set by init and read later by the list adapter's getView when it builds rows.
     */
    private Circuit circuit;
    private int movementIdx;
    private int setIdx;
    /**
     * Stays null until init's lookup, and getView returns null while it is.
     */
    private SfMovementInfoEntry moveInfo;
    private UnitsOfMeasurement units;

    /**
     * cardSize divided by the inflated layout width; only set and used when scale is true, which
     * init sets for a nonzero card size.
     */
    private float scaleFactor;
    private boolean scale = false;
    private SfMovementInfoService movementInfoService;

    public SFBackOfCard(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Runs the context's dependency injector over this view's members.
        RoboGuice.getInjector(context).injectMembers(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The superclass pass still measures the children; the card's own size is then replaced by
        // the layout params' width and height as exact pixels, so init's resized params decide the
        // card size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final ViewGroup.LayoutParams params = getLayoutParams();
        setMeasuredDimension(params.width, params.height);
    }

    public void init(
            TrainingComponent tc,
            int circuitIdx,
            int movementIdx,
            int setIdx,
            int cardSize,
            UnitsOfMeasurement units,
            SfMovementInfoService movementInfoService) throws DataAccessException
    {
        this.units = units;
    	this.movementInfoService = movementInfoService;

        final float density = getResources().getDisplayMetrics().density;

        // Corner radius in pixels, for example density 2 gives 12, and a scale factor of 1.5 then
        // makes it 18.
        float radius = 10.0f + density;

        if (cardSize != 0)
        {
            scale = true;
            ViewGroup.LayoutParams params = getLayoutParams();
            // Example: a 200-pixel-wide inflated layout shown at cardSize 300 gives 1.5, so a
            // 20-pixel top margin becomes 30 and text sizes grow by half.
            scaleFactor = (float)cardSize / params.width;
            radius *= scaleFactor;

            // put scaled layout params back on scaled view
            params.height = cardSize;
            params.width = cardSize;

            setLayoutParams(params);

            // content holder margins
            View view = getChildAt(0);
            // Children are found by index: 0 is the content holder, 1 the header holding the close
            // image then the title text, 2 the content view; reordering the layout breaks these
            // casts.
            RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            rlparams.topMargin = Math.round(rlparams.topMargin * scaleFactor);
            // The scaled top margin becomes both the header height and the content view's top
            // margin, so the header exactly fills the space above the content.
            final int tm = rlparams.topMargin;
            // Both side margins take the scaled left margin, replacing any separate right margin.
            rlparams.rightMargin = rlparams.leftMargin = Math.round(rlparams.leftMargin * scaleFactor);
            view.setLayoutParams(rlparams);

            // padded header
            ViewGroup header = (ViewGroup) getChildAt(1);
            params = header.getLayoutParams();
            params.height = tm;
            header.setLayoutParams(params);
            HackImageView close = (HackImageView) header.getChildAt(0);
            rlparams = (RelativeLayout.LayoutParams) close.getLayoutParams();
            rlparams.height = Math.round(rlparams.height * scaleFactor);
            rlparams.width = Math.round(rlparams.width * scaleFactor);
            close.setScaleFactor(scaleFactor);
            close.setLayoutParams(rlparams);

            // header text
            TextView tv = (TextView) header.getChildAt(1);
            rlparams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            rlparams.leftMargin = Math.round(rlparams.leftMargin * scaleFactor);
            rlparams.topMargin = Math.round(rlparams.topMargin * scaleFactor);
            // getTextSize returns pixels, so the new size is set in pixel units to avoid a second
            // density conversion.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scaleFactor);
            tv.setLayoutParams(rlparams);

            // content view below the header
            view = getChildAt(2);
            rlparams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            rlparams.topMargin = tm;
            rlparams.height = Math.round(rlparams.height * scaleFactor);
            view.setLayoutParams(rlparams);
        }

        // change bg color of back
        float corners[] = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        // Inset in pixels, at least 1: density 1.5 rounds to 2, density 0.75 rounds to 1.
        final int dipsize = Math.max(1, Math.round(density));

        // The drawable shrinks its bounds by dipsize on every side, so the rounded fill sits that
        // many pixels inside the card edge.
        MyShapeDrawable sd = new MyShapeDrawable(new RoundRectShape(corners, null, null), dipsize);
        sd.getPaint().setColor(0xffd9d9d9);
        sd.getPaint().setStyle(Paint.Style.FILL);

        setBackgroundDrawable(sd);

        // set data
        circuit = new ArrayList<Circuit>(tc.getCircuits())
            .get(circuitIdx);
        this.movementIdx = movementIdx;

        Movement m = new ArrayList<Movement>(circuit.getMovements())
                .get(movementIdx);

        // A DataAccessException from this lookup leaves init with the scaling and background
        // already applied.
        this.moveInfo = movementInfoService
        		.findMovementInfoEntryById((m.getMovementId()));
        this.setIdx = setIdx;

        // The header title shows the looked-up movement's name in the header font.
        TextView tv = (TextView) findViewById(android.R.id.text1);
        tv.setText(moveInfo.getName());
        tv.setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
    }

    /**
     * Public wrapper so outside callers can flag this view for a fresh layout on the next pass;
     * forceLayout sets the flag without requesting a layout itself.
     */
    public void myForceLayout()
    {
        forceLayout();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // close button
        View b = findViewById(android.R.id.closeButton);
        b.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Removal is left to the hosting recording screen; in any other context the button
                // does nothing.
                Context ctx = getContext();
                if (ctx instanceof RecordingScreenSF)
                {
                    ((RecordingScreenSF) ctx).removeBackOfCard(SFBackOfCard.this);
                }
            }
        });

        // suck in the content data to the list
        ListView lv = (ListView) findViewById(android.R.id.list);

        // set the divider correctly
        final int dividerHeight = Math.max(Math.round(2 * getResources().getDisplayMetrics().density), 2);
        lv.setDivider(new AdidasDividerDrawable(0xffa6a6a6, 0xffffffff));
        lv.setDividerHeight(dividerHeight);

        Utilities.preventExcessScrollHack(lv);

        lv.setAdapter(new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                // Two fixed rows: row 0 is the movement's set list, row 1 the coaching texts.
                return 2;
            }

            @Override
            public Object getItem(int i)
            {
                return i;
            }

            @Override
            public long getItemId(int i)
            {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup)
            {
                // Needs an activity for its inflater and the movement info loaded by init; without
                // either the row is null.
                Context ctx = getContext();
                if (!(ctx instanceof Activity))
                    return null;

                if (moveInfo == null)
                    return null;

                final LayoutInflater li = ((Activity) ctx).getLayoutInflater();
                ViewGroup rowView = null;
                if (i == 0)
                {
                	// A fresh preview-card adapter builds the row, so the set list matches the
                	// preview card for the same circuit, units and service.
                	SFCircuitPreviewCard.MovementSetListAdapter adapter =
                			new SFCircuitPreviewCard.MovementSetListAdapter(getResources(), li, circuit, units, movementInfoService);
                    rowView = (ViewGroup) adapter.getView(movementIdx, null, viewGroup);

                    // we don't want the "title" to show
                    rowView.removeViewAt(0);
                    // make the current set bold
                    ViewGroup setView = (ViewGroup) rowView.getChildAt(setIdx);
                    // After the title is removed the children shift down one, so setIdx counts
                    // from the first set row; every TextView in that row is made bold on top of
                    // its own typeface.
                    for (int i2 = 0; i2 < setView.getChildCount(); i2++)
                    {
                        View v = setView.getChildAt(i2);
                        if (v instanceof TextView)
                        {
                            TextView tv = (TextView) v;
                            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                        }
                    }

                    if (scale)
                    {
                        // The preview adapter's row comes at inflated size, so on a resized card
                        // it is rescaled with the card's factor.
                        SFCircuitPreviewCard.scaleChildren(rowView, scaleFactor);
                    }
                }
                else if (1 == i)
                {
                    // This layout alternates headings and texts: even children take the header
                    // font, and children 1, 3 and 5 receive the coach tips, feel-it text and
                    // description; every child is cast to TextView.
                    rowView = (ViewGroup) li.inflate(R.layout.old_sf_back_of_card_list_item2, viewGroup, false);

                    for (int i2 = 0; i2 < rowView.getChildCount(); i2++)
                    {
                        TextView tv = (TextView) rowView.getChildAt(i2);
                        if (i2 % 2 == 0)
                            tv.setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());

                        if (scale)
                        {
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scaleFactor);
                        }
                    }

                    TextView tv = (TextView) rowView.getChildAt(1);
                    tv.setText(moveInfo.getCoachTips());

                    tv = (TextView) rowView.getChildAt(3);
                    tv.setText(moveInfo.getFeelItText());

                    tv = (TextView) rowView.getChildAt(5);
                    tv.setText(moveInfo.getDescription());

                    if (scale)
                    {
                        // Only vertical padding is scaled; horizontal padding is set to 0 whatever
                        // the layout gave.
                        rowView.setPadding(
                                0, Math.round(rowView.getPaddingTop() * scaleFactor),
                                0, Math.round(rowView.getPaddingBottom() * scaleFactor));
                    }
                }

                return rowView;
            }
        });
    }

    /**
     * With dp 2 and bounds 0, 0, 300, 300 the shape draws within 2, 2, 298, 298.
     */
    static class MyShapeDrawable extends ShapeDrawable
    {
        private final int dp;

        public MyShapeDrawable(RoundRectShape roundRectShape, int dipsize)
        {
            super(roundRectShape);
            dp = dipsize;
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom)
        {
            super.setBounds(dp + left, dp + top, right - dp, bottom - dp);
        }
    }

}
