/*
 * Shows one notification at a time as a strip with an icon and an optional message, and sends taps
 * on either view to a pluggable click handler. setNotificationItem picks how long the strip stays
 * from the item's type. Info items are hidden after five seconds through a delayed post on the
 * bar's handler, while errors and warnings stay until hide is called. Each new item cancels any
 * pending hide before it is shown. A tap passes the current item and the view's context to the
 * listener; by default, for any item that is not info, that starts HomeActivity with extras naming
 * a fragment and asking for a sync.
 */
package com.lorvidex.micoach.sensor.batelli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.batelli.models.NotificationItem;
import com.lorvidex.micoach.sensor.batelli.models.NotificationType;
import com.lorvidex.micoach.ui.home.HomeActivity;

public class NotificationBar extends LinearLayout {

	/**
	 * Milliseconds, so 5000 is five seconds before an info item is hidden.
	 */
	public static final int DELAY_HIDE = 5000;
	/**
	 * Zero is a marker meaning never hide automatically, not a zero-millisecond delay;
	 * setNotificationItem schedules nothing for it.
	 */
	public static final int KEEP_ON_SCREEN = 0;

	public static final OnNotificationClickListener DEFAULT_CLICK_LISTENER = new OnNotificationClickListener() {
		@Override
		public void onNotificationClick(Context context, NotificationItem item) {
			// Info items and a null item do nothing on tap. Other types start HomeActivity,
			// clearing any activities above it, with extras that name the fragment to open and
			// request a sync.
			if (item != null && item.getType() != NotificationType.INFO) {
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("OPENING_FRAGMENT_TAG", "PairedDeviceFragment");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent.putExtra("SYNC_WITH_BATELLI", true);

				context.startActivity(intent);
			}
		}
	};

	private ImageView iconImageView;
	private TextView messageTextView;
	private NotificationItem notificationItem;
	/**
	 * Set this to null to make taps do nothing, since onNotificationBarClick checks for null.
	 */
	private NotificationBar.OnNotificationClickListener onNotificationClickListener = DEFAULT_CLICK_LISTENER;
	private final Handler handler = new Handler();

	public static interface OnNotificationClickListener {
		public void onNotificationClick(Context context, NotificationItem item);
	}

	public NotificationBar(Context context) {
		super(context);
		inflateLayout(context);
	}

	public NotificationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	public NotificationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as root adds the layout's children straight into the bar.
		inflater.inflate(R.layout.notification_bar, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The children exist only once inflation has finished, so they are looked up and wired
		// here rather than in the constructors.
		iconImageView = (ImageView) findViewById(R.id.NotificationBar_ImageView_icon);
		messageTextView = (TextView) findViewById(R.id.NotificationBar_AdidasTextView_message);

		iconImageView.setOnClickListener(onClickListener);
		messageTextView.setOnClickListener(onClickListener);
	}

	/**
	 * @return the iconImageView
	 */
	public ImageView getIconImageView() {
		return iconImageView;
	}

	/**
	 * @return the messageTextView
	 */
	public TextView getMessageTextView() {
		return messageTextView;
	}

	public void setNotificationItem(NotificationItem item) {
		// Types other than the three listed fall to default and leave the bar untouched. A null
		// item throws.
		switch (item.getType()) {
		case ERROR:
			setNotificationItem(item, KEEP_ON_SCREEN);
			break;
		case INFO:
			setNotificationItem(item, DELAY_HIDE);
			break;
		case WARNING:
			setNotificationItem(item, KEEP_ON_SCREEN);
			break;
		default:
			break;
		}
	}

	private void setNotificationItem(NotificationItem item, int delayHide) {
		notificationItem = item;

		// A hide still pending for an earlier item must not hide this one.
		handler.removeCallbacksAndMessages(null);
		setVisibility(View.VISIBLE);

		initViews(item);

		if (delayHide != KEEP_ON_SCREEN) {
			setVisibility(View.GONE, delayHide);
		}
	}

	/**
	 * Delay NotificationBar visibility with specified delay
	 * 
	 * @param visibility
	 *            View visibility definition from View.VISIBILITY_
	 * @param delay
	 *            value in ms
	 */
	public void setVisibility(final int visibility, int delay) {
		// The handler binds to the Looper of the thread that built the bar, the UI thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				NotificationBar.this.setVisibility(visibility);
			}
		}, delay);
	}

	private void initViews(NotificationItem item) {
		iconImageView.setImageResource(item.getType().getIconRes());

		String message = item.getMessage();
		int bgColorRes = item.getType().getBackgroundColor();
		// With no message the text is cleared and hidden. The background colour is applied only
		// when a message is shown.
		if (message != null) {
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(message);
			messageTextView.setBackgroundColor(getResources().getColor(bgColorRes));
		} else {
			messageTextView.setText("");
			messageTextView.setVisibility(View.GONE);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * @return the notificationItem
	 */
	public NotificationItem getNotificationItem() {
		return notificationItem;
	}

	private final OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both ids lead to the same handler, and taps on any other view are ignored.
			switch (v.getId()) {
			case R.id.NotificationBar_ImageView_icon:
				onNotificationBarClick(v);
				break;
			case R.id.NotificationBar_AdidasTextView_message:
				onNotificationBarClick(v);
				break;

			default:
				break;
			}
		}

	};

	private void onNotificationBarClick(View v) {
		if (onNotificationClickListener != null) {
			onNotificationClickListener.onNotificationClick(getContext(), getNotificationItem());
		}
	}

	/**
	 * @param onNotificationClickListener
	 *            the onNotificationClickListener to set
	 */
	public void setOnNotificationClickListener(NotificationBar.OnNotificationClickListener onNotificationClickListener) {
		this.onNotificationClickListener = onNotificationClickListener;
	}

}
