// Stand-in for ShinobiControls charts' DataAdapter (commercial chart renderer, not on Maven Central):
// the ordered list of data points a series plots; tells its series when the data changed.
package com.shinobicontrols.charts;

import java.util.ArrayList;
import java.util.List;

public abstract class DataAdapter<Tx, Ty> {

    private final List<Data<Tx, Ty>> data = new ArrayList<Data<Tx, Ty>>();
    private final List<Series<?>> series = new ArrayList<Series<?>>();

    public boolean add(Data<Tx, Ty> point) {
        return data.add(point);
    }

    public Data<Tx, Ty> get(int index) {
        return data.get(index);
    }

    public Data<Tx, Ty> remove(int index) {
        return data.remove(index);
    }

    public int size() {
        return data.size();
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    List<Data<Tx, Ty>> getDataPoints() {
        return data;
    }

    void attach(Series<?> s) {
        if (!series.contains(s)) {
            series.add(s);
        }
    }

    void detach(Series<?> s) {
        series.remove(s);
    }

    /**
     * Tells every series using this adapter that its data changed, so their charts redraw.
     */
    protected void fireUpdateHandler() {
        for (Series<?> s : new ArrayList<Series<?>>(series)) {
            s.onDataChanged();
        }
    }
}
