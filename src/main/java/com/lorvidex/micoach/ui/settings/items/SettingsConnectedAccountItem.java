/*
 * A settings list row for one auto-share account: binding shows the account's icon and label, and
 * shows a description only while the account is not connected. A tap opens the connected-account
 * screen for a connected account. For an unconnected account it starts the new-account screen for
 * a result when the device is online, and otherwise shows an error notification. The row object is
 * its own click listener, so both binding and clicks read the same AutoShareModel given at
 * construction.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.autoshare.AutoShareModel;
import com.lorvidex.micoach.ui.autosharing.AutoShareHelper;
import com.lorvidex.micoach.ui.autosharing.ConnectedAccountActivity;
import com.lorvidex.micoach.ui.autosharing.NewAccountActivity;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class SettingsConnectedAccountItem extends BaseRecyclerViewItem implements View.OnClickListener {

    /**
     * The account this row stands for; the icon, label, description and the tap branch are all
     * derived from it, and isConnected() decides both the layout and which screen a tap opens.
     */
    private final AutoShareModel item;
    private final NetworkStatusService networkStatusService;
    private final AdidasNotificationManager adidasNotificationManager;
    private final AutoShareHelper autoShareHelper;

    public SettingsConnectedAccountItem(AutoShareModel item, NetworkStatusService networkStatusService, AdidasNotificationManager adidasNotificationManager, AutoShareHelper autoShareHelper){
        this.item = item;
        this.networkStatusService = networkStatusService;
        this.adidasNotificationManager = adidasNotificationManager;
        this.autoShareHelper = autoShareHelper;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // The cast relies on the holder having been made by this item's getViewHolderCreator; a
        // holder of any other type throws ClassCastException.
        final ConnectedAccountHolder holder = (ConnectedAccountHolder) holder1;
        holder.icon.setImageResource(autoShareHelper.getIconResId(item));
        holder.title.setText(autoShareHelper.getLabelResId(item));

        // An unconnected account shows the description with no gravity, so title and description
        // stack from the top. A connected account hides it and centers the lone title vertically.
        // Both branches set visibility and gravity because a recycled holder may still carry the
        // other state.
        if (!item.isConnected()) {
            UIHelper.setViewVisibility(holder.description, true);
            holder.description.setText(autoShareHelper.getDescriptionResId(item));
            holder.container.setGravity(Gravity.NO_GRAVITY);
        } else {
            UIHelper.setViewVisibility(holder.description, false);
            holder.container.setGravity(Gravity.CENTER_VERTICAL);
        }

        View rootView = holder.getRootView();
        // The listener is set on every bind, so a recycled row view always sends taps to the item
        // currently bound to it.
        rootView.setOnClickListener(this);
        RippleHelper.applyRippleSimple(UIHelper.getColor(holder.getContext(), R.color.grey_ripple), rootView);
    }

    @Override
    public void onClick(View v) {
        // The view's context must be an Activity; a context of another type throws
        // ClassCastException here before the null check is reached.
        Activity activity = (Activity) v.getContext();
        if (activity != null) {
            if (item.isConnected()) {
                ConnectedAccountActivity.open(activity, item);
            } else if (networkStatusService.isOnline()) {
                Intent intent = NewAccountActivity.createIntent(activity, item);
                // The result returns to the hosting activity's onActivityResult under request code
                // 12345.
                activity.startActivityForResult(intent, 12345);
            } else {
                // When offline, no screen opens and only the network error message is shown.
                adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, R.string.network_error_alert_message);
            }
        }
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new ConnectedAccountHolder.Creator();
    }

    private static final class ConnectedAccountHolder extends BaseRecyclerViewHolder {
        ImageView icon;
        AdidasNewTextView title;
        AdidasNewTextView description;
        LinearLayout container;

        ConnectedAccountHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.settings_share_icon);
            title = (AdidasNewTextView) itemView.findViewById(R.id.settings_share_title);
            description = (AdidasNewTextView) itemView.findViewById(R.id.settings_share_description);
            container = (LinearLayout) itemView.findViewById(R.id.settings_share_container);
        }

        static class Creator implements RecyclerViewItemHolderCreator<ConnectedAccountHolder> {
            @Override
            public ConnectedAccountHolder create(ViewGroup parent) {
                return new ConnectedAccountHolder(UIUtils.inflateView(parent, R.layout.settings_share_account_item));
            }
        }
    }
}
