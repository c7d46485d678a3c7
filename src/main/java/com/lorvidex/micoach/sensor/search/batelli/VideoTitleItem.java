package com.lorvidex.micoach.sensor.search.batelli;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.lorvidex.micoach.OurApplication;

/**
 * Video Title Item
 * 
 */
public class VideoTitleItem
{
    /**
     * Title and subtitle are string resource ids; 0 means none.
     */
    private int title;
    private int subtitle;
    private String subtitleString;
    private int showTimeInSeconds;
    private boolean hideSubtitle = false;

    /**
     * Returns title
     * 
     * @return
     */
    public int getTitle()
    {
        return title;
    }

    /**
     * Set title
     * 
     * @param title
     * @return
     */
    public VideoTitleItem setTitle(int title)
    {
        this.title = title;
        return this;
    }

    /**
     * Returns subtitle
     * 
     * @return
     */
    public int getSubtitle()
    {
        return subtitle;
    }

    /**
     * Set subtitle
     * 
     * @param subtitle
     * @return
     */
    public VideoTitleItem setSubtitle(int subtitle)
    {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * Returns item show time in seconds
     * 
     * @return
     */
    public int getShowTimeInSeconds()
    {
        return showTimeInSeconds;
    }

    /**
     * Set show time in seconds
     * 
     * @param showTimeInSeconds
     * @return
     */
    public VideoTitleItem setShowTimeInSeconds(int showTimeInSeconds)
    {
        this.showTimeInSeconds = showTimeInSeconds;
        return this;
    }

    /**
     * Sets subtitle string that will be shown
     * @return current item
     */
	public VideoTitleItem setSubtitle(String subtitle)
    {
    	// Kept separate from the resource id. A non-empty string takes precedence in
    	// getSubtitleString.
    	this.subtitleString = subtitle;
	    return this;
    }
	
	/**
	 * 
	 * @return subtitle string that will be shown instead of resource type
	 */
	public String getSubtitleString()
	{
		String strRet = subtitleString;
		
		// Falls back to the resource only when no text was given. With neither, the stored string
		// is returned as is, which may be null or empty.
		if (TextUtils.isEmpty(subtitleString) && getSubtitle() != 0)
		{
			strRet = getString(getSubtitle());
		}
		
		return strRet;
	}

	/**
	 * 
	 * @return Returns title as string
	 */
	public String getTitleString()
	{
		String ret = "";
		// Unlike the subtitle, a missing title yields an empty string, never null.
		if (title != 0)
		{
			ret = getString(title);			
		}
		return ret;
	}

	/**
	 * Hides or show subtitle
	 * @param showSubtitle true to hide
	 * @return current item
	 */
	public VideoTitleItem hideSubtitle(boolean showSubtitle)
    {
		// Passing true hides the subtitle, whatever the parameter name says.
		this.hideSubtitle = showSubtitle;
	    return this;
    }

	/**
	 * 
	 * @return <i>true</i> if subtitle should be hidden otherwise <i>false</i>
	 */
	public boolean isHideSubtitle()
    {
    	return hideSubtitle;
    }
	
	private String getString(@StringRes int stringRes)
	{
		// Resolved on each call through the application instance, which must already exist.
		return OurApplication.getInstance().getString(stringRes);
	}
}
