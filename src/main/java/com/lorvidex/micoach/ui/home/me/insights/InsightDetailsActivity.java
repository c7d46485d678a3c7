/*
 * Shows the detail list for one insight passed in through the launching intent. On creation it
 * reads the insight, sets a fixed toolbar title, puts a single loading row in the list and
 * subscribes to the injected details observable. Each non-null result replaces all rows with one
 * row per insight whose category has a matching row type. The subscription is held in one field,
 * and it is released before each new load and when the activity is destroyed.
 */
package com.lorvidex.micoach.ui.home.me.insights;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.service.data.insights.InsightsCategory;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.data.insights.items.InsightType;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.ui.home.me.insights.items.InsightDetailsCaloriesRecyclerItem;
import com.lorvidex.micoach.ui.home.me.insights.items.InsightDetailsComparingChartItem;
import com.lorvidex.micoach.ui.home.me.insights.items.InsightDetailsDistanceRecyclerItem;
import com.lorvidex.micoach.ui.home.me.insights.items.InsightDetailsHeaderInsightRecyclerItem;
import com.lorvidex.micoach.ui.home.me.insights.items.InsightDetailsTimeDurationRecyclerItem;
import com.lorvidex.micoach.ui.home.me.insights.items.InsightsDetailsLoadingRecyclerItem;
import com.lorvidex.micoach.ui.home.me.insights.provider.InsightDetailsObservable;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.toolbar.AccentToolbar;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import roboguice.inject.InjectView;

@SuppressWarnings("unused")
public class InsightDetailsActivity extends AdidasToolbarActivity {

    /**
     * Extra under which createIntent stores the insight and init reads it back.
     */
    private static final String EXTRA_INSIGHT_KEY = "InsightDetailsActivity.Insight";
    /**
     * Period length used both for the type 0 subscription and for the "last x days" toolbar title.
     */
    private static final int INSIGHT_PERIOD_DAYS = 30;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    @Inject
    private InsightDetailsObservable insightDetailsObservable;
    @Inject
    private LanguageCodeProvider languageCodeProvider;

    private BaseRecyclerViewAdapter adapter;

    private Insight insight;
    private Disposable insightDetailsDisposable;

    /**
     * Builds the launch intent that init expects; if the insight extra is missing, init throws.
     */
    public static Intent createIntent(Context context, Insight insight) {
        Intent intent = new Intent(context, InsightDetailsActivity.class);
        intent.putExtra(InsightDetailsActivity.EXTRA_INSIGHT_KEY, insight);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.insight_details_activity;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanseState) {
        setTitle(R.string.insights_camel_case);
        init();
    }

    @Override
    protected boolean useParallax() {
        return true;
    }

    @Override
    protected void onDestroy() {
        destroyDisposableObjects();

        super.onDestroy();
    }

    /**
     * Called before each new subscription and from onDestroy. Nulling the field afterwards leaves
     * at most one live subscription referenced.
     */
    private void destroyDisposableObjects() {
        UIHelper.clearDisposable(this.insightDetailsDisposable);
        this.insightDetailsDisposable = null;
    }

    /**
     * Replaces all rows with the single loading item, so it needs the adapter that init creates
     * first.
     */
    private void showLoadingScreen() {
        this.adapter.clear();
        this.adapter.add(new InsightsDetailsLoadingRecyclerItem());
        this.adapter.notifyDataSetChanged();
    }

    private void init() {
        // The insight must be read first, because initSpinner and loadData both read this field.
        this.insight = (Insight) getIntent().getParcelableExtra(EXTRA_INSIGHT_KEY);

        if (this.insight == null) {
            throw new IllegalStateException("I will not work properly without an insight passed in as argument!");
        }

        initSpinner();

        this.adapter = new BaseRecyclerViewAdapter();

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With no item animator, clearing and refilling the rows through notifyDataSetChanged is
        // shown without change animations.
        this.recyclerView.setItemAnimator(null);

        this.recyclerView.setAdapter(this.adapter);

        showLoadingScreen();
        // The first load passes false for forceHTTPRefresh, and init is the only caller of
        // loadData in this class.
        loadData(false);
    }

