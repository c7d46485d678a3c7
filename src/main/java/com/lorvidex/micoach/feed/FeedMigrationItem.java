/*
 * Compound card view for the account transfer prompt. It inflates feed_migration_item and exposes
 * its title, description and two buttons so a recycler item can fill their texts. Taps on the
 * transfer and FAQ buttons are forwarded to one FeedMigrationItemListener, and
 * FeedMigrationRecyclerItem installs itself as that listener on every bind.
 */
package com.lorvidex.micoach.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;

public class FeedMigrationItem extends RelativeLayout {

    private TextView title;

    private TextView description;

    private AdidasRippleButton startTransferButton;

    private AdidasNewTextView faqButton;

    /**
     * Read at click time rather than when the handlers are created, so replacing it redirects both
     * buttons. It must be set before either button is tapped, because the handlers call it
     * directly.
     */
    private FeedMigrationItemListener feedMigrationItemListener;

    public FeedMigrationItem(final Context context) {
        this(context, null);
    }

    public FeedMigrationItem(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedMigrationItem(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.feed_migration_item, this);
        title = (TextView) v.findViewById(R.id.feed_migration_item_title);
        description = (TextView) v.findViewById(R.id.feed_migration_item_description);
        startTransferButton = (AdidasRippleButton) v.findViewById(R.id.start_transfer_button);
        startTransferButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feedMigrationItemListener.onTransferAccountClick();
            }
        });
        faqButton = (AdidasNewTextView) v.findViewById(R.id.read_faq_button);
        faqButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feedMigrationItemListener.onFAQClick();
            }
        });
    }

    public void setFeedMigrationItemListener(FeedMigrationItemListener feedMigrationItemListener) {
        this.feedMigrationItemListener = feedMigrationItemListener;
    }

    /**
     * The getters hand out the inflated child views themselves, so the binding code can set their
     * texts.
     */
    public TextView getTitle() {
        return title;
    }

    public TextView getDescription() {
        return description;
    }

    public AdidasRippleButton getStartTransferButton() {
        return startTransferButton;
    }

    public AdidasNewTextView getFaqButton() {
        return faqButton;
    }

    /**
     * Implemented by FeedMigrationRecyclerItem, which turns each callback into the matching
     * FeedListener call with a link from its config item.
     */
    public interface FeedMigrationItemListener {
        void onTransferAccountClick();

        void onFAQClick();
    }
}
