// Stand-in for ShinobiControls charts' Data (commercial chart renderer, not on Maven Central):
// one x/y value pair of a series.
package com.shinobicontrols.charts;

public interface Data<Tx, Ty> {

    Tx getX();

    Ty getY();
}
