/*
 * Turns a two-page ViewPager into a pause control. Page 0 holds resume and end buttons and stands
 * for paused; page 1 holds a slide hint and stands for running. Swipes and the resume tap change
 * the selected page, and the single page-change listener turns each change into onWorkoutPaused or
 * onWorkoutResumed. pause and resume move the page in code and raise ignoreManualPageChange first,
 * so those moves update state without notifying. isPaused and lastPage are saved in a Bundle
 * together with the ViewPager's own state.
 */
package com.lorvidex.micoach.ui.inworkout.pause;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;

/**
 * View pager used to display pause/resume buttons. When user does not click any button the pager allows to be switched
 * between different modes using swipe gesture
 * 
 */
public class SlideToPausePager extends ViewPager implements PauseControl {
	private static final String BUNDLE_SUPER_STATE = "SlideToPausePager.SuperState";
	private static final String BUNDLE_IS_PAUSED = "SlideToPausePager.IsPaused";
	private static final String BUNDLE_LSAT_PAGE = "SlideToPausePager.LastPage";
	private static final int BUTTONS_POSITION = 0;
	private static final int SLIDE_TO_PAUSE_POSITION = 1;
	private static final int NUMBER_OF_PAGES = 2;
	/**
	 * Page last seen by the listener. It starts on the running page and is compared with each new
	 * selection, so selecting the same page again fires no second callback.
	 */
	private int lastPage = SLIDE_TO_PAUSE_POSITION;
	/**
	 * Set just before a page move made in code, and cleared by the next onPageSelected, which then
	 * skips notification.
	 */
	private boolean ignoreManualPageChange = false;
	/**
	 * Derived from the selected page in onPageSelected and restored from saved state; pause and
	 * resume read it to skip a move to the page already shown.
	 */
	private boolean isPaused = false;
	private PauseControlEventListener pauseControlEventListener;
	private final OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			isPaused = position == BUTTONS_POSITION;

			if (ignoreManualPageChange) {
				/* Page change was induced by showPause/showResume methods - do not notify observer */
				ignoreManualPageChange = false;
				lastPage = position;
			} else if (lastPage != position) {
				lastPage = position;
				switch (position) {
				case BUTTONS_POSITION:
					if (pauseControlEventListener != null) {
						pauseControlEventListener.onWorkoutPaused();
					}
					break;
				case SLIDE_TO_PAUSE_POSITION:
					if (pauseControlEventListener != null) {
						pauseControlEventListener.onWorkoutResumed();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	public SlideToPausePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideToPausePager(Context context) {
		this(context, null);
	}

	private OnClickListener createResumeClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No ignore flag is raised here, so the listener treats this as a user change from
				// page 0 to 1 and calls onWorkoutResumed.
				showPause(true);
			}
		};
	}

	private OnClickListener createEndClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				end();
			}
		};
	}

	/**
	 * The first setCurrentItem runs before the listener is attached, so selecting the initial page
	 * fires no callback.
	 */
	private void init() {
		/* Set view pager adapter */
		setAdapter(new SlideToPausePagerAdapter(createResumeClickListener(), createEndClickListener()));
		/* Restore last position if needed */
		setCurrentItem(lastPage, false);
		/* Listen to page changes */
		addOnPageChangeListener(pageChangeListener);
	}

	private void showResume(boolean animate) {
		setCurrentItem(BUTTONS_POSITION, animate);
	}

	private void showPause(boolean animate) {
		setCurrentItem(SLIDE_TO_PAUSE_POSITION, animate);
	}

	private void end() {
		if (pauseControlEventListener != null) {
			pauseControlEventListener.onWorkoutEnd();
		}
	}

	@Override
	public void pause(boolean animate) {
		if (!isPaused) {
			// Must be set before setCurrentItem, because ViewPager calls onPageSelected during
			// that call, which would otherwise report a user pause.
			ignoreManualPageChange = true;
			showResume(animate);
		}
	}

	@Override
	public void resume(boolean animate) {
		if (isPaused) {
			ignoreManualPageChange = true;
			showPause(animate);
		}
	}

	@Override
	public void setPauseControlEventListener(PauseControlEventListener pauseControlEventListener) {
		this.pauseControlEventListener = pauseControlEventListener;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		// Touch events are not consumed by this control
		return false;
	}

	/**
	 * Wraps the parent state in a Bundle; onRestoreInstanceState unwraps it with the same keys and
	 * hands the inner state back to ViewPager, while a non-Bundle state goes to the parent
	 * unchanged.
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final Bundle ss = new Bundle();
		ss.putParcelable(BUNDLE_SUPER_STATE, superState);
		ss.putBoolean(BUNDLE_IS_PAUSED, isPaused);
		ss.putInt(BUNDLE_LSAT_PAGE, lastPage);
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			final Bundle bundleState = (Bundle) state;
			final Parcelable superState = bundleState.getParcelable(BUNDLE_SUPER_STATE);
			isPaused = bundleState.getBoolean(BUNDLE_IS_PAUSED);
			lastPage = bundleState.getInt(BUNDLE_LSAT_PAGE);
			super.onRestoreInstanceState(superState);
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * PagerAdapter used in this view pager
	 * 
	 */
	private static class SlideToPausePagerAdapter extends PagerAdapter {
		private OnClickListener resumeClickListener;
		private OnClickListener endClickListener;

		SlideToPausePagerAdapter(OnClickListener resumeClickListener, OnClickListener endClickListener) {
			this.resumeClickListener = resumeClickListener;
			this.endClickListener = endClickListener;
		}

		@Override
		public int getCount() {
			return NUMBER_OF_PAGES;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Inflates page 0 as the button row with both listeners attached and page 1 as the slide
		 * hint. It adds the view to the container itself and returns that view as the page key,
		 * which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = LayoutInflater.from(container.getContext());
			View returnValue;
			switch (position) {

			case BUTTONS_POSITION:
				View buttonsLayout = inflater.inflate(R.layout.slide_to_pause_buttons, container, false);
				buttonsLayout.findViewById(R.id.btnResume).setOnClickListener(resumeClickListener);
				buttonsLayout.findViewById(R.id.btnEnd).setOnClickListener(endClickListener);
				container.addView(buttonsLayout);
				returnValue = buttonsLayout;
				break;
			case SLIDE_TO_PAUSE_POSITION:
				View slideToPauseTextView = inflater.inflate(R.layout.slide_to_pause_text_view, container, false);
				container.addView(slideToPauseTextView);
				returnValue = slideToPauseTextView;
				break;
			default:
				returnValue = null;
				break;
			}
			return returnValue;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