    /**
     * Chooses the subscription by insight type. Type 0 asks for INSIGHT_PERIOD_DAYS days, and type
     * 1 asks for the calendar month that holds the start of the current period. Any other type
     * creates no subscription, so the loading row stays.
     */
    private void loadData(boolean forceHTTPRefresh) {
        destroyDisposableObjects();

        switch (this.insight.getInsightType()) {
            case 0:
                this.insightDetailsDisposable = this.insightDetailsObservable.subscribe(
                        createDataObserver(),
                        this.insight,
                        InsightDetailsActivity.INSIGHT_PERIOD_DAYS, forceHTTPRefresh);
                break;

            case 1:
                // The period start is read in UTC, matching the UTC formatting of the toolbar
                // title, so both name the same year and month.
                Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                start.setTimeInMillis(this.insight.getInsightDateObjects().getDateOfStartOfCurrentPeriod());
                // Calendar.MONTH is zero-based, so a period starting in March passes 2 as the
                // month.
                this.insightDetailsDisposable = this.insightDetailsObservable.subscribe(
                        createDataObserver(),
                        this.insight,
                        start.get(Calendar.YEAR),
                        start.get(Calendar.MONTH),
                        forceHTTPRefresh);
                break;
        }
    }

    private Observer<InsightDetailsData> createDataObserver() {
        return new ObserverImpl<>(new Action<InsightDetailsData>() {
            @Override
            public void onNext(InsightDetailsData insightDetailsData) {
                // A null result is dropped, and whatever rows are shown stay; on the first load
                // that is the loading row.
                if (insightDetailsData != null) {
                    InsightDetailsActivity.this.adapter.clear();

                    addInsightItems(insightDetailsData);

                    // One notification after the whole list is rebuilt refreshes all rows in a
                    // single pass.
                    InsightDetailsActivity.this.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int stringId, Throwable t) {
            }
        });
    }

    /**
     * Keeps the order of the result's insights. Insights that map to null are left out, so the
     * list can be shorter than the input.
     */
    private void addInsightItems(InsightDetailsData insightDetailsData) {
        List<Insight> insights = insightDetailsData.getInsights();
        for (Insight insight : insights) {
            BaseRecyclerViewItem recyclerItem = insightToRecyclerItem(insight);
            if (recyclerItem != null) {
                this.adapter.add(recyclerItem);
            }
        }
    }

    /**
     * Maps one insight category to its row type, and TIME_PERIOD rows also receive the device
     * locale. Any other category returns null, which addInsightItems skips.
     */
    private BaseRecyclerViewItem insightToRecyclerItem(Insight insight) {
        BaseRecyclerViewItem ret = null;

        switch (insight.getCategory()) {
            case InsightsCategory.DISTANCE:
                ret = new InsightDetailsDistanceRecyclerItem(insight);
                break;
            case InsightsCategory.CALORIES:
                ret = new InsightDetailsCaloriesRecyclerItem(insight);
                break;
            case InsightsCategory.TIME_MOVIE:
                ret = new InsightDetailsTimeDurationRecyclerItem(insight);
                break;
            case InsightsCategory.TIME_PERIOD:
                ret = new InsightDetailsComparingChartItem(this.languageCodeProvider.getDeviceLocale(), insight);
                break;
            case InsightsCategory.HEADER:
                ret = new InsightDetailsHeaderInsightRecyclerItem(insight);
                break;
            default:
                //no chart, no report
        }
        return ret;
    }


    /**
     * The spinner holds one title and is disabled, so it acts as a period label. LAST_30_DAYS
     * insights get the "last x days" text with 30 filled in. Other insights get the year and month
     * of the period start, formatted in UTC with the default locale.
     */
    private void initSpinner() {
        final AccentToolbar toolbar = getToolbar();
        toolbar.setToolbarSpinnerEnabled(false);

        String spinnerTitle;

        if (insight.getInsightType() == InsightType.LAST_30_DAYS) {
            spinnerTitle = String.format(Locale.getDefault(), getString(R.string.last_x_days), INSIGHT_PERIOD_DAYS);
        } else {
            Date date = new Date(insight.getInsightDateObjects().getDateOfStartOfCurrentPeriod());
            spinnerTitle = DateUtils.formatDateYearMonth(date, Locale.getDefault(), TimeZone.getTimeZone("UTC"));
        }

        InsightToolbarSpinnerAdapter adapter = new InsightToolbarSpinnerAdapter(this, Collections.singletonList(spinnerTitle));
        // Position 0 is the only entry in the one-element title list.
        toolbar.initializeToolbarSpinner(adapter, 0, null);
    }

    @Override
    protected String getScreenFlurryId() {
        // Stays null while no insight has been set on the activity.
        String flurryEventID = null;

        if (this.insight != null) {
            flurryEventID = this.insight.getInsightType() == InsightType.LAST_30_DAYS ? "Insight Last 30 Day Screen" : "Insight Monthly Screen";
        }

        return flurryEventID;
    }
}
