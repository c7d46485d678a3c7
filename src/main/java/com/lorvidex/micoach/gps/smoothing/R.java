package com.lorvidex.micoach.gps.smoothing;

public final class R {

	public static final class string {
		public static final int app_name = 2131165573;
	}
}
