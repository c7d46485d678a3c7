/*
 * Integer ids that tell settings items apart.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

/**
 * Holds all the ids of the settings items.
 */

public class SettingsRecyclerItemIds
{
	public final static int ID_WEIGHT_ITEM = 1001;
	public final static int ID_HEIGHT_ITEM = 1002;
	public final static int ID_COACHING_METHOD = 1030;
	public final static int ID_GENDER = 1003;
	public final static int ID_BIRTH_DATE = 1004;


	public final static int ID_DISTANCE_ITEM = 1021;
	public final static int ID_PLAY_EVERY = 1020;
	
	/**
	 * -1 lies outside the 1001 to 1030 range used above, so it matches none of them.
	 */
	public static int DONT_CARE_ID = -1;
}
