/*
 * Renders a square card that previews one circuit of a training component: a colored top bar with
 * a title and set count, above a list with one row per movement. init chooses backgrounds and
 * divider colors from the component color, then attaches a MovementSetListAdapter that fills each
 * row with the movement name and one line per set. adjustLayout then widens the rep column when
 * the longest rep label does not fit. setCardSize rescales the bar, list padding and every list
 * row through scaleChildren. The constructors inject the movement info service, and init must run
 * after inflation because it reads child 0 (list) and child 1 (top bar) by index.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponentColor;
import com.lorvidex.micoach.client.ui.common.FakeListView;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class SFCircuitPreviewCard extends SFCardBase {

	/**
	 * Filled by RoboGuice's injectMembers in both constructors, not by layout inflation; init
	 * hands it to each adapter it creates.
	 */
	@Inject
	private SfMovementInfoService movementInfoService;

	/**
	 * Each row is a LinearLayout: child 0 is the movement-name TextView and children 1..numSets
	 * are set lines, each holding a rep TextView at index 0 and a weight TextView at index 1.
	 */
	public static class MovementSetListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Circuit circuit;
		private UnitsOfMeasurement units;
		/**
		 * Labels are resolved once here, so getView does no resource lookups per row.
		 */
		private String repStr;
		private String secsStr;
		private String weightUnitStr;
		private final SfMovementInfoService sfMovementInfoService;

		/**
		 * Constructor arguments needed to set up adapter
		 */
		public MovementSetListAdapter(final Resources r, final LayoutInflater inflater, final Circuit circuit,
				final UnitsOfMeasurement units, final SfMovementInfoService sfMovementInfoService) {
			this.inflater = inflater;
			this.circuit = circuit;
			this.units = units;
			this.sfMovementInfoService = sfMovementInfoService;
			this.repStr = r.getString(R.string.kReps);
			this.secsStr = r.getString(R.string.kSecs);
			// Any value other than METRIC gets the pounds label, matching the non-metric branch in
			// getView.
			if (UnitsOfMeasurement.METRIC == units) {
				this.weightUnitStr = r.getString(R.string.kKilogramsAbbrevStr);
			}
			else {
				this.weightUnitStr = r.getString(R.string.kPoundsAbbrevStr);
			}
		}

		/**
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return this.circuit.getMovements().size();
		}

		/**
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Movement getItem(final int position) {
			// The movements collection is copied into a list on every call so it can be indexed;
			// position follows the collection's iteration order.
			return new ArrayList<Movement>(this.circuit.getMovements()).get(position);
		}

		/**
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(final int position) {
			// The id is the position itself, so it identifies a slot, not a movement.
			return position;
		}

		/**
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			LinearLayout ll;
			// The set count comes from the circuit, so every movement row gets the same number of
			// set lines.
			int numSets = this.circuit.getNumSets();
			if (null == convertView) {
				ll = (LinearLayout) this.inflater.inflate(R.layout.old_sf_circuit_preview_card_list_item, parent, false);

				for (int i = 0; i < numSets; ++i) {
					View v = this.inflater.inflate(R.layout.old_sf_circuit_preview_card_list_item_set_line, ll, false);
					ll.addView(v);
				}
			}
			else {
				ll = (LinearLayout) convertView;
				// A recycled row is resized to the current set count instead of being inflated
				// again. For example, 5 children minus the header means 4 lines, and with numSets
				// 3 one line is removed.
				int numSetsInView = ll.getChildCount() - 1;
				if (numSetsInView > numSets) {
					int viewsToRemove = numSetsInView - numSets;
					// Removal starts at index 1 so the name header at index 0 survives; the set
					// lines are identical layouts, so it does not matter which ones go.
					ll.removeViews(1, viewsToRemove);
				}
				else if (numSets > numSetsInView) {
					int viewsToAdd = numSets - numSetsInView;
					for (int i = 0; i < viewsToAdd; ++i) {
						View v = this.inflater.inflate(R.layout.old_sf_circuit_preview_card_list_item_set_line, ll,
								false);
						ll.addView(v);
					}
				}
			}

			TextView tv = (TextView) ll.getChildAt(0);
			Movement movement = getItem(position);
			// A failed lookup is only printed. The name line is then cleared, so a recycled row
			// does not show the previous movement's name.
			SfMovementInfoEntry moveInfo = null;
			try {
				moveInfo = this.sfMovementInfoService.findMovementInfoEntryById(movement.getMovementId());
			} catch (DataAccessException e) {
				e.printStackTrace();
			}
			if (null != moveInfo) {
				tv.setText(moveInfo.getName());
			}
			else {
				tv.setText(null);
			}
			// Set i is drawn on line i+1, in the iteration order of getMovementSets. The loop runs
			// to the circuit's numSets, so each movement is expected to have at least that many
			// sets.
			List<MovementSet> sets = new ArrayList<MovementSet>(movement.getMovementSets());
			for (int i = 0; i < numSets; ++i) {
				MovementSet set = sets.get(i);
				ViewGroup line = (ViewGroup) ll.getChildAt(i + 1);
				TextView repView = (TextView) line.getChildAt(0);
				TextView weightView = (TextView) line.getChildAt(1);

				// A value of 0 or less counts as "not prescribed" in the checks below.
				int time = set.getPrescribedTimeFromPlan();
				int reps = set.getPrescribedRepsFromPlan();
				int load = set.getPrescribedLoadFromPlan();
				String weightStr = null;
				// Load is passed to sf_GramsToKg or sf_GramsToLbs, so it is in grams; it is
				// rounded for the chosen unit system before conversion. No weight text is built
				// unless the load is positive.
				if (load > 0) {
					if (this.units == UnitsOfMeasurement.METRIC) {
						weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToKg(UtilsMath
								.sf_GetRoundedWeight(load, true)));
					}
					else {
						weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToLbs(UtilsMath
								.sf_GetRoundedWeight(load, false)));
					}
				}

				// Reps take precedence. A set with 12 reps and 30 seconds shows the reps label,
				// and time is shown only when reps is 0 or less. When both are 0 or less, neither
				// view on this line is written.
				if (reps > 0) {
					repView.setText(String.format("%d %s", reps, this.repStr));
					if (load > 0) {
						// The weight text is the rounded converted number followed by the unit
						// abbreviation chosen in the constructor.
						weightView.setText(String.format("%s %s", weightStr, this.weightUnitStr));
					}
					else {
						weightView.setText(null);
					}
				}
				else if (time > 0) {
					repView.setText(String.format("%d %s", time, this.secsStr));
					if (load > 0) {
						weightView.setText(String.format("%s %s", weightStr, this.weightUnitStr));
					}
					else {
						weightView.setText(null);
					}
				}
			}

			return ll;
		}

	}

	/**
	 * Injection runs right after super, so movementInfoService is set before any init call.
	 */
	public SFCircuitPreviewCard(final Context context, final AttributeSet attrs) {
	        super(context, attrs, 0);
		/*
		 * inject the movement info service
		 */
        RoboGuice.getInjector(context).injectMembers(this);

	}

    /**
     * Does the same as the two-argument constructor, including passing 0 as the style to super.
     */
    public SFCircuitPreviewCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        RoboGuice.getInjector(context).injectMembers(this);

    }

    /**
	 * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Up and down presses are redirected to the list inside the card, and the list's
		// arrowScroll result decides whether the key counts as handled. If the list is not found,
		// normal key handling applies.
		if ((KeyEvent.KEYCODE_DPAD_DOWN == keyCode) || (KeyEvent.KEYCODE_DPAD_UP == keyCode)) {
			FakeListView lv = (FakeListView) findViewById(android.R.id.list);
			if (null != lv) {
				return lv.arrowScroll((KeyEvent.KEYCODE_DPAD_DOWN == keyCode) ? FakeListView.FOCUS_DOWN
						: FakeListView.FOCUS_UP);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @see android.view.View#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// The matching releases are reported as handled, pairing with the presses routed in
		// onKeyDown.
		if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode || (KeyEvent.KEYCODE_DPAD_UP == keyCode)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child 1 is the top bar, which init also casts to RelativeLayout. Only its direct
		// TextView children get the font.
		ViewGroup vg = (ViewGroup) this.getChildAt(1);
		for (int i = 0; i < vg.getChildCount(); ++i) {
			View v = vg.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
			}
		}
	}

	@Override
	protected void onMarkedNotDone() {
	}

	/**
	 * Call after inflation. circuitIdx indexes the component's circuits in iteration order and
	 * must be within range.
	 */
	public void init(final LayoutInflater inflater, final TrainingComponent tc, final int circuitIdx,
			final UnitsOfMeasurement units) {

		int topBgResId = 0;
		int bottomBgResId = 0;
		int dividerTop = 0;
		int dividerBottom = 0;

		// cardColor is a field inherited from SFCardBase.
		this.cardColor = tc.getColorId();

		// Each known color selects top and bottom background resources and a pair of ARGB divider
		// colors. An unmatched color leaves all four at 0, and setBackgroundResource(0) removes
		// any background.
		switch (TrainingComponentColor.fromId(this.cardColor)) {
		// @formatter:off
        case GREEN:
            topBgResId = R.drawable.training_circuit_top_bar_green;
            bottomBgResId = R.drawable.training_circuit_bottom_bar_green;
            dividerTop = 0xFF6D9928;
            dividerBottom = 0x80CEFB88;
            break;
        case YELLOW:
            topBgResId = R.drawable.training_circuit_top_bar_yellow;
            bottomBgResId = R.drawable.training_circuit_bottom_bar_yellow;
            dividerTop = 0xFFC9AB10;
            dividerBottom = 0x80F8EF9F;
            break;
        case RED:
            topBgResId = R.drawable.training_circuit_top_bar_red;
            bottomBgResId = R.drawable.training_circuit_bottom_bar_red;
            dividerTop = 0xFFC1272D;
            dividerBottom = 0x80D15E69;
            break;
        case BLUE:
            topBgResId = R.drawable.training_circuit_top_bar_blue;
            bottomBgResId = R.drawable.training_circuit_bottom_bar_blue;
            dividerTop = 0xFF005994;
            dividerBottom = 0x8065B5EB;
            break;
        case BLACK:
            topBgResId = R.color.workout_sf_training_component_default_color;
            bottomBgResId = R.color.workout_sf_training_component_default_color;
            // BLACK uses one color resource for both backgrounds, and the same resolved color for
            // both halves of the divider.
            dividerTop = getResources().getColor(R.color.workout_sf_training_component_default_color);
            dividerBottom = dividerTop;
            break;
        default:
            break;
        // @formatter:on
		}
		FakeListView lv = (FakeListView) getChildAt(0);
		lv.setDivider(dividerTop, dividerBottom);
		// The circuits collection is copied into a list so circuitIdx can index it. The same
		// circuit is fetched again below for the header text.
		lv.setAdapter(new MovementSetListAdapter(getResources(), inflater, new ArrayList<Circuit>(tc.getCircuits())
				.get(circuitIdx), units, this.movementInfoService));

		RelativeLayout topBar = (RelativeLayout) getChildAt(1);
		topBar.setBackgroundResource(topBgResId);
		lv.setBackgroundResource(bottomBgResId);

		TextView tv = (TextView) topBar.findViewById(android.R.id.text1);
		tv.setText(R.string.kCircuitPreviewStr);
		Circuit circuit = new ArrayList<Circuit>(tc.getCircuits()).get(circuitIdx);
		tv = (TextView) topBar.findViewById(android.R.id.text2);
		// The "%1" placeholder in the localized text is replaced with the circuit's set count.
		String msg = UtilsString.paramText(getResources().getString(R.string.kSetsEach), "%1",
				Integer.toString(circuit.getNumSets()));
		tv.setText(msg);
		// adjustLayout reaches into the list's row views, so it runs only after the adapter has
		// been set.
		adjustLayout(circuit);
	}

	/**
	 * Get the maximum rep count of any movement in a circuit
	 * 
	 * @param circuit
	 * @return
	 */
	public static int getMaxReps(final Circuit circuit) {
		int maxReps = 0;
		for (Movement m : circuit.getMovements()) {
			for (MovementSet s : m.getMovementSets()) {
				maxReps = Math.max(maxReps, s.getPrescribedRepsFromPlan());
			}
		}
		return maxReps;
	}

	private void adjustLayout(final Circuit circuit) {
		// Figure out the largest rep value
		int maxReps = getMaxReps(circuit);

		// The label with the most reps is taken as the widest. For example, maxReps 120 gives "120
		// " followed by the localized reps word.
		String longestRepsStr = String.format("%d %s", maxReps, getResources().getString(R.string.kReps));

		// fetch a reference to the first text view
		ViewGroup ll = (ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(0);
		TextView tv = (TextView) ((ViewGroup) ((ViewGroup) ll.getChildAt(0)).getChildAt(1)).getChildAt(0);

		// Figure out how wide the text would need to be
		float maxWidth = tv.getPaint().measureText(longestRepsStr);

		// If that's larger than the default width, make the adjustment
		if (maxWidth > (53.0f * getResources().getDisplayMetrics().density)) {
			int roundedMaxWidth = Math.round(maxWidth);
			// Layout first line of list entries
			for (int i = 0; i < ll.getChildCount(); ++i) {
				View v = ll.getChildAt(i);
				if (v instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) v;
					for (int j = 1; j < vg.getChildCount(); ++j) {
						ViewGroup tmp = (ViewGroup) vg.getChildAt(j);
						tv = (TextView) tmp.getChildAt(0);
						android.view.ViewGroup.LayoutParams params = tv.getLayoutParams();
						params.width = roundedMaxWidth;
						tv.setLayoutParams(params);
					}
				}
			}
		}
	}

	/**
	 * The card is kept square. The scale factor is the new size divided by the current width; for
	 * example, a width of 300 set to 450 gives 1.5.
	 */
	@Override
	public void setCardSize(final int size) {
		ViewGroup.LayoutParams params = getLayoutParams();

		float scaleFactor = (float) size / params.width;

		params.width = size;
		params.height = size;
		setLayoutParams(params);

		// The top bar's height is scaled, and so are each child's left, right and top margins.
		// Text sizes are scaled in pixels, and images are resized from their intrinsic size with
		// FIT_XY.
		ViewGroup vg = (ViewGroup) getChildAt(1); // rounded rect relative
													// layout

		params = (RelativeLayout.LayoutParams) vg.getLayoutParams();
		int topHeight = params.height;

		topHeight = Math.round(topHeight * scaleFactor);
		params.height = topHeight;
		vg.setLayoutParams(params);

		for (int i = 0; i < vg.getChildCount(); ++i) {
			View v = vg.getChildAt(i);
			RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
			rparams.leftMargin = Math.round(rparams.leftMargin * scaleFactor);
			rparams.rightMargin = Math.round(rparams.rightMargin * scaleFactor);
			rparams.topMargin = Math.round(rparams.topMargin * scaleFactor);
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scaleFactor);
			}
			else if (v instanceof ImageView) {
				ImageView iv = (ImageView) v;
				Drawable d = iv.getDrawable();
				rparams.width = Math.round(d.getIntrinsicWidth() * scaleFactor);
				rparams.height = Math.round(d.getIntrinsicHeight() * scaleFactor);
				iv.setScaleType(ScaleType.FIT_XY);
			}
			v.setLayoutParams(rparams);
		}

		ViewGroup vg2 = (ViewGroup) getChildAt(0); // list view
		params = (RelativeLayout.LayoutParams) vg2.getLayoutParams();

		((RelativeLayout.LayoutParams) params).topMargin = topHeight;
		vg2.setLayoutParams(params);

		int padding = vg2.getPaddingLeft();
		padding = Math.round(padding * scaleFactor);

		// Horizontal padding is scaled from the current left padding, and vertical padding is set
		// to 0.
		vg2.setPadding(padding, 0, padding, 0);

		// scale the list view children
		vg2 = (ViewGroup) vg2.getChildAt(0);

		// The list's first child is passed in, so scaling recurses through every row and set line.
		scaleChildren(vg2, scaleFactor);
	}

	/**
	 * Recursively scales a view tree in place by a ratio relative to its current sizes, so calling
	 * it twice compounds the factor. For groups, padding is rewritten only when the bottom padding
	 * is nonzero, and left and right padding are set to 0.
	 */
	public static void scaleChildren(final ViewGroup top, final float scaleFactor) {
		for (int i = 0; i < top.getChildCount(); ++i) {
			View vrec = top.getChildAt(i);
			if (vrec instanceof ViewGroup) {
				// inner layouts
				scaleChildren((ViewGroup) vrec, scaleFactor);
				int bottom = vrec.getPaddingBottom();
				if (bottom != 0) {
					bottom = Math.round(bottom * scaleFactor);
					int otherPadding = vrec.getPaddingTop();
					otherPadding = Math.round(otherPadding * scaleFactor);
					vrec.setPadding(0, otherPadding, 0, bottom);
				}
			}
			else if (vrec instanceof TextView) {
				// leaf text views
				android.view.ViewGroup.LayoutParams tparams = vrec.getLayoutParams();
				// Only explicit positive widths are scaled; MATCH_PARENT and WRAP_CONTENT are
				// negative constants and are left alone. For example, 60 at 1.5 becomes 90.
				if (tparams.width > 0) {
					tparams.width = Math.round(tparams.width * scaleFactor);
					vrec.setLayoutParams(tparams);
				}
				((TextView) vrec).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) vrec).getTextSize() * scaleFactor);
				float leftPadding = vrec.getPaddingLeft();
				// When there is left padding, it is scaled and rounded, and the other three sides
				// are set to 0.
				if (leftPadding > 0) {
					leftPadding *= scaleFactor;
					leftPadding = Math.round(leftPadding);
					vrec.setPadding((int) leftPadding, 0, 0, 0);
				}
			}
		}
	}
}
