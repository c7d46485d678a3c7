/*
 * Holder creator that inflates one fixed layout resource against the parent and passes the view to
 * a subclass to wrap in a holder.
 */
package si.garratia.inuit.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleViewHolderCreator<T extends RecyclerView.ViewHolder> implements RecyclerViewItemHolderCreator<T> {

    private int layoutResId;

    public SimpleViewHolderCreator(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public T create(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches holder views itself; the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return createViewHolder(view);
    }

    protected abstract T createViewHolder(View view);
}
