/*
 * Builds one ViewPager page per month, from a minimum to a maximum month that init widens so the
 * current month is always included. Each page inflates a weekday header and a GridView backed by
 * CalendarGridAdapter. That adapter lays out 35 or 42 day cells, including spill-over days from
 * the neighbouring months, and asks TrainCalendarViewAdapter for each day's icons. A tap on a
 * cell, or a call to setSelectedDate, updates the shared selectedDate and passes year, month, day
 * and that day's items to CalendarViewClickListener. Each page's row count is stored and reported
 * to an optional HeightChangeListener.
 */
package com.lorvidex.micoach.client.ui.planchooser.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.planchooser.CalendarData;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class CalendarViewPagerAdapter extends PagerAdapter {

    /**
     * Corner radius passed to every RoundRectangleDrawable here, so all cell backgrounds and
     * selectors are square.
     */
    private static final int NO_CORNERS = 0;

    /**
     * Alpha factor applied to the theme accent colour for the pressed or focused grid selector.
     */
    private static final float SELECTOR_PRESS_EFFECT_OPACITY = 0.3f;

    /**
     * Month bounds use the 0-based numbering of java.util.Calendar, so January is 0 and December
     * is 11.
     */
    private int minMonth;
    private int minYear;

    private int maxMonth;
    private int maxYear;

    /**
     * Number of pager pages, set by calculatePositions as the month distance from min to max plus
     * one.
     */
    private int count;

    /**
     * Cell count (35 or 42) written by whichever CalendarGridAdapter was built most recently;
     * instantiateItem reads it right after building a page's adapter.
     */
    private int fullDaysCount;

    /**
     * Today's date, captured once in init and used to mark the current day and to clamp the paging
     * range.
     */
    private int currentDay;

    private int currentMonth;
    private int currentYear;

    /**
     * Pager index of the current month, counted from the minimum month.
     */
    private int currentMonthPos;

    /**
     * One selection shared by all pages; each grid compares its cells to it when binding views.
     */
    private CalendarData selectedDate;

    private final Context context;

    private final TrainCalendarViewAdapter adapter;

    /**
     * Returned by UIHelper.fillDayNames and compared with Calendar.DAY_OF_WEEK values when
     * counting leading days.
     */
    private int firstDayOfWeek;

    private final CalendarViewClickListener clickListener;

    private String[] monthNames;

    private String[] dayNames = new String[7];

    /**
     * Maps page position to its grid row count, 5 or 6.
     */
    private SparseIntArray rows = new SparseIntArray();

    private final int borderColor;
    private final int borderWidth;

    private HeightChangeListener heightChangeListener;

    /**
     * Height change listener.
     * 
     */
    public interface HeightChangeListener {
        /**
         * Called when the number of grid rows of a page changes.
         * 
         * @param rowsNumber the new rows number of grid view
         * @param pageNumber page number
         */
        void onRowsNumberChange(int rowsNumber, int pageNumber);
    }

    /**
     * Calls init last because init reads the month and year bounds stored above. A minMonth or
     * minYear of Integer.MAX_VALUE, or a maxMonth of Integer.MIN_VALUE, is treated as unset and
     * replaced by the current month or year.
     */
    public CalendarViewPagerAdapter(Context context, CalendarViewClickListener clickListener,
            TrainCalendarViewAdapter adapter, int minMonth, int minYear, int maxMonth, int maxYear) {
        this.context = context;
        this.clickListener = clickListener;
        this.adapter = adapter;
        this.minMonth = minMonth;
        this.minYear = minYear;
        this.maxMonth = maxMonth;
        this.maxYear = maxYear;
        this.borderWidth = context.getResources().getDimensionPixelSize(R.dimen.plan_chooser_calendar_border_width);
        this.borderColor = context.getResources().getColor(R.color.planchooser_calendar_divider_line_color);
        init(context);
    }

    /**
     * Sets new <code>HeightChangeListener</code>.
     * 
     * @param listener sets new height changed listener
     */
    public void setHeightChangeListener(HeightChangeListener listener) {
        this.heightChangeListener = listener;
    }

    private void init(Context context) {
        Resources res = context.getResources();
        monthNames = res.getStringArray(R.array.month_names_array);
        firstDayOfWeek = UIHelper.fillDayNames(dayNames, res);
        Calendar rightNow = Calendar.getInstance(TimeZone.getDefault());
        currentDay = rightNow.get(Calendar.DAY_OF_MONTH);
        currentMonth = rightNow.get(Calendar.MONTH);
        currentYear = rightNow.get(Calendar.YEAR);

        // Widens the upper bound to at least the current month. When maxMonth is still
        // Integer.MIN_VALUE and the max year equals the current year, Math.max already replaces it
        // here; otherwise the check below does.
        maxYear = Math.max(currentYear, maxYear);

        if (currentYear == maxYear) {
            maxMonth = Math.max(currentMonth, maxMonth);
        }

        if (maxMonth == Integer.MIN_VALUE) {
            maxMonth = currentMonth;
        }

        if (minMonth == Integer.MAX_VALUE) {
            minMonth = currentMonth;
        }

        if (minYear == Integer.MAX_VALUE) {
            minYear = currentYear;
        }

        // Moves a minimum that lies after the current month back to the current month, so
        // currentMonthPos always falls in 0..count-1.
        if (minDateIsBiggerThanCurrentDate(minMonth, minYear, currentMonth, currentYear)) {
            minMonth = currentMonth;
            minYear = currentYear;
        }

        calculatePositions();
    }

    /**
     * Compares the first days of the two months only, so the day of the month plays no part.
     */
    private boolean minDateIsBiggerThanCurrentDate(int minMonth, int minYear, int currentMonth, int currentYear) {
        DateUtils.CalendarDate minDate = new DateUtils.CalendarDate(minYear, minMonth + 1, 1);
        DateUtils.CalendarDate currentDate = new DateUtils.CalendarDate(currentYear, currentMonth + 1, 1);
        return minDate.toDate().getTime() > currentDate.toDate().getTime();
    }

    private void calculatePositions() {
        // Example: with a minimum of November 2020 and a maximum of February 2021, the distance is
        // 3 months, which gives 4 pages.
        count = distanceBetweenDates(minYear, minMonth, maxYear, maxMonth) + 1;
        currentMonthPos = Math.abs(distanceBetweenDates(minYear, minMonth, currentYear, currentMonth));
    }

    /**
     * Passes the earlier of the two dates first to DateUtils.monthsBetween, so the arguments may
     * come in either order.
     */
    private int distanceBetweenDates(int y1, int m1, int y2, int m2) {
        DateUtils.CalendarDate date = new DateUtils.CalendarDate(y1, m1 + 1, 1);
        DateUtils.CalendarDate date2 = new DateUtils.CalendarDate(y2, m2 + 1, 1);

        long distance;
        if (date.toDate().getTime() > date2.toDate().getTime()) {
            distance = DateUtils.monthsBetween(date2, date);
        } else {
            distance = DateUtils.monthsBetween(date, date2);
        }

        return (int) distance;
    }

    /**
     * Returns the current month pager postition.
     * 
     * @return pager position
     */
    public int getCurrentMonthIndex() {
        return currentMonthPos;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Writes year into res[0] and month into res[1]. Example: minMonth 10 (November) and position
     * 3 give sum 13, so month 13 % 12 = 1 (February) and year minYear + 13 / 12 = minYear + 1.
     */
    private void getYearAndMonthForPosition(int[] res, int position) {
        int sum = minMonth + position;
        int month = Math.abs(sum % 12);
        int year = sum / 12;
        res[0] = minYear + year;
        res[1] = month;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Builds a fresh page on each call and does not reuse views; destroyItem simply removes it
        // from the container.
        int[] date = new int[2];
        getYearAndMonthForPosition(date, position);
        View rootView = LayoutInflater.from(context).inflate(R.layout.planchooser_calendar_page, container, false);
        GridView calendarGridView = (GridView) rootView.findViewById(R.id.calendarGridView);
        calendarGridView.setTag("calendarGridView");
        GridView monthGridView = (GridView) rootView.findViewById(R.id.monthGridView);
        TextView currentMonthTxt = (TextView) rootView.findViewById(R.id.monthName);
        calendarGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The header grid shows the seven weekday names filled in by init, in the order that
        // begins at firstDayOfWeek.
        ArrayAdapter<String> monthNamesAdapter = new ArrayAdapter<String>(context,
                R.layout.planchooser_calendar_title_item, R.id.monthNameTxt, dayNames);
        monthGridView.setAdapter(monthNamesAdapter);

        String monthFormat = String.format(Locale.getDefault(), "%s %d", monthNames[date[1]], date[0]);
        currentMonthTxt.setText(monthFormat);
        // Building the adapter runs calculateData, which overwrites the shared fullDaysCount that
        // is read a few lines below.
        CalendarGridAdapter calendarAdapter = new CalendarGridAdapter(date[1], date[0]);

        RoundRectangleDrawable selector = new RoundRectangleDrawable(UIHelper.adjustAlpha(AdidasTheme.accentColor,
                SELECTOR_PRESS_EFFECT_OPACITY), borderColor, borderWidth, NO_CORNERS);

        RoundRectangleDrawable transparentSelector = new RoundRectangleDrawable(Color.TRANSPARENT, borderColor,
                borderWidth, NO_CORNERS);

        StateListDrawable stateSelectorDrawable = new StateListDrawable();
        // The empty state set matches every state, so it has to be added last; otherwise pressed
        // and focused cells would never show the tinted selector.
        stateSelectorDrawable.addState(new int[] { android.R.attr.state_pressed }, selector);
        stateSelectorDrawable.addState(new int[] { android.R.attr.state_focused }, selector);
        stateSelectorDrawable.addState(new int[] {}, transparentSelector);
        calendarGridView.setSelector(stateSelectorDrawable);
        calendarGridView.setAdapter(calendarAdapter);
        calendarGridView.setOnItemClickListener(new GridViewClickHandler(calendarAdapter));
        // Example: a 42-cell page gives 6 rows and a 35-cell page gives 5.
        int row = fullDaysCount / 7;
        rows.put(position, row);

        container.addView(rootView);
        if (heightChangeListener != null) {
            heightChangeListener.onRowsNumberChange(row, position);
        }
        // The position tag lets callers find the page view that belongs to a pager index.
        rootView.setTag(Integer.valueOf(position));
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on notifyDataSetChanged so a new selection is drawn.
        return POSITION_NONE;
    }

    /**
     * Matches on day, month and year only, so two CalendarData objects for the same date count as
     * equal whatever their display type.
     */
    private boolean checkSelectedDate(CalendarData data, CalendarData selectedDate) {
        return data.getDay() == selectedDate.getDay() && data.getMonth() == selectedDate.getMonth()
                && data.getYear() == selectedDate.getYear();
    }

    /**
     * Returns number of rows of the grid view on the page at the given position.
     * 
     * @param pos page position
     * @return number of rows
     */
    public int getRowsNumber(int pos) {
        // SparseIntArray returns 0 for a page that has not been instantiated yet.
        return rows.get(pos);
    }

    /**
     * Restyles the icons of a clicked cell in place. Each child of the placeholder is a wrapper
     * holding one ImageView, whose tag is the original resource id stored by createIcon. Cardio
     * and SF icons switch to their white variants, and the accent tint is removed.
     */
    private void fixInitImageId(ViewGroup viewGroup) {
        int size = viewGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            ViewGroup tmpViewGroup = (ViewGroup) viewGroup.getChildAt(i);
            // Skips any child that does not hold exactly one view.
            if (tmpViewGroup.getChildCount() == 1) {
                ImageView img = (ImageView) tmpViewGroup.getChildAt(0);
                int resId = (Integer) img.getTag();
                switch (resId) {
                case R.drawable.icon_cardio:
                case R.drawable.icon_cardio_accent:
                    resId = R.drawable.icon_cardio_white;
                    break;
                case R.drawable.icon_sf:
                case R.drawable.icon_sf_accent:
                    resId = R.drawable.icon_sf_white;
                    break;
                default:
                    break;
                }
                img.clearColorFilter();

                img.setImageResource(resId);
            }
        }
    }

    public CalendarData getSelectedDate() {
        return selectedDate;
    }

    /**
     * Notifies the listener first, then calls notifyDataSetChanged. Because getItemPosition
     * returns POSITION_NONE, every page is rebuilt and shows the new selection.
     */
    public void setSelectedDate(CalendarData calendarData) {
        selectedDate = calendarData;
        notifyClickListener(selectedDate);
        notifyDataSetChanged();
    }

    /**
     * Does nothing when there is no date or no listener. Otherwise it forwards the date parts
     * along with adapter.getItems for that day.
     */
    private void notifyClickListener(CalendarData calendarData) {
        if (calendarData != null && clickListener != null) {
            int y = calendarData.getYear();
            int m = calendarData.getMonth();
            int d = calendarData.getDay();
            clickListener.onClick(y, m, d, adapter.getItems(y, m, d));
        }
    }

    /**
     * Caches a recycled cell's text view and icon container so getView does not need to call
     * findViewById again.
     */
    private static class CalendarViewHolder {
        TextView dayTxt;
        LinearLayout iconsPlaceholder;
    }

    /**
     * Supplies the day cells for one month page: leading days of the previous month, every day of
     * this month, then days of the next month until 35 or 42 cells are filled.
     */
    class CalendarGridAdapter extends BaseAdapter {

        private ArrayList<CalendarData> calendarData;

        public CalendarGridAdapter(int month, int year) {
            calculateData(month, year);
        }

        @Override
        public int getCount() {
            return calendarData.size();
        }

        @Override
        public Object getItem(int index) {
            return calendarData.get(index);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Stores the unmapped resource id in the tag before any swap, so that fixInitImageId can
         * later map it again. Selected cells get white icon variants, while unselected accent
         * icons are tinted with the theme accent colour using SRC_ATOP.
         */
        private View createIcon(ViewGroup parent, int resId, boolean isSelected) {
            View view = LayoutInflater.from(context).inflate(R.layout.planchooser_calendar_icon, parent, false);
            ImageView img = (ImageView) view.findViewById(R.id.planchooser_calendar_icon_img);
            img.setTag(Integer.valueOf(resId));
            if (isSelected) {
                switch (resId) {
                case R.drawable.icon_cardio:
                case R.drawable.icon_cardio_accent:
                    resId = R.drawable.icon_cardio_white;
                    break;
                case R.drawable.icon_sf:
                case R.drawable.icon_sf_accent:
                    resId = R.drawable.icon_sf_white;
                    break;
                default:
                    break;
                }
            } else {
                if (resId == R.drawable.icon_cardio_accent || resId == R.drawable.icon_sf_accent) {
                    img.setColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP);
                }
            }

            img.setImageResource(resId);

            return view;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            List<Integer> icons = null;
            CalendarData data = (CalendarData) getItem(position);
            Resources res = parent.getResources();
            // Compares against the shared selectedDate on every bind, so rebuilt pages pick up a
            // selection that was made on another page.
            boolean isSelected = selectedDate != null && checkSelectedDate(data, selectedDate) ? true : false;
            if (adapter != null) {
                icons = adapter.getIcons(data.getYear(), data.getMonth(), data.getDay());
            }
            CalendarViewHolder viewHolder;

            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.planchooser_calendar_item, parent,
                        false);
                viewHolder = new CalendarViewHolder();
                viewHolder.dayTxt = (TextView) view.findViewById(R.id.dayTxt);
                viewHolder.iconsPlaceholder = (LinearLayout) view.findViewById(R.id.calendar_icons_placeholder);

                view.setTag(viewHolder);
            } else {
                viewHolder = (CalendarViewHolder) view.getTag();
            }

            int gridWidth = CalendarViewDimensions.getGridWidth(res);

            int itemWidth = CalendarViewDimensions.getItemSize(gridWidth);

            viewHolder.dayTxt.setText(data.getDayName());

            // Clears icons left over when the view is recycled, before adding this day's icons.
            viewHolder.iconsPlaceholder.removeAllViews();
            RoundRectangleDrawable backgroundDrawable;
            int textColor;
            if (icons != null) {
                for (Integer resId : icons) {
                    viewHolder.iconsPlaceholder.addView(createIcon(parent, resId.intValue(), isSelected));
                }
            }
            // Uses itemWidth for both height and width so every cell is square.
            view.getLayoutParams().height = itemWidth;
            // Chooses the text colour and background from the day type. Today gets accent-coloured
            // text on a clear background. Spill-over days get muted colours, and today appearing
            // as a spill-over day keeps the accent text on the muted background.
            if (data.getType() == CalendarData.CalendarDayType.CURRENT_DAY) {
                backgroundDrawable = new RoundRectangleDrawable(Color.TRANSPARENT, borderColor, borderWidth,
                        NO_CORNERS);
                textColor = AdidasTheme.accentColor;

            } else if (data.getType() == CalendarData.CalendarDayType.NEXT_MONTH
                    || data.getType() == CalendarData.CalendarDayType.PREVIOUS_MONTH) {
                textColor = res.getColor(R.color.planchooser_prev_next_month_text_color);
                backgroundDrawable = new RoundRectangleDrawable(res.getColor(R.color.planchooser_prev_next_month_bg_color),
                        borderColor, borderWidth, NO_CORNERS);

            } else if (data.getType() == CalendarData.CalendarDayType.CURRENT_DAY_IN_PREV_NEXT_MONTH) {
                textColor = AdidasTheme.accentColor;
                backgroundDrawable = new RoundRectangleDrawable(res.getColor(R.color.planchooser_prev_next_month_bg_color),
                        borderColor, borderWidth, NO_CORNERS);
            } else {
                textColor = Color.BLACK;
                backgroundDrawable = new RoundRectangleDrawable(Color.TRANSPARENT, borderColor, borderWidth,
                        NO_CORNERS);
            }

            // Selection overrides the colours chosen above with white text on an accent
            // background.
            if (isSelected) {
                backgroundDrawable = new RoundRectangleDrawable(AdidasTheme.accentColor, borderColor, borderWidth,
                        NO_CORNERS);
                textColor = Color.WHITE;
                view.setSelected(true);
            }

            int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, // pressed
                    new int[] { android.R.attr.state_focused }, // focused
                    new int[] {} // default
            };
            // All three states get the same colour, so pressing or focusing a cell does not change
            // its text colour.
            int[] colors = new int[] { textColor, textColor, textColor };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            viewHolder.dayTxt.setTextColor(colorStateList);

            UIHelper.setBackgroundDrawable(backgroundDrawable, view);
            view.getLayoutParams().width = itemWidth;

            return view;
        }

        private void calculateData(int month, int year) {
            calendarData = new ArrayList<CalendarData>();
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.set(year, month, 1);

            // Example: if the 1st is a Wednesday (DAY_OF_WEEK 4) and firstDayOfWeek is Monday (2),
            // two leading days from the previous month are shown.
            int firstDayOfMonth = selectedCalendar.get(Calendar.DAY_OF_WEEK);
            // number of days from the previous month shown before the first day of this month
            int previusMonthDays = (firstDayOfMonth - firstDayOfWeek);
            if (previusMonthDays < 0) {
                previusMonthDays += 7;
            }
            Calendar calendar = Calendar.getInstance();
            // For January, month - 1 is -1, and the default lenient Calendar rolls that back to
            // December of the previous year, so the length of the previous month is still correct.
            calendar.set(year, month - 1, 1);

            int previousMonthDaysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Turned into an exclusive upper bound. Example: a 31-day previous month gives 32, so
            // two leading days run from 30 to 31.
            previousMonthDaysCount = previousMonthDaysCount + 1;

            CalendarData day;

            int y;
            int m;
            // Sets the year and month stored in the leading cells explicitly, rolling over to
            // December of the previous year when the page shows January.
            if (month == 0) {
                y = year - 1;
                m = Calendar.DECEMBER;
            } else {
                y = year;
                m = month - 1;
            }

            for (int i = previousMonthDaysCount - previusMonthDays; i < previousMonthDaysCount; i++) {
                day = new CalendarData(y, m, i, String.valueOf(i), CalendarData.CalendarDayType.PREVIOUS_MONTH);
                // Today's date falling among the leading days is marked with the spill-over
                // current-day type.
                if (day.getDay() == currentDay && day.getMonth() == currentMonth && day.getYear() == currentYear) {
                    day = new CalendarData(y, m, i, String.valueOf(i), CalendarData.CalendarDayType.CURRENT_DAY_IN_PREV_NEXT_MONTH);
                }
                calendarData.add(day);
            }

            for (int i = 1; i < selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1; i++) {
                CalendarData.CalendarDayType type = CalendarData.CalendarDayType.CURRENT_MONTH;
                if (i == currentDay && month == currentMonth && year == currentYear) {
                    type = CalendarData.CalendarDayType.CURRENT_DAY;
                }
                day = new CalendarData(year, month, i, String.valueOf(i), type);
                calendarData.add(day);
            }

            int currentDaysInGrid = calendarData.size();

            // Five weeks fit unless the leading days plus the month's days exceed 35. Example: 6
            // leading days and 31 days make 37, so the page grows to 42 cells.
            fullDaysCount = 5 * 7;
            if (currentDaysInGrid > 5 * 7) {
                fullDaysCount = fullDaysCount + 7;
            }

            // Trailing cells belong to the next month, rolling over to January of the following
            // year after December.
            if (month == Calendar.DECEMBER) {
                y = year + 1;
                m = Calendar.JANUARY;
            } else {
                y = year;
                m = month + 1;
            }

            int startIndex = 1;
            // Numbers the trailing days from 1 until the grid reaches fullDaysCount.
            for (int i = currentDaysInGrid; i < fullDaysCount; i++) {
                day = new CalendarData(y, m, startIndex, String.valueOf(startIndex), CalendarData.CalendarDayType.NEXT_MONTH);
                if (day.getDay() == currentDay && day.getMonth() == currentMonth && day.getYear() == currentYear) {
                    day = new CalendarData(y, m, startIndex, String.valueOf(startIndex), CalendarData.CalendarDayType.CURRENT_DAY_IN_PREV_NEXT_MONTH);
                }
                calendarData.add(day);
                startIndex = startIndex + 1;
            }
        }
    }

    /**
     * Handles a tap on one page's grid. It does nothing when there is no clickListener, and in
     * that case the selection is not recorded either.
     */
    private class GridViewClickHandler implements AdapterView.OnItemClickListener {

        private final CalendarGridAdapter gridAdapter;

        public GridViewClickHandler(CalendarGridAdapter gridAdapter) {
            this.gridAdapter = gridAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Restyles only the tapped cell in place, with white text, an accent background and
            // white icons, instead of rebuilding pages the way setSelectedDate does. The shared
            // selectedDate is updated last.
            if (gridAdapter != null && clickListener != null) {
                CalendarData gridItem = (CalendarData) gridAdapter.getItem(position);
                notifyClickListener(gridItem);
                view.setActivated(true);
                TextView dayTextView = (TextView) view.findViewById(R.id.dayTxt);
                dayTextView.setTextColor(Color.WHITE);
                Resources resources = view.getResources();
                RoundRectangleDrawable backgroundDrawable = new RoundRectangleDrawable(AdidasTheme.accentColor,
                        resources.getColor(R.color.planchooser_calendar_divider_line_color),
                        resources.getDimensionPixelSize(R.dimen.plan_chooser_calendar_border_width), NO_CORNERS);
                UIHelper.setBackgroundDrawable(backgroundDrawable, view);
                view.setSelected(true);
                fixInitImageId((ViewGroup) view.findViewById(R.id.calendar_icons_placeholder));
                selectedDate = gridItem;
            }
        }
    }

}
