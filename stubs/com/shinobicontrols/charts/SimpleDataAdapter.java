// Stand-in for ShinobiControls charts' SimpleDataAdapter (commercial chart renderer, not on Maven
// Central): a plain list-backed data adapter.
package com.shinobicontrols.charts;

public class SimpleDataAdapter<Tx, Ty> extends DataAdapter<Tx, Ty> {

    @Override
    public boolean add(Data<Tx, Ty> point) {
        boolean added = super.add(point);
        fireUpdateHandler();
        return added;
    }

    @Override
    public Data<Tx, Ty> remove(int index) {
        Data<Tx, Ty> removed = super.remove(index);
        fireUpdateHandler();
        return removed;
    }
}
