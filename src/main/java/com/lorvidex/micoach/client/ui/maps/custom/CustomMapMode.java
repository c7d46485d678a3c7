/*
 * Pairs each map mode with the numeric map-type code handed to each map library, and turns a
 * stored code back into a mode.
 */
package com.lorvidex.micoach.client.ui.maps.custom;

/**
 * Enum defining map modes
 * 
 */
public enum CustomMapMode
{
	NORMAL(1, 1),
	SATELLITE(2, 2);
	
	private final int googleID;
	private final int baiduID;
	
	private CustomMapMode(final int googleID, final int baiduID)
	{
		this.googleID = googleID;
		this.baiduID = baiduID;
	}
	
	public int getBaiduID()
	{
		return this.baiduID;
	}

	public int getGoogleID()
	{
		return this.googleID;
	}

	/**
	 * Returns the Google code, so fromID(getID()) gives back the same mode.
	 */
	public int getID()
	{
		return this.googleID;
	}

	/**
	 * Example: 1 gives NORMAL and 2 gives SATELLITE; any other id, such as 0 or -1, gives null.
	 */
	public static CustomMapMode fromID(final int id)
	{
		CustomMapMode result = null;
		
		switch(id)
		{
			case 1:
			{
				result = CustomMapMode.NORMAL;
				
				break;
			}
			
			case 2:
			{
				result = CustomMapMode.SATELLITE;
				
				break;
			}
			
			default:
			{
				result = null;
			}
		}
		
		return result;
	}
}
