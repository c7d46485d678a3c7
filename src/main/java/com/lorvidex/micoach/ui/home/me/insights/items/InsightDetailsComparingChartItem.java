/*
 * Fills a chart row that compares summed duration for a previous period against the current one.
 * onBindViewHolder reads the Insight's comparison data and period bounds. It writes each period as
 * "start - end" text formatted in UTC, along with both formatted duration sums and the chart data.
 * It shows a year label beside a period only when that period's start falls in a year other than
 * the one captured at construction. The Calendar built in the constructor is a template that
 * displayYear clones for each lookup.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.data.insights.items.InsightDateObjects;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.ui.home.me.insights.InsightDurationComparisonData;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class InsightDetailsComparingChartItem extends InsightsDetailsBaseRecyclerViewItem {

    private Locale dateLocale;
    private Calendar calendar;
    /**
     * This is the year current when the item was built, not when it is bound, so an item that
     * lives past a year change still compares against the earlier year.
     */
    private int yearNow;

    public InsightDetailsComparingChartItem(Locale dateFormatterLocale, Insight itemThis30Days)
    {
        super(itemThis30Days);
        dateLocale = dateFormatterLocale;
        calendar = Calendar.getInstance();
        yearNow = calendar.get(Calendar.YEAR);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new InsightDetailsComparingChartItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        InsightDetailsComparingChartItemHolder comparingChartHolder = (InsightDetailsComparingChartItemHolder) holder;

        Context viewContext = comparingChartHolder.getContext();

        Insight item = getInsight();
        InsightDurationComparisonData comparisonData = item.getInsightDurationComparisonData();



        comparingChartHolder.getTitle().setText(item.getInsightName());
        comparingChartHolder.getSubTitle().setText(item.getInsightDescriptionText());

        InsightDateObjects dateObjects = item.getInsightDateObjects();
        // Period bounds arrive as epoch milliseconds. Views with suffix 1 get the previous period
        // and views with suffix 2 get the current one, matching the duration fields set below.
        Date startThisPeriod = new Date(dateObjects.getDateOfStartOfCurrentPeriod());
        Date startPrevPeriod = new Date(dateObjects.getDateStartOfPreviousPeriod());


        comparingChartHolder.getDate1().setText(formatDate(viewContext, startPrevPeriod, new Date(dateObjects.getDateOfEndOfPreviousPeriod())));
        comparingChartHolder.getDate2().setText(formatDate(viewContext, startThisPeriod, new Date(dateObjects.getDateOfEndOfCurrentPeriod())));

        comparingChartHolder.getDuration1().setText(UnitFormatter.formatDuration(comparisonData.getDurationSumPrevious30Days()));
        comparingChartHolder.getDuration2().setText(UnitFormatter.formatDuration(comparisonData.getDurationSumThis30Days()));

        // The chart takes the whole comparison object, so it reads the same two sums shown as text
        // just above.
        comparingChartHolder.getDurationComparingChart().setData(comparisonData);

        displayYear(comparingChartHolder.getTvYear1(), startPrevPeriod);
        displayYear(comparingChartHolder.getTvYear2(), startThisPeriod);

    }

    private void displayYear(TextView textView, Date date)
    {
        // Cloning keeps setTime from moving the shared calendar, so each call starts from the same
        // template settings.
        Calendar copyCal = (Calendar)calendar.clone();
        copyCal.setTime(date);
        int year = copyCal.get(Calendar.YEAR);;

        // The label is hidden with GONE rather than left untouched, so it takes no space. The
        // visibility is set on both branches because a recycled holder may still show a year from
        // an earlier row.
        if (year != yearNow)
        {
            textView.setText(UnitFormatter.formatInteger(year));
            textView.setVisibility(View.VISIBLE);
        }
        else
            textView.setVisibility(View.GONE);
    }

    private String formatDate(Context context,  Date startDate, Date endDate)
    {
        // Both ends are formatted in UTC, not the device zone. The item's locale is used for the
        // dates and for the separator format alike.
        TimeZone timeZoneUtc = TimeZone.getTimeZone("UTC");
        return String.format(dateLocale, "%s - %s",
                DateUtils.formatDate(context, startDate,  dateLocale, false, false, timeZoneUtc),
                DateUtils.formatDate(context, endDate, dateLocale, false, false, timeZoneUtc));
    }
}
