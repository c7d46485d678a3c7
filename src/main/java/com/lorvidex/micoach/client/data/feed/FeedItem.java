/*
 * Mutable holder for one feed row, tagged with an int kind from FeedItemType, with fields for a
 * title, two links, a date, an insight, a workout timestamp, an activity, a latest-workout flag,
 * stats rows, a score and an image resource id. Nothing ties fields to a kind: any field may be
 * set, and unset ones stay null, 0 or false. Most setters return the item for chaining.
 */
package com.lorvidex.micoach.client.data.feed;

import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.StatsDataItem;

import java.util.Date;
import java.util.List;

public class FeedItem
{

    private String title;

    private String blogUrl;

    private String blogImageUrl;

    private Date date;

    private Insight insight;

    /**
     * Stays 0 until set.
     */
    private long workoutTs;

    /**
     * The annotation only documents the expected constants; any int is accepted.
     */
    @FeedItemType
    private int type;

    private ActivityTypeId activityId;

    private boolean isLatestWorkout;

    private List<StatsDataItem> statsItemList;

    private ScoreData scoreData;

    private int activityImageResId;

    public ActivityTypeId getActivityId()
    {
        return activityId;
    }

    public FeedItem setActivityId( ActivityTypeId activityId )
    {
        this.activityId = activityId;
        return this;
    }

    public Date getDate()
    {
        return date;
    }

    public FeedItem setDate( Date date )
    {
        this.date = date;
        return this;
    }

    public FeedItem setInsight( Insight insight )
    {
        this.insight = insight;
        return this;
    }

    public Insight getInsight()
    {
        return insight;
    }

    public String getTitle()
    {
        return title;
    }

    public FeedItem setTitle( String title )
    {
        this.title = title;
        return this;
    }

    @FeedItemType
    public int getType()
    {
        return type;
    }

    public FeedItem setType( @FeedItemType int type )
    {
        this.type = type;
        return this;
    }

    public String getBlogUrl()
    {
        return blogUrl;
    }

    public FeedItem setBlogUrl( String blogUrl )
    {
        this.blogUrl = blogUrl;
        return this;
    }

    public String getBlogImageUrl()
    {
        return blogImageUrl;
    }

    public FeedItem setBlogImageUrl( String blogImageUrl )
    {
        this.blogImageUrl = blogImageUrl;
        return this;
    }

    public long getWorkoutTs()
    {
        return workoutTs;
    }

    public FeedItem setWorkoutTs( long workoutTs )
    {
        this.workoutTs = workoutTs;
        return this;
    }

    public int getActivityImageResId()
    {
        return activityImageResId;
    }

    public FeedItem setActivityImageResId( int activityImageResId )
    {
        this.activityImageResId = activityImageResId;
        return this;
    }

    public List<StatsDataItem> getStatsItemList()
    {
        return statsItemList;
    }

    /**
     * Returns void, unlike most setters, so a setter chain must end before this call.
     */
    public void setStatsItemList( List<StatsDataItem> statItems )
    {
        this.statsItemList = statItems;
    }

    public ScoreData getScoreData()
    {
        return scoreData;
    }

    /**
     * Also returns void, so it cannot be chained either.
     */
    public void setScoreData( ScoreData scoreData )
    {
        this.scoreData = scoreData;
    }

    public boolean isLatestWorkout()
    {
        return isLatestWorkout;
    }

    /**
     * Defaults to false when never set.
     */
    public FeedItem setIsLatestWorkout( boolean isLatestWorkout )
    {
        this.isLatestWorkout = isLatestWorkout;
        return this;
    }

}
