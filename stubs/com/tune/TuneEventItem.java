// Stand-in for the TUNE marketing SDK's TuneEventItem (not on Maven Central): one item attached to
// a measured event.
package com.tune;

public class TuneEventItem {

    private final String itemName;

    public TuneEventItem(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }
}
