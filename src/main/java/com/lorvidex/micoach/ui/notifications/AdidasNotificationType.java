package com.lorvidex.micoach.ui.notifications;

/**
 * The type picks the icon, the default duration and the icon animation. LOADING and
 * WARNING_MANUALLY_DISMISSIBLE never hide by themselves.
 */
public enum AdidasNotificationType {
	
	/**
	 * Notification shown when one has to wait, and task is async (like syncing)
	 */
	LOADING,

	/**
	 * When we want to show the fit smart specific notification
	 */
	FIT_SMART,

	/**
	 * Notification that is shown when smth is wrong, and user has to do something
	 */
	ERROR,
	
	/**
	 * When smth is successful, and something nice has to be shown
	 */
	SUCCESS,

	/**
	 * When something goes wrong, but it is not like ERROR
	 */
	WARNING,

	/**
	 * Warning type which displays notification until it is dismissed by user
	 */
	WARNING_MANUALLY_DISMISSIBLE
}
