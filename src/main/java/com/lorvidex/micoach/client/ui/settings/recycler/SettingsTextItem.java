package com.lorvidex.micoach.client.ui.settings.recycler;

import android.content.Context;
import android.util.TypedValue;

import com.lorvidex.micoach.R;

/**
 * The simple text recycler item used in Settings screen.
 */
public class SettingsTextItem extends SimpleTextRecyclerItem
{
	/**
	 * Creates new instance.
	 * @param text - the text of the recycler item
	 */
	public SettingsTextItem(Context context, int text)
	{
		// Normal margins go left and right, small margins top and bottom. The size is read in
		// pixels, so the unit is COMPLEX_UNIT_PX. 2 and 1 are passed as the text style and font
		// family.
		super(text, 
			context.getResources().getDimensionPixelSize(R.dimen.material_normal_margin), 
			context.getResources().getDimensionPixelSize(R.dimen.material_small_margin),
			context.getResources().getDimensionPixelSize(R.dimen.material_normal_margin), 
			context.getResources().getDimensionPixelSize(R.dimen.material_small_margin),
			TypedValue.COMPLEX_UNIT_PX, 
			context.getResources().getDimensionPixelSize(R.dimen.activity_tracker_text_size_small), 
			2,
			1);
	}
}
