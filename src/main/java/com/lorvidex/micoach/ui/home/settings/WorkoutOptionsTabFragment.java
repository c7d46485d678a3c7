/*
 * Builds the three-tab workout options screen on the TabsProviderFragment base. createNewInstance
 * stores an opening tab index in the arguments. fillViewPagerAdapter registers one fragment
 * creator per WorkoutOptionsTabPosition value, and setSelectedTab reads the stored index back to
 * choose the first page shown. Pull-to-refresh is switched off once the view exists, and the
 * remaining hooks return fixed settings: non-scrollable tabs, Bluetooth check on, and two
 * off-screen pages.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.tabs.SimpleTabFragmentCreator;
import com.lorvidex.micoach.ui.tabs.TabLayoutViewPagerAdapter;
import com.lorvidex.micoach.ui.tabs.TabsProviderFragment;

/**
 * Represents tabs used for the Workout Options screen
 */
@SuppressWarnings("ClassHasNoToStringMethod")
public class WorkoutOptionsTabFragment extends TabsProviderFragment<Void> {

	public static final String TAG = "com.lorvidex.micoach.ui.home.settings.WorkoutOptionsTabFragment";

	private static final String EXTRA_OPENING_TAB_POSITION = "WorkoutOptionsTabFragment.OpeningFragmentPosition";

	/**
	 * openingFragment is expected to be a WorkoutOptionsTabPosition value. It goes into the
	 * arguments Bundle so that setSelectedTab can read it later, and the framework restores it if
	 * the fragment is recreated.
	 */
	public static WorkoutOptionsTabFragment createNewInstance(int openingFragment) {
		WorkoutOptionsTabFragment res = new WorkoutOptionsTabFragment();
		Bundle b = new Bundle();
		b.putInt(EXTRA_OPENING_TAB_POSITION, openingFragment);
		res.setArguments(b);
		return res;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The refresh gesture has no use on this screen, so it is disabled after the base class
		// has set up the view.
		getSwipeRefreshLayout().setEnabled(false);
	}

	@Override
	protected void fillViewPagerAdapter(TabLayoutViewPagerAdapter adapter) {
		// Each creator pairs a tab title with a factory, so the tab fragments are built only when
		// the adapter asks for them.
		adapter.addFragmentCreator(WorkoutOptionsTabPosition.DEVICES_TAB_POSITION, new SimpleTabFragmentCreator(R.string.workout_settings_tab_devices_title) {
			@Override
			public Fragment createFragment() {
				return new WorkoutOptionsDevicesFragment();
			}
		});

		adapter.addFragmentCreator(WorkoutOptionsTabPosition.COACHING_TAB_POSITION, new SimpleTabFragmentCreator(R.string.workout_settings_tab_coaching_title) {
			@Override
			public Fragment createFragment() {
				return new WorkoutOptionsCoachingFragment();
			}
		});

		adapter.addFragmentCreator(WorkoutOptionsTabPosition.OTHER_TAB_POSITION, new SimpleTabFragmentCreator(R.string.workout_settings_tab_other_title) {
			@Override
			public Fragment createFragment() {
				return new WorkoutOptionsOtherFragment();
			}
		});
	}

	@Override
	protected boolean useScrollableTabs() {
		return false;
	}

	@Override
	protected String geFragmentTag() {
		return TAG;
	}

	@Override
	protected boolean checkForBluetooth() {
		return true;
	}

	@Override
	protected int getOffScreenActiveFragmentCount() {
		// With three tabs, two off-screen pages reach every other tab from whichever tab is
		// selected.
		return 2;
	}

	@Override
	protected void setSelectedTab() {
		// Falls back to the devices tab when there are no arguments or the key is absent. For
		// example, createNewInstance(COACHING_TAB_POSITION) opens at index 1. Passing false to
		// setCurrentItem jumps straight to the page without a scroll animation.
		int openingTabPosition = WorkoutOptionsTabPosition.DEVICES_TAB_POSITION;
		Bundle b = getArguments();
		if (b !=null) {
			openingTabPosition =b.getInt(EXTRA_OPENING_TAB_POSITION, WorkoutOptionsTabPosition.DEVICES_TAB_POSITION);
		}
		getViewPager().setCurrentItem(openingTabPosition, false);
	}
}
