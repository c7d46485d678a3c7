/*
 * Lets the user edit the ordered list of in-workout display screens, each a single or double
 * metric layout, shown as pages in a view pager with a circle indicator. The metrics are loaded
 * from BatelliPreferencesService into metricsList, and that same list instance is shared with the
 * inner pager adapter, which keeps a fragment list in the same order. Adding, deleting and
 * toggling the show-metrics switch each change that state and then write the whole list back
 * through saveBatelliPreferences, which stores incomplete double screens as single ones.
 * refreshButtons recomputes the add and delete button states after each change and on resume, and
 * every fragment is validated when the activity stops.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Metric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.SimpleMetric;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesSyncListener;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensor.batelli.models.IndicatorType;
import com.lorvidex.micoach.sensor.batelli.models.MetricInfo;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.google.inject.Inject;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class SettingsMetricsActivity extends BaseSettingsActivity implements BatelliPreferencesSyncListener
{

    /**
     * log support.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsMetricsActivity.class);
    /**
     * Upper bound on the number of screens; the add listener checks it against fragmentList and
     * checkPageNumber checks it against metricsList, which grow and shrink together.
     */
    private static final int MAX_PAGE_NUMBER = 10;
    public static final String DEVICE_INTENT_NAME = "device_intent_name";

    @InjectView(R.id.settings_metrics_checkbox_show_metrics)
    private AdidasSwitch showMetrics;

    @InjectView(R.id.settings_metrics_adidastextview_show_metrics)
    private AdidasNewTextView showMetricsLabel;

    @InjectView(R.id.settings_metrics_viewpager_screens)
    private ViewPager viewPager;

    @InjectView(R.id.settings_metrics_circlepageindicator_indicator)
    private CirclePageIndicator circlePageIndicator;

    @InjectView(R.id.settings_metrics_layout_new)
    private View addLayout;

    @InjectView(R.id.settings_metrics_layout_delete)
    private View deleteLayout;

    @InjectView(R.id.settings_metrics_imageview_add)
    private ImageView addButton;

    @InjectView(R.id.settings_metrics_imageview_delete)
    private ImageView deleteButton;

    @Inject
    private BatelliPreferencesService batelliPreferencesService;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Inject
    private BatelliSharedPreferencesHelper preferencesHelper;

    /**
     * Replaced in initViews by the loaded list, which is the very instance handed to the adapter,
     * so entries the adapter adds show up here; reassigning it later would split the two lists
     * apart.
     */
    private List<MetricInfo> metricsList = new ArrayList<MetricInfo>();
    /**
     * Created in initViews; refreshButtons, validateFragments and the delete listener all
     * dereference it, so they depend on initViews having run first.
     */
    private ScreenSlidePagerAdapter pagerAdapter;

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_settings_metrics;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreateEx(Bundle savedInstanceState)
    {
        setTitle(R.string.device_settings_options_list_in_workout_display);
        initViews();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Button states depend on the current page and on whether any screen is incomplete, so
        // they are recomputed each time the screen comes back to the foreground.
        refreshButtons();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop()
    {
        // Fragments are validated before super.onStop() runs.
        validateFragments();
        super.onStop();
    }

    private void validateFragments()
    {
        // Goes through every fragment the adapter holds, not only the pages currently attached to
        // the pager.
        for (int i = 0; i < pagerAdapter.getCount(); i++)
        {
            SettingsMetricsFragment fragment = pagerAdapter.getItem(i);
            fragment.validateFragment();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret = false;
        switch (item.getItemId())
        {
        // The home (up) action simply closes this screen.
        case android.R.id.home:
            finish();
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }

    private void initViews()
    {
        metricsList = getSavedMetricsList();
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), metricsList);
        viewPager.setAdapter(pagerAdapter);

        circlePageIndicator.setFillColor(getResources().getColor(R.color.circle_page_indicator_selected));
        circlePageIndicator.setStrokeColor(getResources().getColor(R.color.circle_page_indicator_unselected));
        circlePageIndicator.setViewPager(viewPager);

        // The stored flag is applied before the listener is attached, so setting the initial value
        // does not trigger a save.
        showMetrics.setChecked(batelliPreferencesService.loadPreferences().isEnableMetricsNameScreen());
        showMetrics.setOnCheckedChangeListener(showMetricsCheckedListener);

        // Attached unconditionally here; onSwitchLayout below calls refreshButtons, which detaches
        // it again if adding is not allowed.
        addLayout.setOnClickListener(pagerAdapter.getOnAddButtonClickListener());
        deleteLayout.setOnClickListener(deleteOnClickListener);

        onSwitchLayout();
    }

    /**
     * Checks if there is at least one metric with double layout, if so then enables show metrics switch, otherwise
     * disables it. Afterwards refreshes the buttons.
     */
    void onSwitchLayout()
    {

        // Both start disabled and are enabled on the first DOUBLE screen found; for example
        // [SINGLE, DOUBLE] enables them, while an all-SINGLE or empty list leaves them disabled.
        showMetrics.setEnabled(false);
        showMetricsLabel.setEnabled(false);

        for (MetricInfo mi : metricsList)
        {
            if (mi.getLayoutType() == MetricInfo.LAYOUT_TYPES.DOUBLE)
            {
                showMetrics.setEnabled(true);
                showMetricsLabel.setEnabled(true);
                break;
            }
        }
        refreshButtons();
    }

    /**
     * Removes fragment form the collection. Also removes metric info from metrics list. Won't remove last fragment.
     */
    public void removeFragment(SettingsMetricsFragment fragment)
    {
        // At least one screen is always kept: with a single entry nothing is removed or saved, but
        // onSwitchLayout still refreshes the switch and buttons.
        if (metricsList.size() > 1)
        {
            // remove(Object) drops the first element equal to the fragment's MetricInfo, and the
            // adapter then drops the fragment itself, so both lists shrink together.
            metricsList.remove(fragment.getMetricInfo());
            pagerAdapter.removeFragment(fragment);
            saveBatelliPreferences();
            // Because the adapter returns POSITION_NONE, this makes the pager discard and
            // re-request all pages, so the removed page disappears.
            pagerAdapter.notifyDataSetChanged();
        }
        onSwitchLayout();

    }

    /**
     * Saves current settings into the preferences.
     */
    @Override
    public void saveBatelliPreferences()
    {
        // Fresh preferences are loaded and only the displayed metrics and the name-screen flag are
        // overwritten, so other stored fields keep their saved values.
        BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();
        // convertList may also rewrite indicators of entries in metricsList in place.
        batelliPreferences.setDisplayedMetrics(convertList(metricsList));
        batelliPreferences.setEnableMetricsNameScreen(showMetrics.isChecked());
        saveAndRefreshBatelliSettings(batelliPreferences);
        LOGGER.debug("Batteli preferences saved.");
    }

    /**
     * Retrieves list of view models {@link MetricInfo} from preferences.
     */
    private List<MetricInfo> getSavedMetricsList()
    {
        // A simple metric becomes a SINGLE screen with an EMPTY bottom; any other metric becomes a
        // DOUBLE screen using both metric values.
        List<Metric> list = batelliPreferencesService.loadPreferences().getDisplayedMetrics();
        List<MetricInfo> ret = new ArrayList<MetricInfo>();

        for (Metric metric : list)
        {

            if (metric.isSimple())
            {
                ret.add(new MetricInfo(MetricInfo.LAYOUT_TYPES.SINGLE, IndicatorType.fromValue(metric.getMetricA()),
                        IndicatorType.EMPTY));
            }
            else
            {
                ret.add(new MetricInfo(MetricInfo.LAYOUT_TYPES.DOUBLE, IndicatorType.fromValue(metric.getMetricA()),
                        IndicatorType.fromValue(metric.getMetricB())));
            }

        }
        return ret;
    }

    /**
     * Converts list of view models {@link MetricInfo} to the list of preference models {@link Metric}.
     */
    private List<Metric> convertList(List<MetricInfo> list)
    {
        List<Metric> ret = new ArrayList<Metric>();
        for (MetricInfo item : list)
        {
            SimpleMetric topMetric = item.getIndicatorTop().getSimpleMetric();
            SimpleMetric bottomMetric = item.getIndicatorBottom().getSimpleMetric();

            // Example: a DOUBLE item with top EMPTY and bottom X fails this test, so below its top
            // becomes X, its bottom EMPTY, and Metric(X) is saved; the item's layout type itself
            // is left unchanged. A SINGLE item always saves only its top.
            boolean isDouble = item.getLayoutType() == MetricInfo.LAYOUT_TYPES.DOUBLE && topMetric != SimpleMetric.EMPTY
                    && bottomMetric != SimpleMetric.EMPTY;

            if (isDouble)
            {
                ret.add(new Metric(topMetric, bottomMetric));
            }
            else
            {

                // here we expect double layout to have both top and bottom view set, if one of them is empty we will
                // switch to single layout. if both of them are set then we will use single layout with top indicator
                // set
                if (topMetric == SimpleMetric.EMPTY)
                {
                    topMetric = bottomMetric;
                    item.setIndicatorTop(IndicatorType.fromValue(topMetric));
                    item.setIndicatorBottom(IndicatorType.EMPTY);
                }

                ret.add(new Metric(topMetric));

            }
        }
        return ret;
    }

    /**
     * Adapter that takes care about fragments being displayed on the screen.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * List of view data model {@link MetricInfo} that contains all data about current metrics.
         */
        private final List<MetricInfo> metricsList;
        /**
         * List of all fragments that are added to the view pager.
         */
        private final List<SettingsMetricsFragment> fragmentList = new ArrayList<SettingsMetricsFragment>();

        /**
         * Order numbers are 1-based, so the fragment at index i gets i + 1.
         */
        public ScreenSlidePagerAdapter(FragmentManager fm, List<MetricInfo> metricsList)
        {
            super(fm);
            this.metricsList = metricsList;
            for (int i = 0; i < metricsList.size(); i++)
            {
                fragmentList.add(new SettingsMetricsFragment().setMetricInfo(metricsList.get(i))
                        .setOrderNumber(i + 1));
            }
        }

        /**
         * Returns onClickListener that should be attached to the add button.
         */
        private View.OnClickListener getOnAddButtonClickListener()
        {
            return new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (fragmentList.size() < MAX_PAGE_NUMBER)
                    {
                        // just adds one entry into the list of models
                        MetricInfo metricInfo = new MetricInfo(MetricInfo.LAYOUT_TYPES.SINGLE, IndicatorType.EMPTY,
                                IndicatorType.EMPTY);
                        // The new screen is SINGLE with both indicators EMPTY, so hasEmptyAnywhere
                        // reports true and the add button stays disabled until it is filled in.
                        metricsList.add(metricInfo);

                        // creates new fragment and adds it to the collection
                        fragmentList.add(new SettingsMetricsFragment()
                                .setMetricInfo(metricInfo)
                                .setOrderNumber(metricsList.size()));
                        notifyDataSetChanged();
                        // Moves to the new last page, which keeps isLastFragment true for it.
                        viewPager.setCurrentItem(getCount() - 1);
                        // Saved first, then onSwitchLayout updates the switch and buttons for the
                        // new list.
                        saveBatelliPreferences();
                        onSwitchLayout();
                    }
                }
            };
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Reporting every page as changed forces the pager to drop and re-request all
            // fragments by position after notifyDataSetChanged, which is what makes removals and
            // order-number changes appear.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }

        @Override
        public SettingsMetricsFragment getItem(int position)
        {
            // Returns the stored instance rather than a new one, so the fragment keeps its
            // MetricInfo and order number.
            return fragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return fragmentList.size();
        }

        public void removeFragment(SettingsMetricsFragment fragment)
        {
            if (fragmentList.size() > 1)
            {
                // The index is read before removal so reindexing starts at the slot the following
                // fragment moves into; e.g. removing number 2 of 4 renumbers the former 3 and 4 to
                // 2 and 3.
                int position = fragmentList.indexOf(fragment);
                fragmentList.remove(fragment);
                reIndexFragmentsFromPosition(position);
                // Refreshes the buttons right away; onSwitchLayout refreshes them again
                // afterwards.
                refreshButtons();
            }
        }

        /**
         * Reindex fragments starting from provided position.
         */
        private void reIndexFragmentsFromPosition(int position)
        {
            for (int i = position; i < fragmentList.size(); i++)
            {
                fragmentList.get(i).setOrderNumber(i + 1);
            }
        }
    }

    /**
     * Listener for the show metrics name switch.
     */
    private final CompoundButton.OnCheckedChangeListener showMetricsCheckedListener = new CompoundButton.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Any toggle saves the whole preference set, including the current metrics list.
            saveBatelliPreferences();
        }
    };

    /**
     * Listener of the delete on click action.
     */
    private final View.OnClickListener deleteOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            // Deletes whichever page is currently shown in the pager.
            removeFragment(pagerAdapter.getItem(viewPager.getCurrentItem()));
        }
    };

    public boolean isAddButtonEnabled()
    {
        // All three must hold: fewer than MAX_PAGE_NUMBER screens, no incomplete screen, and the
        // last page showing; for example, being on page 2 of 3 disables adding.
        return checkPageNumber() && !hasEmptyAnywhere() && isLastFragment();
    }

    /**
     * Checks if the current fragment is the last fragment.
     */
    private boolean isLastFragment()
    {
        return viewPager.getCurrentItem() == pagerAdapter.getCount() - 1;
    }

    /**
     * Checks if the page number is still below the limit.
     */
    private boolean checkPageNumber()
    {
        // A null list counts as zero screens.
        return (metricsList == null ? 0 : metricsList.size()) < MAX_PAGE_NUMBER;
    }

    /**
     * Checks if there are any empty indicators on the current metric list.
     */
    public boolean hasEmptyAnywhere()
    {
        boolean ret = false;
        for (MetricInfo metricInfo : metricsList)
        {
            // A SINGLE screen counts as empty only when both indicators are EMPTY, while a DOUBLE
            // screen counts when either one is.
            if (metricInfo.getLayoutType() == MetricInfo.LAYOUT_TYPES.SINGLE
                    && metricInfo.getIndicatorBottom() == IndicatorType.EMPTY
                    && metricInfo.getIndicatorTop() == IndicatorType.EMPTY)
            {
                ret = true;
                break;
            }
            else if (metricInfo.getLayoutType() == MetricInfo.LAYOUT_TYPES.DOUBLE
                    && (metricInfo.getIndicatorTop() == IndicatorType.EMPTY || metricInfo.getIndicatorBottom() == IndicatorType.EMPTY))
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Disabling removes the click listener as well as swapping the icon, so taps do nothing;
     * enabling attaches a newly created listener each time.
     */
    private void setEnabledAddButton(boolean enabled)
    {
        if (addButton != null)
        {
            if (enabled)
            {
                addButton.setImageResource(R.drawable.btn_fitsmart_layout_add);
                addLayout.setOnClickListener(pagerAdapter.getOnAddButtonClickListener());
            }
            else
            {
                addButton.setImageResource(R.drawable.btn_fitsmart_layout_add_disabled);
                addLayout.setOnClickListener(null);
            }
        }

    }

    private void updateDeleteButtonState()
    {
        if (deleteButton != null)
        {
            // Only the icon changes here; the click listener stays attached and removeFragment's
            // size check is what keeps the last screen.
            boolean enabled = pagerAdapter.getCount() > 1;
            deleteButton.setImageResource(enabled ? R.drawable.btn_fitsmart_layout_delete
                    : R.drawable.btn_fitsmart_layout_delete_disabled);

        }
    }

    public void refreshButtons()
    {
        // Called on resume, from onSwitchLayout and after an adapter removal, so it must not rely
        // on anything changed later in those paths.
        setEnabledAddButton(isAddButtonEnabled());
        updateDeleteButtonState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getScreenFlurryId()
    {
        return "Fitsmart InWorkout Display Screen";
    }
}
