package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.fonts.AdidasFontFamily;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * The simple text recycler item used in Settings screen.
 */
public class SimpleTextRecyclerItem extends BaseRecyclerViewItem
{
	/**
	 * The text is held only as a resource id. Binding always calls the resource overload of
	 * setText.
	 */
	private int textResId;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int textSizeUnit;
	private float textSize;
	@AdidasTextStyle
	private int textStyle;
	@AdidasFontFamily
	private int fontFamily;
	
	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
	{
		return new SimpleTextItemHolder.Creator();
	}

	
	/**
	 * Creates new instance.
	 * @param textResId id of the string
	 * @param paddingLeft
	 * @param paddingTop
	 * @param paddingRight
	 * @param paddingBottom
	 * @param textSizeUnit
	 *     The desired dimension unit as per
     *     {@link android.util.TypedValue TypedValue}. Should be one
     *     of {@link android.util.TypedValue#COMPLEX_UNIT_PX TypedValue.COMPLEX_UNIT_PX},
     *     {@link android.util.TypedValue#COMPLEX_UNIT_DIP TypedValue.COMPLEX_UNIT_DIP},
     *     {@link android.util.TypedValue#COMPLEX_UNIT_SP TypedValue.COMPLEX_UNIT_SP},
     *     {@link android.util.TypedValue#COMPLEX_UNIT_PT TypedValue.COMPLEX_UNIT_PT},
     *     {@link android.util.TypedValue#COMPLEX_UNIT_IN TypedValue.COMPLEX_UNIT_IN},
     *     {@link android.util.TypedValue#COMPLEX_UNIT_MM TypedValue.COMPLEX_UNIT_MM}.
	 * @param textSize
     * @param textStyle, @AdidasTextStyle style from {@link com.lorvidex.micoach.ui.fonts.AdidasTextStyle}
     * @param fontFamily, @AdidasFontFamily font family from {@link com.lorvidex.micoach.ui.fonts.AdidasFontFamily}
	 */
	public SimpleTextRecyclerItem(int textResId, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int textSizeUnit, float textSize,
                                  @AdidasTextStyle int textStyle, @AdidasFontFamily int fontFamily)
	{
		super();
		this.textResId = textResId;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom= paddingBottom;
		this.textSizeUnit = textSizeUnit;
		this.textSize = textSize;
		this.textStyle = textStyle;
		this.fontFamily = fontFamily;
	}


	/**
	 * Padding, size, typeface and text are all reset on every bind, because a recycled holder
	 * keeps the last item's values. The separator is not touched here, so it keeps its layout or
	 * previous state.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		SimpleTextItemHolder itemHolder = (SimpleTextItemHolder)holder;
		itemHolder.setPaddings(paddingLeft, paddingTop, paddingRight, paddingBottom);
		itemHolder.setTextSize(textSizeUnit, textSize);
		itemHolder.setTextStyle(textStyle, fontFamily);
		itemHolder.setText(textResId);
	}
}
