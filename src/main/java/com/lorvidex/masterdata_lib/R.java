package com.lorvidex.masterdata_lib;

public final class R {

	/**
	 * Contains the descriptor ids
	 */
	public static final class string {

		/**
		 * The descriptor id for the application name.
		 */
		public static final int app_name_supernova = 2131167654;
	}
}
