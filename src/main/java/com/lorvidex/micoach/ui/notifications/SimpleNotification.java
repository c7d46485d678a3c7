package com.lorvidex.micoach.ui.notifications;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager.OnNotificationClickListener;

/**
 * The main job of this thing is to provide nice API for animated toasts
 * The toast in this case is a small FrameLayout, containing ImageView with animation (optional), 
 * and TextView with text
 *
 */
public class SimpleNotification extends FrameLayout {

	private TextView tvNotificationMessage;
	private ImageView ivIcon;

	/*
	 * Used for removal animation
	 * It is set to true before animation of removal starts
	 */
	private boolean isBeingRemoved;

	/**
	 * Set to null by the manager on removal, so a removed view no longer reaches the listener.
	 */
	private OnNotificationClickListener callbackRef;

	/**
	 * Instantiates a new notification.
	 *
	 */
	public SimpleNotification(Context context) {
		// Delegates with no attributes and default style 0, so every constructor ends in init().
		this(context, null, 0);
	}

	/**
	 * Instantiates a new notification.
	 *
	 * @param context the context
	 * @param attrs the attribute set
	 */
	public SimpleNotification(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Instantiates a new notification.
	 *
	 * @param context the context
	 * @param attrs the attribute set
	 * @param defStyle default style
	 */
	public SimpleNotification(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inits the view.
	 */
	private void init(Context context) {
		// Inflates with this view as the parent, so the layout's children are attached directly to
		// this FrameLayout.
		inflate(context, R.layout.adidas_notification_layout, this);
		setWidgetConnections();
	}

	/**
	 * Sets the widget connections.
	 */
	private void setWidgetConnections() {
		// Both ids must exist in the inflated layout, otherwise setData fails on a null view.
		this.ivIcon = (ImageView) findViewById(R.id.ivNotificationIcon);
		this.tvNotificationMessage = (TextView) findViewById(R.id.tvToastText);
	}

	/**
	 * Sets the notification's data (text,icon, etc)
	 */
	public void setData(final Animation imageAnimation, final int drawableResId, final String text) {
		this.tvNotificationMessage.setText(text);
		// Only positive resource ids are shown. 0 or NO_IMAGE_RES_ID hides the icon, and nothing
		// here makes it visible again.
		if (drawableResId > 0) {
			this.ivIcon.setImageResource(drawableResId);
		} else {
			this.ivIcon.setVisibility(View.GONE);
		}
		if (imageAnimation != null) {
			// The animation runs on the icon only, and is started even when the icon is hidden.
			this.ivIcon.startAnimation(imageAnimation);
		}
	}

	/**
	 * @return the isBeingRemoved
	 */
	public boolean isBeingRemoved() {
		return isBeingRemoved;
	}

	/**
	 * @param isBeingRemoved the isBeingRemoved to set
	 */
	public void setIsBeingRemoved(boolean isBeingRemoved) {
		this.isBeingRemoved = isBeingRemoved;
	}

	/**
	 * @return callback reference
	 */
	@Nullable
	public OnNotificationClickListener getCallback() {
		return callbackRef;
	}

	/**
	 * @param callback the OnNotificationClickListener instance
	 */
	public void setCallback(final OnNotificationClickListener callback) {
		this.callbackRef = callback;
	}
}
