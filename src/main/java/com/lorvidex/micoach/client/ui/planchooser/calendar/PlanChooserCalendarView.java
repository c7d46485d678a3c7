/*
 * A calendar widget for choosing plans. It inflates its layout into itself; once initialize is
 * called, it fills a ViewPager with month pages, wires the previous and next month buttons to page
 * through it, and resizes the pager to fit the row count of the shown month. The view passes
 * itself to the pager adapter as its click listener. Its onClick resets every visible cell's look,
 * then passes the year, month, day and items on to the listener set with setOnItemClickListener.
 * Until initialize runs the pager field is null, so notifyDataSetChanged and redrawCalendarItems
 * do nothing.
 */
package com.lorvidex.micoach.client.ui.planchooser.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.planchooser.CalendarData;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlanChooserCalendarView extends RelativeLayout implements CalendarViewClickListener
{
    private static Logger LOGGER = LoggerFactory.getLogger(PlanChooserCalendarView.class);
    
    /**
     * Outside listener told of day clicks after the cells are restyled; when it is null, clicks
     * only restyle.
     */
    private CalendarViewClickListener clickListener;
    /**
     * Set by initialize and null before it, which the public refresh and redraw methods check for.
     */
    private ViewPager pager;

    public PlanChooserCalendarView(Context context)
    {
        this(context, null);
    }

    public PlanChooserCalendarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PlanChooserCalendarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Inflation happens in the constructor, so child views exist at once, but the pager is not
        // looked up or filled until initialize.
        initView();
    }

    private void initView()
    {
        LOGGER.debug("initView");
        inflate(getContext(), R.layout.planchooser_calendar_view, this);
    }

    /**
     * Must be called before the pager, month buttons or height updates do anything; it builds the
     * pager adapter, jumps to the adapter's current month and hooks up navigation and resizing.
     */
    public void initialize(PlanChooserCalendarViewAdapter adapter, PlanChooserCalendarPlansAdapter.HashMapItem begin,
            PlanChooserCalendarPlansAdapter.HashMapItem end)
    {
        LOGGER.debug("initialize");
        pager = (ViewPager) findViewById(R.id.planchooser_calendar_viewpager);
        // A missing begin is passed to the pager adapter as Integer.MAX_VALUE for month and year,
        // and a missing end as Integer.MIN_VALUE.
        final CalendarViewPagerAdapter pagerAdapter = new CalendarViewPagerAdapter(getContext(), this, adapter,
                begin != null ? begin.getMonth() : Integer.MAX_VALUE, begin != null ? begin.getYear() : Integer.MAX_VALUE, end != null ? end.getMonth() : Integer.MIN_VALUE, end != null ? end.getYear() : Integer.MIN_VALUE);
        pager.setAdapter(pagerAdapter);
        // The start page is set before the buttons handler is created, because its constructor
        // reads the current item to decide which arrows to show.
        pager.setCurrentItem(pagerAdapter.getCurrentMonthIndex());

        View nextMonthBtn = findViewById(R.id.nextMonthSelector);
        View prevMonthBtn = findViewById(R.id.prevMonthSelector);
        // The handler also registers itself as the pager's page change listener, so the arrows and
        // height follow swipes as well as button clicks.
        NextPrevButtonsHandler prevNextHandler = new NextPrevButtonsHandler(pager, pagerAdapter, prevMonthBtn,
                nextMonthBtn);
        nextMonthBtn.setOnClickListener(prevNextHandler);
        prevMonthBtn.setOnClickListener(prevNextHandler);
        pagerAdapter.setHeightChangeListener(new CalendarViewPagerAdapter.HeightChangeListener()
        {
            @Override
            public void onRowsNumberChange(int rowsNumber, int pos)
            {
                // Row counts can be reported for any page, but only the shown page may change the
                // pager height, and a count of zero or less leaves it as it is; a six-row current
                // month sets the height for six rows while a report for a neighbouring page is
                // dropped.
                if (pos == pager.getCurrentItem() && rowsNumber > 0)
                {
                    ViewGroup.LayoutParams params = pager.getLayoutParams();
                    params.height = CalendarViewDimensions.getCalendarViewHeight(getContext(), rowsNumber);
                    pager.setLayoutParams(params);
                }
            }
        });
        pagerAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged()
    {
        LOGGER.debug("notifyDataSetChanged");
        // Refreshes through the pager's adapter; before initialize there is no pager and nothing
        // happens.
        if (pager != null)
            pager.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(CalendarViewClickListener listener)
    {
        this.clickListener = listener;
    }

    /**
     * Called with the clicked day: every visible cell goes back to its default style first, then
     * the outside listener, if any, gets the same arguments.
     */
    @Override
    public void onClick(int year, int month, int day, List<Object> items)
    {
        redrawCalendarItems(true);
        if (clickListener != null)
            clickListener.onClick(year, month, day, items);
    }

    /**
     * Restyles the day cells of the pages the pager currently holds as children, not of every
     * month. With resetState true each cell gets its day type style and is deactivated; with
     * false, activated cells get the pressed style and the rest their day type style.
     */
    public void redrawCalendarItems(boolean resetState){
        LOGGER.debug("redrawCalendarItems");        
        if(pager != null) { 
            for(int pageIndex = 0; pageIndex < pager.getChildCount(); pageIndex++) {
                View pageView = pager.getChildAt(pageIndex);
                GridView calendarGridView = (GridView)pageView.findViewById(R.id.calendarGridView);
                Resources res = getResources();
                int borderWidth = res.getDimensionPixelSize(R.dimen.plan_chooser_calendar_border_width);
                int borderColor = res.getColor(R.color.planchooser_calendar_divider_line_color);
                
                // Pages without a calendar grid are skipped.
                if(calendarGridView != null) {
                    for(int gridItemIndex = 0; gridItemIndex < calendarGridView.getChildCount(); gridItemIndex++) {
                        View gridItem = calendarGridView.getChildAt(gridItemIndex);
                        CalendarData data = (CalendarData) calendarGridView.getAdapter().getItem(gridItemIndex);
                        int textColor;
                        boolean isItemPressed = gridItem.isActivated();
                        RoundRectangleDrawable backgroundDrawable;
                        // Precedence: a pressed cell wins only when not resetting (accent fill,
                        // white text). Otherwise today is white with accent text, days of the
                        // neighbouring months use the prev/next colors, today shown in a
                        // neighbouring month keeps accent text on that background, and every other
                        // day is black on white.
                        if (!resetState && isItemPressed)
                        {
                            backgroundDrawable = new RoundRectangleDrawable(AdidasTheme.accentColor, res.getColor(R.color.planchooser_calendar_divider_line_color), res.getDimensionPixelSize(R.dimen.plan_chooser_calendar_border_width), 0);
                            textColor = Color.WHITE;
                        }
                        else if(data.getType() == CalendarData.CalendarDayType.CURRENT_DAY) {    
                            backgroundDrawable = new RoundRectangleDrawable(Color.WHITE, borderColor, borderWidth, 0);
                            textColor = AdidasTheme.accentColor;
                        } else if(data.getType() == CalendarData.CalendarDayType.NEXT_MONTH || data.getType() == CalendarData.CalendarDayType.PREVIOUS_MONTH) {    
                            textColor =  res.getColor(R.color.planchooser_prev_next_month_text_color);
                            backgroundDrawable = new RoundRectangleDrawable(res.getColor(R.color.planchooser_prev_next_month_bg_color), borderColor, borderWidth, 0);
                        } else if(data.getType() == CalendarData.CalendarDayType.CURRENT_DAY_IN_PREV_NEXT_MONTH){
                            textColor = AdidasTheme.accentColor;
                            backgroundDrawable = new RoundRectangleDrawable(res.getColor(R.color.planchooser_prev_next_month_bg_color), borderColor, borderWidth, 0);
                        } else {
                            textColor = Color.BLACK;
                            backgroundDrawable = new RoundRectangleDrawable(Color.WHITE, borderColor, borderWidth, 0);
                        }
                        
                        // Activation is cleared only on reset, so a non-reset redraw keeps the
                        // pressed cell marked.
                        if(resetState) {
                            gridItem.setActivated(false);
                        }
                        
                        // set text style
                        TextView calendar = (TextView)gridItem.findViewById(R.id.dayTxt);
                        calendar.setTextColor(textColor);
                        
                        UIHelper.setBackgroundDrawable(backgroundDrawable, gridItem);
                        
                        // Each child group holding exactly one view is treated as an icon slot:
                        // that view must be an ImageView tagged with the Integer drawable id of
                        // its normal icon. Groups with any other child count are skipped.
                        ViewGroup viewGroup = (ViewGroup)gridItem.findViewById(R.id.calendar_icons_placeholder);
                        int size = viewGroup.getChildCount();
                        for(int i=0; i<size; i++) {
                            ViewGroup tmpViewGroup = (ViewGroup)viewGroup.getChildAt(i);
                            if(tmpViewGroup.getChildCount() == 1) {
                                ImageView img = (ImageView) tmpViewGroup.getChildAt(0);
                                // The tag is never rewritten here, so it keeps the normal icon id
                                // and a reset can restore that icon after the white variant was
                                // shown.
                                int imageResId = (Integer) img.getTag();
                                // Without reset, a pressed cell's cardio and SF icons, plain or
                                // accent, switch to their white versions with no tint. In an
                                // unpressed cell only the accent icons get the accent tint, and
                                // other icons keep whatever filter they had.
                                if(!resetState){
                                    if(isItemPressed){
                                        img.clearColorFilter();
                                        if (imageResId == R.drawable.icon_cardio || imageResId == R.drawable.icon_cardio_accent)
                                        {
                                            imageResId = R.drawable.icon_cardio_white;
                                        }
                                        else if (imageResId == R.drawable.icon_sf || imageResId == R.drawable.icon_sf_accent)
                                        {
                                            imageResId = R.drawable.icon_sf_white;
                                        }                                        
                                    } else {
                                        if (imageResId == R.drawable.icon_cardio_accent || imageResId == R.drawable.icon_sf_accent)
                                        {
                                            img.setColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP);
                                        }                                            
                                    }
                                } else {
                                    // On reset the accent icons are tinted and all others lose any
                                    // tint, undoing the pressed look.
                                    if(imageResId == R.drawable.icon_cardio_accent || imageResId == R.drawable.icon_sf_accent) {
                                        img.setColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP);
                                    } else {
                                        img.clearColorFilter();
                                    }
                                }
                                img.setImageResource(imageResId);                               
                            }
                        }                     
                    }
                }
            }
        }
    }

    /**
     * Keeps the month arrows and the pager height in step with the current page; one instance
     * serves both buttons, told apart by view id.
     */
    private class NextPrevButtonsHandler implements View.OnClickListener, ViewPager.OnPageChangeListener
    {

        private final ViewPager pager;
        private final CalendarViewPagerAdapter adapter;
        private final View prevMonthBtn;
        private final View nextMonthBtn;

        public NextPrevButtonsHandler(ViewPager viewPager, CalendarViewPagerAdapter adapter, View prevMonthBtn,
                View nextMonthBtn)
        {
            this.pager = viewPager;
            this.adapter = adapter;
            this.prevMonthBtn = prevMonthBtn;
            this.nextMonthBtn = nextMonthBtn;
            // ViewPager keeps a single listener through this setter, so this replaces any page
            // listener set earlier.
            this.pager.setOnPageChangeListener(this);

            int current = pager.getCurrentItem();
            // The arrows start hidden at the ends: the previous arrow on the first page, the next
            // arrow on the last. INVISIBLE keeps their space in the layout. With zero pages, 0 >=
            // -1 also hides the next arrow.
            prevMonthBtn.setVisibility(current > 0 ? View.VISIBLE : View.INVISIBLE);
            nextMonthBtn.setVisibility((current >= adapter.getCount() - 1) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onClick(View v)
        {
            // Moves one page, staying within bounds: with 12 pages, a next click on page 11 does
            // nothing, and so does a previous click on page 0.
            switch (v.getId())
            {
                case R.id.prevMonthSelector:
                    int current = pager.getCurrentItem();
                    if (current != 0)
                    {
                        pager.setCurrentItem(--current);
                    }
                    break;
                case R.id.nextMonthSelector:
                    current = pager.getCurrentItem();
                    int max = adapter.getCount() - 1;
                    if (current != max)
                    {
                        pager.setCurrentItem(++current);
                    }
                    break;
            }
        }

        /**
         * Runs for button and swipe moves alike. It updates the arrows for the new position and
         * sets the pager height from the adapter's row count for that page, leaving the height
         * unchanged when the count is not positive.
         */
        @Override
        public void onPageSelected(int pos)
        {
            int max = adapter.getCount();
            nextMonthBtn.setVisibility(pos < max - 1 ? View.VISIBLE : View.INVISIBLE);
            prevMonthBtn.setVisibility(pos <= 0 ? View.INVISIBLE : View.VISIBLE);

            int rowsNumber = adapter.getRowsNumber(pos);
            if (rowsNumber > 0)
            {
                ViewGroup.LayoutParams params = pager.getLayoutParams();
                params.height = CalendarViewDimensions.getCalendarViewHeight(getContext(), rowsNumber);
                pager.setLayoutParams(params);
            }
        }

        /**
         * Scroll progress needs no handling.
         */
        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }
    }
}
