/*
 * Feed row for the account transfer prompt, backed by a MigrationConfigItem. Binding copies the
 * config's title, HTML description and button titles into the FeedMigrationItem and registers this
 * item as its click listener. The two callbacks then pass the config's transfer or FAQ link on to
 * FeedListener.
 */
package com.lorvidex.micoach.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.migration.MigrationConfigItem;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FeedMigrationRecyclerItem extends BaseRecyclerViewItem implements FeedMigrationItem.FeedMigrationItemListener {

    private FeedListener feedListener;

    private MigrationConfigItem item;

    public FeedMigrationRecyclerItem(final FeedListener feedListener, MigrationConfigItem item) {
        this.feedListener = feedListener;
        this.item = item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Re-registered on every bind because holders are recycled, so taps always reach the item
        // currently bound.
        holder.feedMigrationItem.setFeedMigrationItemListener(this);
        // turn escaped "\n" sequences from the config into real line breaks
        holder.feedMigrationItem.getTitle().setText(item.getFeedMigrationTitle().replaceAll("\\\\n", "\\\n"));
        // The description is parsed as HTML instead of getting the line-break conversion used for
        // the other texts.
        holder.feedMigrationItem.getDescription().setText(UIHelper.fromHtml(item.getFeedMigrationDescription()));
        // The button titles get the same conversion: a config value holding a literal backslash
        // followed by n between two words is shown on two lines.
        String startTransferButtonTitle = item.getFeedMigrationStartButtonTitle().replaceAll("\\\\n", "\\\n");
        holder.feedMigrationItem.getStartTransferButton().setText(startTransferButtonTitle);
        String faqButtonTitle = item.getFeedMigrationFAQButtonTitle().replaceAll("\\\\n", "\\\n");
        holder.feedMigrationItem.getFaqButton().setText(faqButtonTitle);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new Creator();
    }

    @Override
    public void onTransferAccountClick() {
        feedListener.onTransferAccountClicked(item.getMigrationDynamicLink());
    }

    @Override
    public void onFAQClick() {
        // Passes a null link on when no config item is held.
        String faqLink = item != null ? item.getMigrationFAQLink() : null;
        feedListener.onFAQClicked(faqLink);
    }

    private static class Creator implements RecyclerViewItemHolderCreator<ViewHolder> {
        @Override
        public ViewHolder create(ViewGroup parent) {
            return new ViewHolder(UIUtils.inflateView(parent, R.layout.feed_migration_recycler_item));
        }
    }

    private static class ViewHolder extends BaseRecyclerViewHolder {
        FeedMigrationItem feedMigrationItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated feed_migration_recycler_item root is cast straight to
            // FeedMigrationItem, so that layout's root element must be a FeedMigrationItem.
            feedMigrationItem = (FeedMigrationItem) itemView;
        }
    }
}
