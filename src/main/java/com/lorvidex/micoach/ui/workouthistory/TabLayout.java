/*
 * Horizontal row of equal-width text tabs with single selection, identified by integer tags.
 * addTabItem appends a tab and selects the first one added. Clicks and selectItem both mark the
 * matching tab selected and clear the rest. Only a click on an unselected tab notifies the
 * registered listener.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout implements View.OnClickListener {


    
    /**
     * Tabs in insertion order; both selectOneTab overloads scan this list to set the selected
     * state.
     */
    private List<View> tabItemList = new ArrayList<View>();
    
    private TabSelectedListener tabSelectedListener;

    public TabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public TabLayout( final Context context )
    {
        this( context, null);
    }
    
    public TabLayout( final Context context, final AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }
    
    public void addTabItem(String addText, int tag){
        
        View placeHolder = inflate(getContext(), R.layout.tab_layout_item_view, null);
        TextView textView = (TextView) placeHolder.findViewById(R.id.tab_layout_item_view_text);
        textView.setText(addText);
        textView.setTag(tag);
        textView.setOnClickListener(this);
        // Width 0, height -2 (WRAP_CONTENT) and weight 1 make each tab take an equal share of the
        // row's width.
        LayoutParams noteLayoutParams = new LayoutParams(0, -2, 1.0f);
        textView.setLayoutParams(noteLayoutParams);
        addView(textView);
        if(tabItemList.isEmpty())
            textView.setSelected(true);
        this.tabItemList.add(textView);
    }
    
    public void setTabSelectedListener(TabSelectedListener listener){
        this.tabSelectedListener = listener;
    }
    

    @Override
    public void onClick(View v) {
        
        // The listener fires before the selection update and only when the clicked tab was not
        // already selected, so re-tapping the current tab is silent.
        if(tabSelectedListener != null && !v.isSelected())
            tabSelectedListener.tabSelected((Integer)v.getTag());
        
        selectOneTab(v);

    }
    
    /**
     * Programmatic selection; unlike a click, it never notifies the listener.
     */
    public void selectItem(int tag){
        selectOneTab(tag);
    }
    
    private void selectOneTab(int tag){
        for(View view : this.tabItemList){
            // The stored tag is unboxed for an int comparison. Every tab whose tag equals the
            // argument is selected, so duplicate tags select several tabs and an unknown tag
            // deselects all.
            if((Integer)view.getTag() == tag)
                view.setSelected(true);
            else
                view.setSelected(false);
        }
    }
    
    private void selectOneTab(View v){
        for(View view : this.tabItemList){
            if(view == v)
                view.setSelected(true);
            else
                view.setSelected(false);
        }
    }

    public interface TabSelectedListener {

        void tabSelected(int tag);
        
    }

    
}
