package com.lorvidex.micoach.sensor.search.batelli;

import java.util.ArrayList;
import java.util.List;

/**
 * Video item
 * 
 */
public class VideoItem
{
    private List<VideoTitleItem> titleItems;
    /**
     * Raw resource id of the video; it is 0 until set.
     */
    private int videoResId;

    /**
     * Default constructor
     */
    public VideoItem()
    {
        titleItems = new ArrayList<VideoTitleItem>();
    }

    /**
     * Returns title items
     * 
     * @return
     */
    public List<VideoTitleItem> getTitleItems()
    {
        // Returns the live list, so changes made through it alter this item.
        return titleItems;
    }

    /**
     * Add video title item to video item
     * 
     * @param titleItem
     * @return
     */
    public VideoItem addTitleItem(VideoTitleItem titleItem)
    {
        titleItems.add(titleItem);
        // Returns this so calls can be chained.
        return this;
    }

    /**
     * Returns id of 'Raw' resource
     * 
     * @return
     */
    public int getVideoResId()
    {
        return videoResId;
    }

    /**
     * Set id of raw resource
     * 
     * @param videoResId
     * @return
     */
    public VideoItem setVideoResId(int videoResId)
    {
        this.videoResId = videoResId;
        return this;
    }
}
