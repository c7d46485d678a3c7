// Stand-in for ShinobiControls charts' TickMark (commercial chart renderer, not on Maven Central):
// holds how tick marks at the ends of an axis are clipped.
package com.shinobicontrols.charts;

public class TickMark {

    public enum ClippingMode {
        NEITHER_PERSIST
    }
}
