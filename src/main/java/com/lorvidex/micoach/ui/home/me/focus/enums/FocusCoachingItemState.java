/*
 * Int coaching item states; FocusCoachingMethodRecyclerItem uses each as its flipper's child
 * index.
 */
package com.lorvidex.micoach.ui.home.me.focus.enums;

public @interface FocusCoachingItemState {

	int NORMAL = 0;
	
	int NO_HEART_RATE_MONITOR = 1; 
}
