/*
 * Maps a fragment name string to a new home-screen fragment, and maps a fragment instance back to
 * a localized toolbar title. createHomeScreenFragment compares the name against fixed literals and
 * tag constants and returns a DummyFragment for any name that does not match. getTitleForFragment
 * works only from the fragment's runtime type and does not use the name. The two methods agree
 * only while every class the first one creates has its own branch in the second, or is meant to
 * get the app name. DummyFragment shows whatever title its arguments carry.
 */
package com.lorvidex.micoach.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment;
import com.lorvidex.micoach.client.ui.planchooser.TrainFragment;
import com.lorvidex.micoach.client.ui.planchooser.TrainIntroFragment;
import com.lorvidex.micoach.feed.FeedFragment;
import com.lorvidex.micoach.sensor.nobtle.NoBtleFragment;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.ui.home.UrlViewerFragment;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment;
import com.lorvidex.micoach.ui.home.me.MeProfileFragment;
import com.lorvidex.micoach.ui.home.run.RunTabFragment;
import com.lorvidex.micoach.ui.settings.AboutFragment;
import com.lorvidex.micoach.ui.settings.HelpAndTipsFragment;
import com.lorvidex.micoach.ui.settings.SettingsFragment;

/**
 * Has only static methods and a nested fragment class, and keeps no state between calls.
 */
public final class HomeScreenFragmentFactory
{

    /**
     * Returns a new instance on every call and never null, so callers can add it to a fragment
     * transaction without checks.
     */
    public static Fragment createHomeScreenFragment(String fragmentName)
    {
        Fragment fragment = null;
        // Each name is matched with String.equals, so a match must be exact and case-sensitive. A
        // string that is close but different falls through to DummyFragment and does not throw.
        if ("RunTabFragment".equals(fragmentName))
        {
            fragment = new RunTabFragment();
        }
        else if ("MeProfileFragment.TAG".equals(fragmentName))
        {
            fragment = new MeProfileFragment();
        }
        else if ("PairedDeviceFragment".equals(fragmentName))
        {
            fragment = new PairedDeviceFragment();
        }
        else if ("NoBtleFragment".equals(fragmentName))
        {
            fragment = new NoBtleFragment();
        }
        else if (UrlViewerFragment.BLOG_TAG.equals(fragmentName))
        {
            // Blog and partners screens share one class, UrlViewerFragment, and differ only in the
            // factory method used to build them.
            fragment = UrlViewerFragment.createBlogFragment();
        }
        else if (SettingsFragment.TAG.equals(fragmentName))
        {
            fragment = new SettingsFragment();
        }
        else if ("AboutFragment.TAG".equals(fragmentName))
        {
            fragment = new AboutFragment();
        }
        else if ("com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.TAG".equals(fragmentName))
        {
            fragment = new MicroGoalsFragment();
        }
        else if (UrlViewerFragment.PARTNERS_TAG.equals(fragmentName))
        {
            fragment = UrlViewerFragment.createPartnersFragment();
        }
        else if (TrainIntroFragment.TAG.equals(fragmentName))
        {
            // The TrainIntroFragment tag builds a TrainFragment, and getTitleForFragment finds its
            // title through the TrainFragment branch.
            fragment = new TrainFragment();
        }
        else if ("FeedFragment".equals(fragmentName))
        {
            fragment = FeedFragment.createInstance(false);
        }
        else if ("com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment.TAG".equals(fragmentName))
        {
            fragment = new ActivityTrackingFragment();
        }
        else if (HelpAndTipsFragment.TAG.equals(fragmentName))
        {
            fragment = new HelpAndTipsFragment();
        }
        else
        {
            // A fallback for unknown or null names. No arguments are set here, so the dummy shows
            // empty text.
            fragment = new DummyFragment();
        }

        // Applied after the branch choice, so every fragment, the fallback included, asks to
        // contribute to the options menu.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    /**
     * Picks a string resource by runtime type. Since instanceof is false for null, a null fragment
     * gets the app name.
     */
    public static String getTitleForFragment(Context context, Fragment fragment)
    {
        String title = null;
        if (fragment instanceof PairedDeviceFragment || fragment instanceof NoBtleFragment)
        {
            // Both device screens share one title, so swapping between paired and no-BLE views
            // keeps the toolbar text unchanged.
            title = context.getString(R.string.devices);
        }
        else if (fragment instanceof SettingsFragment)
        {
            title = context.getString(R.string.settings);
        }
        else if (fragment instanceof AboutFragment)
        {
            title = context.getString(R.string.side_menu_about);
        }
        else if (fragment instanceof MicroGoalsFragment)
        {
            title = context.getString(R.string.weekly_goal);
        }
        else if (fragment instanceof UrlViewerFragment)
        {
            // The title resource comes from the fragment itself. The resulting String can be null.
            Integer titleResId = ((UrlViewerFragment) fragment).getTitle();
            // When getTitle returns null, the method returns null rather than the app name,
            // because the else branch is not reached.
            if (titleResId != null)
            {
                title = context.getString(titleResId);
            }
        }
        else if (fragment instanceof TrainFragment)
        {
            title = context.getString(R.string.training_plan);
        }
        else if (fragment instanceof RunTabFragment)
        {
            title = context.getString(R.string.side_menu_run);
        }
        else if (fragment instanceof FeedFragment)
        {
            title = context.getString(R.string.side_menu_feed);
        }
        else if (fragment instanceof MeProfileFragment)
        {
            title = context.getString(R.string.side_menu_me);
        }
        else if (fragment instanceof ActivityTrackingFragment)
        {
            title = context.getString(R.string.side_menu_activity_tracking);
        }
        else if (fragment instanceof HelpAndTipsFragment)
        {
            title = context.getString(R.string.kSettingsHelpAndTips);
        }
        else
        {
            // Reached by DummyFragment and any type without a branch above, including null.
            title = context.getString(R.string.app_name);
        }
        return title;
    }

    /**
     * Placeholder fragment showing the title passed in its arguments.
     */
    public static class DummyFragment extends MiCoachBaseFragment
    {
        /**
         * The argument key read in onCreateView. Callers must store the title under this exact
         * key.
         */
        public static final String ARGUMENT_TITLE = "title";

        /**
         * Root of the inflated layout, replaced on each onCreateView.
         */
        private LinearLayout contentView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // attachToRoot is false so the fragment manager adds the view itself. The cast assumes
            // the layout's root is a LinearLayout and throws ClassCastException otherwise.
            contentView = (LinearLayout) inflater.inflate(R.layout.fragment_dummy, container, false);
            TextView tv = (TextView) contentView.findViewById(R.id.dummy_tv);
            // A missing ARGUMENT_TITLE key gives a null string, which shows as empty text.
            // setArguments in HomeActivity.swapFragment may leave the arguments null.
            Bundle arguments = getArguments();
            tv.setText(arguments != null ? arguments.getString(ARGUMENT_TITLE) : null);

            return contentView;
        }
    }
}
