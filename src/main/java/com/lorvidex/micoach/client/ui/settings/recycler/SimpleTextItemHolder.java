package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.fonts.AdidasFontFamily;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * The view holder for a simple text recycler view item.
 */
public class SimpleTextItemHolder extends BaseRecyclerViewHolder
{
    private TextView textView;
	private View separator;
    
	/**
	 * The text and separator views are found once, when the holder is created. Every setter below
	 * writes to them directly.
	 */
	public SimpleTextItemHolder(View itemView)
	{
		super(itemView);
		textView = (TextView)itemView.findViewById(R.id.text);
		separator = itemView.findViewById(R.id.separator);
	}

	public TextView getTextView()
	{
		return textView;
	}
	
	/**
	 * Sets the text of the item.
	 * 
	 * @param resord String resource id
	 */
    public void setText(@StringRes int resord){
    	textView.setText(resord);
    }
	
	/**
	 * Sets the text of the item.
	 * 
	 * @param str string
	 */
    public void setText(String str){
    	textView.setText(str);
    }
	
	/**
	 * Sets style to the item text view.
	 *
	 * @param advStyle the text style
	 * @param fontFamily the font family
	 */
	public void setTextStyle(@AdidasTextStyle int advStyle, @AdidasFontFamily int fontFamily){
		textView.setTypeface(FontsProvider.getTypeFaceFromStyleAndFamily(advStyle, fontFamily));
	}
	
	/**
	 * Sets paddings for the text view.
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setPaddings(int left, int top, int right, int bottom){
		textView.setPadding(left, top, right, bottom);
	}
	
	/**
	 * Applies one value to all four sides. For example, setPadding(8) equals setPaddings(8, 8, 8,
	 * 8).
	 */
	public void setPadding(int padding){
		setPaddings(padding, padding, padding, padding);
	}
	
	/**
	 * @param unit the dimension unit of the size
	 * @param value the text size
	 */
	public void setTextSize(int unit, float value){
		textView.setTextSize(unit, value);
	}
	
	/**
	 * Sets a fixed pixel height on the text view, not on the whole row.
	 */
	public void setHeight(int height){
		this.textView.setHeight(height);
	}
	
	/**
	 * Shows / hides the separator
	 *
	 * @param visible - false to hide, true to show
	 */
	public void setSeparatorVisible(boolean visible){
		// GONE frees the separator's space, unlike INVISIBLE.
		separator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	
    /**
     * Inflates recycler_text_item, which must contain both the text and separator ids.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<SimpleTextItemHolder>
    {

        @Override
        public SimpleTextItemHolder create(ViewGroup parent)
        {
            return new SimpleTextItemHolder(UIUtils.inflateView(parent, R.layout.recycler_text_item));
        }
    }

}
