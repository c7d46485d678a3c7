/*
 * Shows five onboarding pages in a ViewPager, each a fragment with a looping video, a title and a
 * description, with an icon indicator and a skip/done text button. onCreateEx marks onboarding as
 * shown and restores the saved page; unless the CloseActivityOnly extra is true, it also enables
 * tracking and hides the toolbar home button. onResume rebuilds the adapter and its fragments,
 * restores the selected page and reattaches the listener and page transformer. onPageSelected then
 * plays the selected page's video and updates the button text. The button either just finishes the
 * activity or clears the task and opens the pairing welcome or home screen.
 */
package com.lorvidex.micoach.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.search.batelli.BatelliWelcomeActivity;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * View pager for onboarding purposes
 */
public class OnBoardingActivity extends AdidasToolbarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Boolean intent extra read by closeActivityOnly(). When true, the skip text is hidden,
     * skipping only finishes the activity, and the tracking and home-button changes in onCreateEx
     * are skipped.
     */
    public static final String CLOSE_ACTIVITY_ONLY = "CloseActivityOnly";
    /**
     * Bundle key for the current page, written in onSaveInstanceState and read back in onCreateEx
     * so onResume can reopen the same page after recreation.
     */
    private static final String SELECTED_ITEM = "SelectedItem";
    /**
     * Subtracted from the adapter count to get the index of the last page.
     */
    private static final int ONE_PAGE = 1;
    private static final int DEFAULT_PAGE = 0;

    @InjectView(R.id.on_boarding_view_pager)
    private ViewPager onBoardingPager;
    @InjectView(R.id.onboarding_view_pager_indicator)
    private IconPageIndicator circlePageIndicator;
    @InjectView(R.id.on_boarding_skip)
    private TextView skipTxt;
    @Inject
    private SensorDatabase sensorDatabase;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private DisableHrmHelper hrmHelper;
    @Inject
    private IntentFactory intentFactory;
    private OnBoardingFragmentAdapter adapter;
    /**
     * Updated by onPageSelected and restored state; DEFAULT_PAGE (0) counts as "nothing
     * remembered", so onResume then asks the pager instead.
     */
    private int selectedPage = DEFAULT_PAGE;

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores what the pager shows right now rather than selectedPage.
        outState.putInt(SELECTED_ITEM, onBoardingPager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh adapter with newly created fragments is built on every resume; setItems must
        // come before setAdapter and setSkipText, because getCount reads the list.
        adapter = new OnBoardingFragmentAdapter(getSupportFragmentManager());
        adapter.setItems(getOnBoardingData());
        // A remembered page wins; for example a restored value of 3 stays 3, while 0 falls back to
        // the pager's current item.
        selectedPage = selectedPage != DEFAULT_PAGE ? selectedPage : onBoardingPager.getCurrentItem();
        onBoardingPager.setAdapter(adapter);
        // The button text depends on selectedPage and the adapter's count, so it can only be set
        // after the items are in place.
        if (!closeActivityOnly()) {
            setSkipText(selectedPage);
        } else {
            skipTxt.setVisibility(View.GONE);
        }
        circlePageIndicator.setViewPager(onBoardingPager);
        circlePageIndicator.setSmoothScrollingEnabled(true);
        // Removing before adding keeps repeated resumes from registering this listener several
        // times, which would play the video and reset the text once per copy.
        onBoardingPager.removeOnPageChangeListener(this);
        onBoardingPager.addOnPageChangeListener(this);
        // The listener is attached before this call, so a page change made here also reaches
        // onPageSelected.
        onBoardingPager.setCurrentItem(selectedPage);
        // Video width in pixels from a dimension resource; the transformer uses it to scale the
        // video's parallax.
        int videoWidth = getResources().getDimensionPixelSize(R.dimen.onboarding_video_width);
        onBoardingPager.setPageTransformer(false, new OnBoardingPageTransformer(videoWidth));

        skipTxt.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_on_boarding;
    }

    @Override
    protected void onCreateEx(final Bundle savedInstanceState) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setTitle(R.string.activity_tracker_onboarding_title);
        // Recorded in both modes, before any page is seen.
        localSettingsService.setOnBoardingScreenShown();
        if (!closeActivityOnly()) {
            localSettingsService.setTrackingEnabled(true);
            hideToolBarHomeButton();
        }
        // Only sets the field; onResume applies it once the adapter exists.
        if (savedInstanceState != null) {
            selectedPage = savedInstanceState.getInt(SELECTED_ITEM, DEFAULT_PAGE);
        }
    }


    /**
     * Creates five new fragments in fixed order ftu_1 to ftu_5, so the list index equals the page
     * position. Because onResume calls this each time, fragment instances are not kept between
     * resumes.
     */
    public List<Fragment> getOnBoardingData() {
        List<Fragment> onBoardingList = new ArrayList<>();
        onBoardingList.add(generateOnBoardingData(R.raw.ftu_1,
                R.string.activity_tracker_onboarding_ftu_title_1,
                R.string.activity_tracker_onboarding_ftu_content_1));
        onBoardingList.add(generateOnBoardingData(R.raw.ftu_2,
                R.string.activity_tracker_onboarding_ftu_title_2,
                R.string.activity_tracker_onboarding_ftu_content_2));
        onBoardingList.add(generateOnBoardingData(R.raw.ftu_3,
                R.string.activity_tracker_onboarding_ftu_title_3,
                R.string.activity_tracker_onboarding_ftu_content_3));

        onBoardingList.add(generateOnBoardingData(R.raw.ftu_4,
                R.string.activity_tracker_onboarding_ftu_title_4,
                R.string.activity_tracker_onboarding_ftu_content_4));

        onBoardingList.add(generateOnBoardingData(R.raw.ftu_5,
                R.string.activity_tracker_onboarding_ftu_title_5,
                R.string.activity_tracker_onboarding_ftu_content_5));

        return onBoardingList;
    }

    /**
     * Only the page built from ftu_1 gets the first-page flag, so its video starts without waiting
     * for a page-selection event.
     */
    private Fragment generateOnBoardingData(int rawVideoUri, int titleResId, int descriptionResId) {
        return OnBoardingFragment.createInstance(new OnBoardingData(rawVideoUri, titleResId, descriptionResId),
                rawVideoUri == R.raw.ftu_1);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Reaches the fragment the pager actually attached, since instantiateItem writes it back
        // into the adapter's list.
        adapter.playVideo(position);
        selectedPage = position;
        if (!closeActivityOnly()) {
            setSkipText(selectedPage);
        } else {
            skipTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        // Only the skip text is registered with this listener, and this check ignores any other
        // view.
        if (view.getId() == R.id.on_boarding_skip) {
            if (closeActivityOnly()) {
                finish();
            } else {
                showPairDevicesScreen();
            }
        }
    }

    private boolean closeActivityOnly() {
        return getIntent().getBooleanExtra(CLOSE_ACTIVITY_ONLY, false);
    }

    private void setSkipText(int position) {
        // With five pages, position 4 (5 - 1) shows "done" and positions 0 to 3 show "skip".
        if ((position) == adapter.getCount() - ONE_PAGE) {
            skipTxt.setText(R.string.activity_tracker_onboarding_done);
        } else {
            skipTxt.setText(R.string.activity_tracker_onboarding_skip);
        }
    }

    private void showPairDevicesScreen() {
        // With BLE available the user goes to the device-pairing welcome screen; otherwise
        // straight to the home screen.
        boolean hasBleSupport = hrmHelper.isBleAvailable();
        Intent intent;
        if (!hasBleSupport) {
            intent = intentFactory.createHomeScreen();

        } else {
            intent = BatelliWelcomeActivity.createIntent(OnBoardingActivity.this);

        }
        // NEW_TASK together with CLEAR_TASK starts the target in a fresh task, so Back cannot
        // return to onboarding.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Adapter class for fragment list
     */
    private class OnBoardingFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
        /**
         * Page fragments by position; must be set through setItems before the pager uses the
         * adapter, because getCount and getItem read it directly.
         */
        private List<Fragment> items;

        public OnBoardingFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment restored from saved state instead of the one
            // from getItem. Writing it into the list keeps playVideo aimed at the fragment that is
            // really on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            items.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return items.size();
        }


        public void setItems(List<Fragment> items) {
            this.items = items;
        }

        public List<Fragment> getItems() {
            return items;
        }

        public void playVideo(int position) {
            ((OnBoardingFragment) items.get(position)).playVideo();
        }

        @Override
        public int getIconResId(int index) {
            // Every page uses the same selector drawable for its indicator icon.
            return R.drawable.pager_icon_selector;
        }
    }
}
