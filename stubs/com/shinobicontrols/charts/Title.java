// Stand-in for ShinobiControls charts' Title (commercial chart renderer, not on Maven Central):
// holds where an axis title is placed.
package com.shinobicontrols.charts;

public class Title {

    public enum Position {
        CENTER
    }
}
