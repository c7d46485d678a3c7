package com.lorvidex.micoach.ui.notifications;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.ApplicationState;
import com.lorvidex.micoach.base.ApplicationState.State;
import com.lorvidex.micoach.base.listeners.ApplicationStateListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton that shows in-app notifications in one toast-type window stacked at the bottom of the
 * screen. The window is created when the first notification is added and torn down when the last
 * one is removed. It is hidden while the app is in the background.
 */
@Singleton
public class AdidasNotificationManager implements ApplicationStateListener {
	
	/**
	 * Time to live for notifications which are not hidden automatically.
	 */
	public static final int INFINITIVE_TIME = -1;

	/**
	 * The default value for time to live parameter.
	 */
	public static final int DEFAULT_TIME_TO_LIVE = 0;

	/**
	 * The length long.
	 */
	public static final int LENGTH_LONG = 5000;

	/**
	 * The length longer.
	 */
	public static final int LENGTH_LONGER = 10000;	

	/**
	 * The length short.
	 */
	public static final int LENGTH_SHORT = 2500;

	/**
	 * The length medium.
	 */
	public static final int LENGTH_MEDIUM = 4000;

	/**
	 * Passed as uniqueId to addNotification, it means "generate a new id".
	 */
	public static final int NO_NOTIFICATION_ID = -1;
	/**
	 * Any drawable id of 0 or less makes SimpleNotification hide its icon, so this value shows
	 * none.
	 */
	public static final int NO_IMAGE_RES_ID = -1;
	
	/**
	 * Defines how long the toast fades in and out.
	 */
	private static final int TOAST_FADE_IN_FADE_OUT = 500;

	/**
	 * Opacity factor of the notification background.
	 */
	private static final float NOTIFICATION_BACKGROUND_OPACITY_FACTOR = 1.0f;

	/**
	 * The loading notification message used by {@link AdidasNotificationManager#showLoading(String)} method
	 * to display loading progress/state.
	 */
	private static final int NOTIFICATION_LOADING_RES_ID = R.string.notification_sync;

	/**
	 * The Constant LOGGER.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(AdidasNotificationManager.class);

	/**
	 * Generator of notification ids, reset on every init.
	 */
	private static final AtomicInteger idGenerator = new AtomicInteger(1);

	/**
	 * Reference to application context.
	 */
	private Context context;
	/**
	 * Whether this map is empty drives the lifecycle: showing into an empty map calls init(), and
	 * removing the last entry calls deInit().
	 */
	private Map<Integer, SimpleNotification> notificationsMap = Collections.synchronizedMap(new HashMap<Integer, SimpleNotification>());
	/**
	 * Created in init() on the calling thread, so the first show must happen on a thread with a
	 * Looper. Auto-hide timers run on it.
	 */
	private Handler handler;
	private LinearLayout toastRoot;
	private WindowManager.LayoutParams params;
	private int topBottomPaddings;

	/**
	 * Variable used for "loading" notification
	 * It contains tags of requests asking for loading notification
	 * On hide only removes notification if no tag is left
	 */
	private final ArrayList<String> loadingNotificationTagItems = new ArrayList<String>();

	/**
	 * The Interface OnNotificationClickListener. Client application can set a listener instance to listen click events on the toast.
	 */
	public interface OnNotificationClickListener {

		/**
		 * On toast click.
		 * @param notificationId the notification id
		 */
		void onNotificationClick(int notificationId);

		/**
		 * Invoked after the notification was clicked.
		 * 
		 * @param notificationId the clicked notification id
		 * @return <b>true</b> if the notification is to be removed after it was clicked
		 */
		boolean dismissNotificationOnClick(int notificationId);
	}

	/**
	 * Constructor for Google Guice
	 * @param app Instance of application
	 */
	@Inject
	public AdidasNotificationManager(Application app) {
		// Application context, so this singleton never holds on to an Activity.
		this.context = app.getApplicationContext();
		// Padding and window params are computed once. The root view and handler are rebuilt on
		// every init().
		oneTimeInit();
	}

