/*
 * Hosts a month-paged calendar. The constructors inflate its layout, and initialize wires a
 * ViewPager to a CalendarViewPagerAdapter built from a TrainCalendarViewAdapter and a first and
 * last month. The previous and next buttons and swipes move between pages, and the pager height
 * follows the selected month's row count. This view is handed to the pager adapter as its click
 * listener, so day clicks arrive in onClick, which resets every visible cell before forwarding to
 * the listener set with setOnItemClickListener. redrawCalendarItems restyles the visible cells'
 * backgrounds, text colours and icons from each cell's day type and activated state.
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

public class TrainCalendarView extends RelativeLayout implements CalendarViewClickListener
{
    private static Logger LOGGER = LoggerFactory.getLogger(TrainCalendarView.class);

    /**
     * Null until initialize runs, so the public methods below check it first.
     */
    private ViewPager pager;
    /**
     * Optional; onClick forwards only when it is set.
     */
    private CalendarViewClickListener clickListener;
    private CalendarViewPagerAdapter pagerAdapter;

    public TrainCalendarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Only inflates the layout; the pager is wired later, in initialize.
        initView();
    }

    public TrainCalendarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TrainCalendarView(Context context)
    {
        this(context, null);
    }

    private void initView()
    {
        LOGGER.debug("initView");
        inflate(getContext(), R.layout.planchooser_calendar_view, this);
    }

    /**
     * Must run after the layout is inflated, which the constructors do, and before the paging and
     * selection methods have any effect. A null begin passes Integer.MAX_VALUE as month and year,
     * and a null end passes Integer.MIN_VALUE.
     */
    public void initialize(TrainCalendarViewAdapter adapter, TrainCalendarPlansAdapter.HashMapItem begin,
            TrainCalendarPlansAdapter.HashMapItem end)
    {
        LOGGER.debug("initialize");
        pager = (ViewPager) findViewById(R.id.planchooser_calendar_viewpager);

        int beginYear = Integer.MAX_VALUE;
        pagerAdapter =
                new CalendarViewPagerAdapter(this.getContext(), this, adapter, begin != null ? begin.getMonth()
                        : Integer.MAX_VALUE, begin != null ? begin.getYear() : beginYear, end != null ? end.getMonth()
                        : Integer.MIN_VALUE, end != null ? end.getYear() : Integer.MIN_VALUE);

        // The adapter is set before the current item so that the index refers to its pages.
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(pagerAdapter.getCurrentMonthIndex());

        View nextMonthBtn = findViewById(R.id.nextMonthSelector);
        View prevMonthBtn = findViewById(R.id.prevMonthSelector);

        // Built after setCurrentItem because its constructor reads the current page to set the
        // first button visibility; it also becomes the pager's page change listener.
        NextPrevButtonsHandler prevNextHandler =
                new NextPrevButtonsHandler(pager, pagerAdapter, prevMonthBtn, nextMonthBtn);
        nextMonthBtn.setOnClickListener(prevNextHandler);
        prevMonthBtn.setOnClickListener(prevNextHandler);

        // Height reports for any page other than the visible one are ignored, so a page laid out
        // ahead of time does not resize the pager; row counts of zero or less are ignored as well.
        pagerAdapter.setHeightChangeListener(new CalendarViewPagerAdapter.HeightChangeListener()
        {
            @Override
            public void onRowsNumberChange(int rowsNumber, int pos)
            {
                if (pos == pager.getCurrentItem() && rowsNumber > 0)
                {
                    ViewGroup.LayoutParams params = pager.getLayoutParams();
                    params.height = CalendarViewDimensions.getCalendarViewHeight(getContext(), rowsNumber);
                    pager.setLayoutParams(params);
                }
            }
        });

        // Refreshes the pages once all listeners are attached.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing before initialize.
     */
    public void notifyDataSetChanged()
    {
        LOGGER.debug("notifyDataSetChanged");
        if (null != pager)
        {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(CalendarViewClickListener listener)
    {
        this.clickListener = listener;
    }

    /**
     * Redraws with resetState true, which deactivates and restyles every visible cell, before the
     * outer listener is told about the click.
     */
    @Override
    public void onClick(int year, int month, int day, List<Object> items)
    {
        redrawCalendarItems(true);

        if (null != clickListener)
        {
            clickListener.onClick(year, month, day, items);
        }
    }

    /**
     * Keeps the previous and next buttons in step with the pager. A click moves one page within
     * bounds, and each page selection updates button visibility and the pager height.
     */
    private class NextPrevButtonsHandler implements View.OnClickListener, ViewPager.OnPageChangeListener
    {
        private final ViewPager pager;
        private final CalendarViewPagerAdapter adapter;
        private final View prevMonthBtn;
        private final View nextMonthBtn;

        public NextPrevButtonsHandler(ViewPager viewPager, CalendarViewPagerAdapter adapter,
                View prevMonthBtn, View nextMonthBtn)
        {
            this.pager = viewPager;
            this.adapter = adapter;
            this.prevMonthBtn = prevMonthBtn;
            this.nextMonthBtn = nextMonthBtn;

            // setOnPageChangeListener holds a single listener, so this replaces any listener set
            // earlier.
            pager.setOnPageChangeListener(this);

            int current = pager.getCurrentItem();

            // Uses INVISIBLE rather than GONE, so the buttons keep their space in the layout.
            prevMonthBtn.setVisibility(current > 0 ? View.VISIBLE : View.INVISIBLE);
            nextMonthBtn.setVisibility(current < (adapter.getCount() - 1) ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.prevMonthSelector:
                    int c = pager.getCurrentItem();
                    // Already on the first page, so the click does nothing.
                    if (c != 0)
                    {
                        pager.setCurrentItem(--c);
                    }
                    break;
                case R.id.nextMonthSelector:
                    c = pager.getCurrentItem();
                    // Index of the last page; with 12 pages this is 11, and a click there does
                    // nothing.
                    int max = adapter.getCount() - 1;
                    if (c != max)
                    {
                        pager.setCurrentItem(++c);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int pos)
        {
            int max = adapter.getCount();
            nextMonthBtn.setVisibility(pos < (max - 1) ? View.VISIBLE : View.INVISIBLE);
            prevMonthBtn.setVisibility(pos > 0 ? View.VISIBLE : View.INVISIBLE);

            int rowsNumber = adapter.getRowsNumber(pos);
            if (rowsNumber > 0)
            {

                android.view.ViewGroup.LayoutParams params = pager.getLayoutParams();
                params.height = CalendarViewDimensions.getCalendarViewHeight(getContext(), rowsNumber);
                pager.setLayoutParams(params);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    }

    /**
     * Restyles only cells of pages the pager currently holds as children, and reads each cell's
     * CalendarData from the grid adapter at the same index as the child view. With resetState true
     * every cell loses its activated state and is drawn from its day type. With false, an
     * activated cell is drawn as selected: white text on the accent colour, with white icons.
     */
    public void redrawCalendarItems(boolean resetState)
    {
        LOGGER.debug("redrawCalendarItems");
        if (null != pager)
        {
            for (int pageIndex = 0; pageIndex < pager.getChildCount(); pageIndex++)
            {
                View pageView = pager.getChildAt(pageIndex);
                GridView calendarGridView = (GridView) pageView.findViewById(R.id.calendarGridView);
                Resources res = getResources();

                int borderWidth = res.getDimensionPixelSize(R.dimen.plan_chooser_calendar_border_width);

                int borderColor = res.getColor(R.color.planchooser_calendar_divider_line_color);
                if (null != calendarGridView)
                {
                    for (int gridItemIndex = 0; gridItemIndex < calendarGridView.getChildCount(); gridItemIndex++)
                    {
                        int textColor = Color.BLACK;

                        View gridItem = calendarGridView.getChildAt(gridItemIndex);

                        CalendarData data = (CalendarData) calendarGridView.getAdapter().getItem(gridItemIndex);

                        RoundRectangleDrawable backgroundDrawable;
                        boolean isItemPressed = gridItem.isActivated();
                        // Selected styling applies only when not resetting; a reset always falls
                        // through to the day-type styles.
                        if (!resetState && isItemPressed)
                        {
                            // if selected
                            textColor = Color.WHITE;

                            backgroundDrawable = new RoundRectangleDrawable(AdidasTheme.accentColor,
                                    res.getColor(R.color.planchooser_calendar_divider_line_color),
                                    res.getDimensionPixelSize(R.dimen.plan_chooser_calendar_border_width), 0f);

                        }
                        else
                        {
                            // The day type picks the style. The current day gets accent text on
                            // white, and days of the neighbouring months get the grey prev/next
                            // colours. The current day shown in a neighbouring month gets accent
                            // text on that grey background, and any other day keeps black text on
                            // white.
                            if (data.getType() == CalendarData.CalendarDayType.CURRENT_DAY)
                            {
                                // current day
                                backgroundDrawable = new RoundRectangleDrawable(Color.WHITE, borderColor, borderWidth, 0f);
                                textColor = AdidasTheme.accentColor;
                            }
                            else
                            {
                                if (data.getType() == CalendarData.CalendarDayType.NEXT_MONTH
                                        || data.getType() == CalendarData.CalendarDayType.PREVIOUS_MONTH)
                                {
                                    // next month or previous month
                                    textColor = res.getColor(R.color.planchooser_prev_next_month_text_color);

                                    backgroundDrawable =
                                            new RoundRectangleDrawable(
                                                    res.getColor(R.color.planchooser_prev_next_month_bg_color),
                                                    borderColor, borderWidth, 0f);
                                }
                                else if (data.getType() == CalendarData.CalendarDayType.CURRENT_DAY_IN_PREV_NEXT_MONTH)
                                {
                                    // current day but in previous or next month
                                    textColor = AdidasTheme.accentColor;

                                    backgroundDrawable =
                                            new RoundRectangleDrawable(
                                                    res.getColor(R.color.planchooser_prev_next_month_bg_color),
                                                    borderColor, borderWidth, 0f);
                                }
                                else
                                {
                                    // other days
                                    backgroundDrawable = new RoundRectangleDrawable(Color.WHITE, borderColor, borderWidth, 0f);
                                }
                            }
                        }

                        // Clears the selection, so a later redraw without reset does not draw this
                        // cell as selected.
                        if (resetState)
                        {
                            gridItem.setActivated(false);
                        }

                        ((TextView) gridItem.findViewById(R.id.dayTxt)).setTextColor(textColor);

                        UIHelper.setBackgroundDrawable(backgroundDrawable, gridItem);

                        // set icons
                        ViewGroup viewGroup = (ViewGroup) gridItem.findViewById(R.id.calendar_icons_placeholder);
                        // Each child of the placeholder is a container. Only containers holding
                        // exactly one ImageView are touched, and that image's tag must hold its
                        // drawable id as an Integer.
                        int size = viewGroup.getChildCount();
                        for (int iconIndex = 0; iconIndex < size; iconIndex++)
                        {
                            ViewGroup tmpViewGroup = (ViewGroup) viewGroup.getChildAt(iconIndex);
                            if (tmpViewGroup.getChildCount() == 1)
                            {
                                ImageView img = (ImageView) tmpViewGroup.getChildAt(0);
                                // The tag is never rewritten here, so it keeps the original
                                // drawable id, and a swap to a white variant below is undone on a
                                // later redraw.
                                int imageResId = (Integer) img.getTag();

                                if (resetState)
                                {
                                    // On reset, accent icons get the accent tint and all other
                                    // icons lose any tint.
                                    if (imageResId == R.drawable.icon_cardio_accent
                                            || imageResId == R.drawable.icon_sf_accent)
                                    {
                                        img.setColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP);
                                    }
                                    else
                                    {
                                        img.clearColorFilter();
                                    }
                                }
                                else
                                {
                                    if (isItemPressed)
                                    {
                                        // A selected cell shows untinted white variants of both
                                        // plain and accent icons; for example icon_sf_accent
                                        // becomes icon_sf_white.
                                        img.clearColorFilter();
                                        if (imageResId == R.drawable.icon_cardio || imageResId == R.drawable.icon_cardio_accent)
                                        {
                                            imageResId = R.drawable.icon_cardio_white;
                                        }
                                        else if (imageResId == R.drawable.icon_sf || imageResId == R.drawable.icon_sf_accent)
                                        {
                                            imageResId = R.drawable.icon_sf_white;
                                        }
                                    }
                                    else
                                    {
                                        // Unselected cells outside a reset keep plain icons as
                                        // they are and tint accent icons.
                                        if (imageResId == R.drawable.icon_cardio_accent
                                                || imageResId == R.drawable.icon_sf_accent)
                                        {
                                            img.setColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP);
                                        }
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

    public int getCurrentPage()
    {
        return pager != null ? pager.getCurrentItem() : 0;
    }

    /**
     * An index at or past the page count falls back to the first page; the method does nothing
     * before initialize.
     */
    public void setCurrentPage(int currentPage)
    {
        if (pager != null)
        {
            int maxItems = pager.getAdapter().getCount();
            if (currentPage >= maxItems)
            {
                currentPage = 0;
            }
            pager.setCurrentItem(currentPage);
        }
    }

    /**
     * Null before initialize.
     */
    public CalendarData getSelectedDate()
    {
        return pagerAdapter != null ? pagerAdapter.getSelectedDate() : null;
    }

    public void setSelectedDate(CalendarData calendarData)
    {
        if (pagerAdapter != null)
        {
            pagerAdapter.setSelectedDate(calendarData);
        }
    }
}
