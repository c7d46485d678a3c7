package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * Class represent colored part of plan graph.
 */
public class PlanChooserGraphColumnPart {
	private GraphColumnPartType partType;
	private int height;
	private int color;

	/**
	 * Graph column part type.
	 */
	public static enum GraphColumnPartType {
		COLUMN_BLUE,
		COLUMN_GREEN,
		COLUMN_YELLOW,
		COLUMN_RED
	}

	/**
	 * Constructor.
	 *
	 * @param context
	 *            context used to resolve the part color.
	 * @param partType
	 *            graph column part type.
	 * @param height
	 *            height of graph column part.
	 */
	public PlanChooserGraphColumnPart(Context context, GraphColumnPartType partType, int height) {
		// partType must be set before the color is resolved, because the color depends on it.
		initValues(partType, height);
		initDefaultColor(context);
	}

	private void initValues(GraphColumnPartType partType, int height) {
		this.partType = partType;
		this.height = height;
	}

	private void initDefaultColor(Context context) {
		int colorResId;
		// Types without their own case fall to the default blue color.
		switch (partType) {
			case COLUMN_GREEN:
				colorResId = R.color.zone_green;
				break;
			case COLUMN_YELLOW:
				colorResId = R.color.zone_yellow;
				break;
			case COLUMN_RED:
				colorResId = R.color.zone_red;
				break;
			default:
				colorResId = R.color.zone_blue;
				break;
		}

		color = UIHelper.getColor(context, colorResId);
	}

	public int getColor() {
		return color;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The position is the enum ordinal (COLUMN_BLUE 0 to COLUMN_RED 3), so reordering the
	 * constants changes positions.
	 */
	public int getPosition() {
		return partType.ordinal();
	}

	public GraphColumnPartType getType() {
		return partType;
	}
}
