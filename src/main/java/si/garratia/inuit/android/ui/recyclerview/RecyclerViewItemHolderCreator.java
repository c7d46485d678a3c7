/*
 * Factory that builds a view holder for a given parent view group.
 */
package si.garratia.inuit.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface RecyclerViewItemHolderCreator<T extends RecyclerView.ViewHolder> {

    T create(ViewGroup parent);
}