	/**
	 * Initialize the toast instance for recycle.
	 */
	private void init() {
		LOGGER.debug("init");
		handler = new Handler();
		// Ids restart at 0 whenever the window is rebuilt, so ids returned before a deInit() can
		// be handed out again.
		idGenerator.set(0);

		toastRoot = (LinearLayout) inflateRootView(LayoutInflater.from(this.context));
		
		final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		try {
			// A refused window is only logged. Callers still get ids, but the root is not on
			// screen.
			wm.addView(toastRoot, params);
		} catch (BadTokenException e) {
			LOGGER.error(e.getMessage(), e);
		}
		// Foreground and background events are only needed while the window exists. deInit()
		// unregisters.
		ApplicationState.getInstance().addListener(this);
	}

	/**
	 * De init.
	 */
	private void deInit() {
		LOGGER.debug("deInit");
		ApplicationState.getInstance().removeListener(this);
		if (handler != null) {
			// Drops every pending HideToastRunnable so old timers cannot remove notifications from
			// a later window.
			handler.removeCallbacksAndMessages(null);
		}
		notificationsMap.clear();
		loadingNotificationTagItems.clear();
		if (toastRoot != null) {
			final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			try {
				// Throws IllegalArgumentException when the root was never attached, for example
				// after addView failed.
				wm.removeView(toastRoot);
			} catch (IllegalArgumentException e) {
				LOGGER.error(e.getMessage(), e);
			}
			// A null root marks the window as gone. hideNotifications and displayNotifications
			// check for it.
			toastRoot = null;
		}
	}

	/**
	 * Here we are initializing everything we need to have but just once.
	 */
	private void oneTimeInit() {
		topBottomPaddings = context.getResources().getDimensionPixelSize(R.dimen.material_small_margin);
		initWindowsParams();
	}

	private View inflateRootView(LayoutInflater inflater) {
		// A null parent means the layout root's own layout params are ignored. The window params
		// decide its size and position.
		return inflater.inflate(R.layout.toast_layout, null);			
	}

	private void initWindowsParams() {
		// A non-focusable toast window, so key input keeps going to the app window underneath.
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_TOAST,    
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
			    // Make the underlying application window visible through any transparent parts
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.BOTTOM;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Types without a case keep NO_IMAGE_RES_ID and get no icon.
	 */
	private int getDrawableForType(AdidasNotificationType notificationType) {
		int drawableResId = NO_IMAGE_RES_ID;
		switch (notificationType) {
			case ERROR:
				drawableResId = R.drawable.adidas_notification_error;
				break;
			case SUCCESS:
				drawableResId = R.drawable.adidas_notification_success;
				break;
			case FIT_SMART:
				drawableResId = R.drawable.adidas_notification_fit_smart;
				break;
			case LOADING:
				drawableResId = R.drawable.adidas_notification_syncing;
				break;
			case WARNING: // fall through 
			case WARNING_MANUALLY_DISMISSIBLE:
				drawableResId = R.drawable.adidas_notification_warning;
				break;
		}
		return drawableResId;
	}

	/**
	 * LOADING and WARNING_MANUALLY_DISMISSIBLE give INFINITIVE_TIME (never auto-hidden), SUCCESS
	 * gives 4000 ms, and every other type 2500 ms.
	 */
	private long getDurationForNotificationType(AdidasNotificationType notificationType) {
		long returnVal = LENGTH_SHORT;
		switch (notificationType) {
			case LOADING: // fall through
			case WARNING_MANUALLY_DISMISSIBLE:
				returnVal = INFINITIVE_TIME;
				break;
			case SUCCESS:
				returnVal = LENGTH_MEDIUM;
		}
		return returnVal;
	}
	
	/**
	 * Only LOADING animates its icon. Other types get null.
	 */
	private Animation getAnimationForType(AdidasNotificationType notificationType) {
		Animation animation = null;
		switch (notificationType) {
		case LOADING:
			animation = AnimationUtils.loadAnimation(context, R.anim.notification_sync_rotation);
			break;
		}
		return animation;
	}
	
	/**
	 * If the id is already shown, nothing changes: the text is not updated and no new timer
	 * starts. The existing id is returned.
	 */
	private int addNotification(final Animation imageAnimation, final int drawableResId, final String text, final long timeToLive, final int uniqueId, final OnNotificationClickListener callback) {
		
		final int id = uniqueId != NO_NOTIFICATION_ID ? uniqueId : idGenerator.getAndIncrement();
		
		if (!notificationsMap.containsKey(id)) {
			LOGGER.debug("Adding notification with id: {}", id);
			final SimpleNotification simpleNotification = new SimpleNotification(toastRoot.getContext());
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			simpleNotification.setLayoutParams(params);
			simpleNotification.setPadding(0, topBottomPaddings, 0, topBottomPaddings);
			simpleNotification.setData(imageAnimation, drawableResId, text);
			simpleNotification.setBackgroundColor(UIHelper.adjustAlpha(UIHelper.getColor(context, R.color.notification_color), NOTIFICATION_BACKGROUND_OPACITY_FACTOR));
			simpleNotification.setCallback(callback);

			simpleNotification.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					final SimpleNotification snView = (SimpleNotification) view;
					if (snView.getCallback() != null) {
						snView.getCallback().onNotificationClick(id);
						// The listener is told first and then decides about dismissal. Without a
						// listener, a click always fades the notification out.
						if (snView.getCallback().dismissNotificationOnClick(id)) {
							removeNotification(id, true);
						}
					} else {
						removeNotification(id, true);
					}
				}
			});

