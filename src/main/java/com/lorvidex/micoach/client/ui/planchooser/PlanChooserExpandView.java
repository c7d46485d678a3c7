/*
 * A collapsible group header with a ViewPager of plans under it. Tapping the header slides the
 * pager layout in or out by animating its top margin, swaps the right arrow icon and tells the
 * ExpandListener the new state. Until setPagerAdapter gets a non-empty adapter, the pager is
 * hidden, an empty-state layout is shown and the add-plan button is disabled; setError reuses that
 * layout for a failure message. Two flags hold the state: pagerLayoutVisible drives header taps,
 * while isExpanded is written by animateView and read by expand.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.viewpagerindicator.CirclePageIndicator;

public class PlanChooserExpandView extends FrameLayout {

	/**
	 * Duration in milliseconds of each slide, given to TransAnimation.setDuration.
	 */
	private static final int TRANS_ANIMATION_DURATION = 300;

	private ViewPager pager;
	private AdidasRippleButton addPlanButton;
	/**
	 * Flipped on every header tap and forced true by expand. It is passed to animateView as the
	 * current expanded state, so it must match what is on screen.
	 */
	private boolean pagerLayoutVisible;
	private ImageView expandIcon;
	private ImageView leftIcon;
	private CirclePageIndicator circlePageIndicator;
	/**
	 * Holds the state animateView last switched to; expand checks it so an open view is not
	 * expanded again.
	 */
	private boolean isExpanded;
	private TextView groupName;
	private ExpandListener expandListener;
	private TextView detailsTxt;

	public static interface ExpandListener {
		public void onExpand(boolean isExpanded);
	}
	
	public PlanChooserExpandView(Context context) {
		super(context);
		initialize(context, null);
	}

	public PlanChooserExpandView(Context c, AttributeSet attr) {
		super(c, attr);
		initialize(c, attr);
	}

	public PlanChooserExpandView(Context c, AttributeSet attr, int defStyle) {
		super(c, attr, defStyle);
		initialize(c, attr);
	}

	/**
	 * Reads four optional XML attributes, each falling back to a cardio default, then inflates the
	 * group layout into this view so that findViewById can reach its children.
	 */
	private void initialize(Context context, AttributeSet attr) {
		TypedArray typeArray = context.obtainStyledAttributes(attr, R.styleable.ExpandView);
		int rightIconResId = typeArray.getResourceId(R.styleable.ExpandView_expand_imgRight,
				R.drawable.planchooser_expand_icon_selector);
		int leftIconResId = typeArray.getResourceId(R.styleable.ExpandView_expand_imgLeft,
				R.drawable.planchooser_cardio_icon_selector);
		String groupNameTxt = getResources().getString(typeArray.getResourceId(R.styleable.ExpandView_expand_text,
				R.string.planchooser_cardio_plan));
		int groupNameColorResId = typeArray.getResourceId(R.styleable.ExpandView_expand_textColor,
				R.color.planchooser_expand_text_selector);

		// All attribute values are copied out before the TypedArray is recycled; reading it after
		// this call is not allowed.
		typeArray.recycle();

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.planchooser_planning_extend_group, this, true);

		groupName = (TextView) findViewById(R.id.planChooser_expandItemTxt);
		groupName.setText(groupNameTxt);
		groupName.setTextColor(getResources().getColorStateList(groupNameColorResId));

		leftIcon = (ImageView) findViewById(R.id.planChooser_expandLeftIcon);
		leftIcon.setImageResource(leftIconResId);

		expandIcon = (ImageView) findViewById(R.id.planChooser_expandRightIcon);
		expandIcon.setImageResource(rightIconResId);

		//set default expand group state
		pagerLayoutVisible = false;

		// The tap passes the current state to animateView, which collapses when it is true and
		// expands when it is false; the flag is flipped afterwards.
		findViewById(R.id.planChooser_expandGroup).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				animateView(pagerLayoutVisible, true);
				pagerLayoutVisible = !pagerLayoutVisible;
			}
		});

		pager = (ViewPager) findViewById(R.id.planChooser_expandPager);
		addPlanButton = (AdidasRippleButton) findViewById(R.id.planChooser_expandAddPlanBtn);

		// While no adapter is set, the view starts in the empty state: the swipe hint is shown,
		// the pager is hidden and adding a plan is disabled until setPagerAdapter succeeds.
		if (pager.getAdapter() == null) {
			ViewGroup errorLayout = (ViewGroup) findViewById(R.id.planChooser_emptyPageLayout);
			errorLayout.setVisibility(View.VISIBLE);

			detailsTxt = (TextView) errorLayout.findViewById(R.id.planChooser_emptySwipeLeftTxt);
			detailsTxt.setVisibility(View.VISIBLE);

			pager.setVisibility(View.GONE);
			addPlanButton.setEnabled(false);
		}

		alignTriangleIcon();

		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.planChooser_expandPageCircleIndicato);
		circlePageIndicator.setFillColor(getResources().getColor(R.color.black));
		circlePageIndicator.setStrokeColor(getResources().getColor(R.color.planchooser_light_gray_text));
		circlePageIndicator.setPageColor(getResources().getColor(R.color.planchooser_light_gray_text));
	}

	/**
	 * Centers the triangle under the left icon: x = margin + iconWidth/2 - triangleWidth/2 in
	 * pixels, with integer division. For example, margin 16, icon 40 and triangle 12 give 16 + 20
	 * - 6 = 30.
	 */
	private void alignTriangleIcon() {
		View triangleIcon = findViewById(R.id.planChooser_triangleIcon);

		int margin = getResources().getDimensionPixelOffset(R.dimen.planchooser_small_medium_margin);
		int expandLeftIconWidth = getResources().getDimensionPixelOffset(R.dimen.planchooser_expand_left_icon_width);

		int triangleIconWidth = ResourcesCompat.getDrawable(getResources(), R.drawable.expand_pager_icon, null)
				.getIntrinsicWidth();

		triangleIcon.setX(margin + expandLeftIconWidth / 2 - triangleIconWidth / 2);
	}

	public void addPlanClickListener(OnClickListener clickListener){
		if(addPlanButton != null){
			addPlanButton.setOnClickListener(clickListener);
		}
	}

	/**
	 * Runs the expand animation only when not already expanded. It sets pagerLayoutVisible to true
	 * either way, so the next header tap collapses.
	 */
	public void expand(boolean animate) {
		if (!isExpanded) {
			animateView(false, animate);
		}
		pagerLayoutVisible = true;
	}

	/**
	 * The isExpanded parameter is the state before the call and shadows the field. true collapses
	 * and false expands; the icon is swapped and the listener gets the new state, which is also
	 * stored in the field.
	 */
	private void animateView(boolean isExpanded, boolean animation) {
		final View pagerLayout = findViewById(R.id.planChooser_expandPagerLayout);
		final View dividerLine = findViewById(R.id.planChooser_expandDividerLine);
		int height = getResources().getDimensionPixelSize(R.dimen.planchooser_expand_page_height);

		if (isExpanded) {
			animateCollapse(pagerLayout, dividerLine, height, animation);
			expandIcon.setImageResource(R.drawable.planchooser_expand_icon_selector);
		}
		else {
			animateExpand(pagerLayout, dividerLine, height, animation);
			expandIcon.setImageResource(R.drawable.planchooser_collapse_icon_selector);
		}

		if (expandListener != null) {
			expandListener.onExpand(!isExpanded);
		}

		this.isExpanded = !isExpanded;
	}

	/**
	 * A null or empty adapter is ignored, leaving the empty or error layout in place. Otherwise
	 * the pager is shown and the button enabled, and the page indicator is hidden for a single
	 * page but still bound to the pager.
	 */
	public void setPagerAdapter(PagerAdapter adapter) {
		if (adapter != null && adapter.getCount() > 0) {
			pager.setAdapter(adapter);
			findViewById(R.id.planChooser_emptyPageLayout).setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
			addPlanButton.setEnabled(true);
			if (adapter.getCount() == 1) {
				//remove pager indicators if only one item is present
				circlePageIndicator.setVisibility(View.GONE);
			}
			circlePageIndicator.setViewPager(pager);
		}
	}

	public void setExpandListener(ExpandListener expandListener) {
		this.expandListener = expandListener;
	}

	/**
	 * Falls back to page 0 when there is no pager.
	 */
	public int getSelectedIndex() {
		return pager != null ? pager.getCurrentItem() : 0;
	}

	/**
	 * Shows the empty layout with the failed-to-load text. The detail line shows the network error
	 * message only when the service reports offline. The spinner is made INVISIBLE so the layout
	 * keeps its size; the adapter and button state are left as they are.
	 */
	public void setError(NetworkStatusService service) {
		if (pager != null) {
			pager.setVisibility(View.GONE);
		}

		ViewGroup errorLayout = (ViewGroup) findViewById(R.id.planChooser_emptyPageLayout);
		errorLayout.setVisibility(View.VISIBLE);

		TextView loadingTxt = (TextView) errorLayout.findViewById(R.id.planChooser_emptyLoadingPlanTxt);
		detailsTxt = (TextView) errorLayout.findViewById(R.id.planChooser_emptySwipeLeftTxt);

		loadingTxt.setText(getResources().getString(R.string.planchooser_failed_to_load_plans));

		if (!service.isOnline()) {
			detailsTxt.setVisibility(View.VISIBLE);
			detailsTxt.setText(getResources().getString(R.string.network_error_alert_message));
		}
		else {
			detailsTxt.setVisibility(View.GONE);
		}

		errorLayout.findViewById(R.id.planChooser_emptyProgress).setVisibility(View.INVISIBLE);
	}

	public void setStateEnabled(boolean isEnabled) {
		View expandGroup = findViewById(R.id.planChooser_expandGroup);
		expandGroup.setEnabled(isEnabled);
		leftIcon.setEnabled(isEnabled);
		expandIcon.setEnabled(isEnabled);
		groupName.setEnabled(isEnabled);
	}

	public void hideSwipeText(){
		detailsTxt.setVisibility(View.GONE);
	}

	/**
	 * The call is ignored when there is no adapter or the index is at or past the page count.
	 */
	public void setCurrentPage(int index) {
		if (pager != null && pager.getAdapter() != null && index < pager.getAdapter().getCount()) {
			pager.setCurrentItem(index);
		}
	}

	/**
	 * When animated, the view is made visible as the slide starts, its top margin moves from
	 * -height to 0, and the divider is hidden at the end. Without animation both visibility
	 * changes happen at once.
	 */
	private void animateExpand(final View expandView, final View hideView, int expandHeight, boolean animate) {
		if (animate) {
			Animation.AnimationListener listener = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					expandView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					hideView.setVisibility(View.GONE);
				}
			};

			TransAnimation animation = new TransAnimation(expandView, -expandHeight, 0);
			animation.setAnimationListener(listener);
			expandView.startAnimation(animation);
		}
		else {
			expandView.setVisibility(View.VISIBLE);
			hideView.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirror of animateExpand: the divider is shown at the start, the margin moves from 0 to
	 * -height, and the collapsed view goes GONE at the end.
	 */
	private void animateCollapse(final View collapseView, final View showView, int collapseHeight, boolean animate) {
		if (animate) {
			Animation.AnimationListener listener = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					showView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					collapseView.setVisibility(View.GONE);
				}
			};

			TransAnimation animation = new TransAnimation(collapseView, 0, -collapseHeight);
			animation.setAnimationListener(listener);
			collapseView.startAnimation(animation);
		}
		else {
			showView.setVisibility(View.VISIBLE);
			collapseView.setVisibility(View.GONE);
		}
	}

	/**
	 * Animates a view by rewriting its top margin on every frame. The view's layout params must be
	 * RelativeLayout.LayoutParams, or the cast in the constructor fails.
	 */
	private class TransAnimation extends Animation {

		private int fromY;
		private RelativeLayout.LayoutParams params;
		private View view;
		private int distance;

		public TransAnimation(View targetView, int fromY, int toY) {
			super();
			this.view = targetView;
			this.fromY = fromY;
			// The distance is the sum of the absolute values, negated when moving upward, which
			// matches the calls here because one end is always 0. For example -200 to 0 gives
			// +200, and 0 to -200 gives -200.
			this.distance = Math.abs(fromY) + Math.abs(toY);
			if (fromY > toY) {
				distance = distance * (-1);
			}

			setDuration(TRANS_ANIMATION_DURATION);
			this.params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			// With fromY -200 and distance 200, an interpolated time of 0.5 sets the margin to
			// -100.
			params.topMargin = fromY + (int) (distance * interpolatedTime);
			view.setLayoutParams(params);
			ViewCompat.postInvalidateOnAnimation(view);
		}
	}
}
