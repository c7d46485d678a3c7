package com.lorvidex.micoach.ui.home.pullup;

import com.lorvidex.micoach.ui.components.MiniViewProgressItem;

import java.util.List;

/**
 * What the collapsed home page shows in its mini view: a title, a value on the left, one in the
 * middle and one on the right, and progress items. Fields are read and written directly.
 */
public class MiniViewDataHolder {

    public String title;
    public String leftValue;
    public String centerValue;
    public String rightValue;
    public List<MiniViewProgressItem> listOfProgressItems;

    public MiniViewDataHolder() {
        this("", "", "", "", null);
    }

    public MiniViewDataHolder(String title, String leftValue, String centerValue, String rightValue,
            List<MiniViewProgressItem> listOfProgressItems) {
        this.title = title;
        this.leftValue = leftValue;
        this.centerValue = centerValue;
        this.rightValue = rightValue;
        this.listOfProgressItems = listOfProgressItems;
    }
}
