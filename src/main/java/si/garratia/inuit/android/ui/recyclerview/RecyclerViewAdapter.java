package si.garratia.inuit.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of {@link RecyclerViewItem}s. Each item binds its own holder; items with the
 * same holder id share one view type and one holder creator.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<RecyclerViewItem> items = new ArrayList<RecyclerViewItem>();

    private final Map<String, Integer> viewTypes = new HashMap<String, Integer>();
    private final SparseArray<RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder>> creators =
            new SparseArray<RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder>>();

    public void add(RecyclerViewItem item) {
        registerViewType(item);
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * With animate the insert is announced alone, otherwise the whole list is refreshed.
     */
    public void add(int position, RecyclerViewItem item, boolean animate) {
        registerViewType(item);
        items.add(position, item);
        if (animate) {
            notifyItemInserted(position);
        } else {
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        onItemRemoved(position);
    }

    /**
     * Called after the item at the position has left the list, for subclasses keeping
     * per-position data.
     */
    protected void onItemRemoved(int position) {
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public RecyclerViewItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return creators.get(viewType).create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).onBindViewHolder(holder, position);
    }

    private void registerViewType(RecyclerViewItem item) {
        String holderId = item.getViewHolderId();
        Integer viewType = viewTypes.get(holderId);
        if (viewType == null) {
            viewType = viewTypes.size();
            viewTypes.put(holderId, viewType);
            creators.put(viewType, item.getViewHolderCreator());
        }
        item.setViewType(viewType);
    }
}