			notificationsMap.put(id, simpleNotification);

			// A negative value keeps the notification until it is removed explicitly. 0 removes it
			// on the next handler turn.
			if (timeToLive >= 0) {
				handler.postDelayed(new HideToastRunnable(id), timeToLive);
			}

			// New notifications are appended below the ones already in the root layout.
			toastRoot.addView(simpleNotification);
			
			final Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
			anim.setDuration(TOAST_FADE_IN_FADE_OUT);
			simpleNotification.startAnimation(anim);
		}
		return id;
	}

	@Override
	public void onHomeActivityStarted() {
		// Do nothing
	}

	@Override
	public void onApplicationInForeground() {
		displayNotifications();
	}

	@Override
	public void onApplicationInBackground() {
		hideNotifications();
	}

	@Override
	public void onCurrentVisibleActivity(Activity activity) {
		// Do nothing
	}

	/**
	 * Hide notifications. Used when application is going to BGD
	 */
	private void hideNotifications() {
		// Only the root is hidden. Timers keep running, and removals in the background skip the
		// fade (see removeNotification).
		if (toastRoot != null && toastRoot.getVisibility() != View.GONE) {
			toastRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * Display notifications. Used when application is going to FGD
	 */
	private void displayNotifications() {
		if (toastRoot != null && toastRoot.getVisibility() != View.VISIBLE) {
			toastRoot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as show, but always unique 
	 * @param notificationType the notification type
	 * @param textResId string res id that represents text of notification to show
	 */
	public void showUnique(final AdidasNotificationType notificationType, final int textResId) {
		// The string resource id doubles as the notification id, so the same text resource is
		// shown at most once at a time.
		showUnique(notificationType, context.getString(textResId), textResId);
	}
	
	/**
	 * Same as show, but always unique
	 * @param notificationType the notification type
	 * @param uniqueId unique id for getting this notification
	 * @param text the text of notification to show
	 */
	public void showUnique(AdidasNotificationType notificationType, String text, int uniqueId) {
		showUnique(notificationType, text, uniqueId, 0, null);
	}
	
	/**
	 * Same as show, but always unique
	 * @param notificationType the notification type
	 * @param uniqueId unique id for getting this notification
	 * @param text the text of notification to show
	 * @param timeToLive the time to live parameter, 0 for the default of the notification type
	 * @param clickListener click listener instance.
	 */
	public void showUnique(AdidasNotificationType notificationType, String text, int uniqueId, long timeToLive, OnNotificationClickListener clickListener) {
		if (notificationsMap.isEmpty()) {
			init();
		}
		// A timeToLive of 0 means the type's default, e.g. SUCCESS becomes 4000 ms.
		addNotification(getAnimationForType(notificationType), getDrawableForType(notificationType), text, (timeToLive == 0 ? getDurationForNotificationType(notificationType) : timeToLive), uniqueId, clickListener);
	}
	
	/**
	 * Shows simple regular notification.
	 *
	 * @param notificationType the notification type
	 * @param text the text string
	 * @return the generated id of notification
	 */
	public synchronized int show(final AdidasNotificationType notificationType, final String text) {
		return show(notificationType, text, getDurationForNotificationType(notificationType));
	}
	
	/**
	 * Shows simple regular notification.
	 *
	 * @param notificationType the notification type
	 * @param textResId string res id that represents text of notification to show
	 * @return the generated id of notification
	 */
	public synchronized int show(final AdidasNotificationType notificationType, final int textResId) {
		return show(notificationType, textResId, getDurationForNotificationType(notificationType));
	}
	
	/**
	  * Shows custom toast.
	 *
	 * @param notificationType the notification type
	 * @param text the text string
	 * @param timeToLive the time to live parameter
	 * @return the generated id of notification
	 */
	public synchronized int show(final AdidasNotificationType notificationType, final String text, final long timeToLive) {
		// Always generates a new id, so repeated calls stack duplicates. Use showUnique to avoid
		// that.
		return showCustom(getAnimationForType(notificationType), getDrawableForType(notificationType), text, timeToLive, null);
	}
	
	/**
	 * Shows custom toast.
	 *
	 * @param notificationType the notification type
	 * @param textResId string res id that represents text of notification to show
	 * @param timeToLive the time to live parameter
	 * @return the generated id of notification
	 */
	public synchronized int show(final AdidasNotificationType notificationType, final int textResId, final long timeToLive) {
		return showCustom(getAnimationForType(notificationType), getDrawableForType(notificationType), context.getString(textResId), timeToLive, null);
	}
	
	/**
	 * Shows custom toast.
	 * When click listener is supplied the onclick for whole toast is set
	 * to pass the click further to caller.
	 *
	 * @param anim to be applied for imageview
	 * @param drawableResId the resource id of drawable resource
	 * @param text the text string
	 * @param timeToLive the time to live parameter
	 * @param clickListener click listener instance.
	 * @return the generated id of notification 
	 */
	public synchronized int showCustom(final Animation anim, final int drawableResId, final String text, final long timeToLive,
			OnNotificationClickListener clickListener) {
		// The first notification rebuilds the window.
		if (notificationsMap.isEmpty()) {
			init();
		}
		return addNotification(anim, drawableResId, text, timeToLive, NO_NOTIFICATION_ID, clickListener);
	}
	
	/**
	 * Shows custom toast.
	 *
	 * @param anim to be applied for imageview
	 * @param drawableResId the resource id of drawable resource
	 * @param textResId string res id that represents text of notification to show
	 * @param timeToLive the time to live parameter
	 * @param clickListener click listener instance.
	 * @return the generated id of notification
	 */
	public synchronized int showCustom(final Animation anim, final int drawableResId, final int textResId, final long timeToLive,
			OnNotificationClickListener clickListener) {
		return showCustom(anim, drawableResId, context.getString(textResId), timeToLive, clickListener);
	}

	/**
	 * Shows loading notification here, with a unique id
	 *
	 * PARAMETER MUST NOT BE NULL!!
	 */
	public void showLoading(String id) {
		if (TextUtils.isEmpty(id)) {
			throw new IllegalStateException("DON'T CALL THIS WITH AN EMPTY TAG!");
		}

		// Tags form a set: showing twice with the same tag needs only one hideLoading.
		if (!loadingNotificationTagItems.contains(id)) {
			loadingNotificationTagItems.add(id);
		}

		// The string resource id is also the notification id, so all tags share one loading
		// notification.
		if (!isNotificationAlive(NOTIFICATION_LOADING_RES_ID)) {
			showUnique(AdidasNotificationType.LOADING, context.getString(NOTIFICATION_LOADING_RES_ID), NOTIFICATION_LOADING_RES_ID);
		}
	}

	public void hideLoading(String id) {
		if (TextUtils.isEmpty(id)) {
			throw new IllegalStateException("DON'T CALL THIS WITH AN EMPTY TAG!");
		}

		// Removing an unknown tag does nothing. The notification goes, without a fade, only once
		// no tag remains.
		loadingNotificationTagItems.remove(id);

		if (loadingNotificationTagItems.isEmpty()) {
			removeNotification(NOTIFICATION_LOADING_RES_ID, false);
		}
	}

	/**
	 * Removes the notification with a given id.
	 * @param id identifier of the notification (i.e. value which was returned by {@link #showCustom(Animation, int, String, long, OnNotificationClickListener)}
	 * method) which is to be removed.
	 * @param withAnimation if set to <b>true</b> - the notification will be faded out, otherwise - removed without the animation
	 */
	public synchronized void removeNotification(int id, boolean withAnimation) {
		// Unknown or already removed ids are ignored.
		if (!notificationsMap.isEmpty()) {
			final SimpleNotification notification = notificationsMap.get(id);
			if (notification != null) {
				// In the background the root is GONE and a fade would never be seen, so the view
				// is removed at once.
				if (!withAnimation || ApplicationState.getInstance().getLastReportedState() == State.BACKGROUND) {
					SimpleNotification currentNotification = notificationsMap.get(id);
					if (currentNotification != null) {
						// Clearing the callback stops a late click from reaching the listener.
						currentNotification.setCallback(null);
						notificationsMap.remove(id);
					}
					// Removing the last notification tears down the whole window, so its child
					// view need not be removed separately.
					if (notificationsMap.isEmpty()) {
						deInit();
					} else {
						toastRoot.removeView(notification);
					}
				} else if (!notification.isBeingRemoved()) {
					notification.setIsBeingRemoved(true);
					final Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
					anim.setDuration(TOAST_FADE_IN_FADE_OUT);
					// Keeps the view faded out until it leaves the layout, so it does not flash
					// back to full opacity.
					anim.setFillAfter(true);
					anim.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Deferred to a later main-loop turn so the view tree is not changed
							// from inside the animation callback.
							new Handler(Looper.getMainLooper()).post(new Runnable() {

								@Override
								public void run() {
									// The second pass, without animation, does the actual removal.
									removeNotification(id, false);
								}
							});
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					notification.startAnimation(anim);
				}
			}
		}
	}


	/**
	 * Is notification instance alive? 
	 * @return <b>true</b> - if notification is currently being shown, <b>false</b> otherwise.
	 */
	public boolean isNotificationAlive(int id) {
		return notificationsMap.get(id) != null;
	}

	/**
	 * The handler that removes the toast.
	 */
	private class HideToastRunnable implements Runnable {

		private int notificationId;

		/**
		 * Instantiates a new hide toast runnable.
		 */
		public HideToastRunnable(int notificationId) {
			this.notificationId = notificationId;
		}

		@Override
		public void run() {
			removeNotification(notificationId, true);
		}
	}

	/**
	 * Clear all notifications.
	 */
	public void clearAllNotifications() {
		// Drops every notification and loading tag at once, without fading.
		AdidasNotificationManager.this.deInit();
	}

	/**
	 * This method is to be called when the app is being opened to show user the SYSTEM_ALERT permission
	 * @param context context which has invoked the request
	 * @param settings Shared Preferences value which defines that we need to request permission
	 */
	public static void requestNotificationPermission(Context context, LocalSettingsService settings) {
		if (settings.getShowNotificationPermissionOnAppStart()) {
			PermissionHelper.requestNotificationOverlayPermissions(context);
			// One-shot: the flag is cleared so the permission request only happens on the first
			// app start that asks for it.
			settings.setShowNotificationPermissionOnAppStart(false);
		}
	}
}
