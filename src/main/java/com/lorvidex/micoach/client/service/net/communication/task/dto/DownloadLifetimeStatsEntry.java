/*
 * Holds lifetime workout totals and averages and moves them between Android components as a
 * Parcelable. writeToParcel writes the twelve fields in one fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that order. Any new field therefore
 * needs a matching write and read at the same position. Getters and setters store and return
 * values as given, and the userActivities array is shared by reference rather than copied.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadLifetimeStatsEntry implements Parcelable
{
    private float averageRunScore;
    private float averageSpeed;
    private long longestWorkoutTime;
    private long totalCalories;
    private float totalDistance;
    private long totalTime;
    private int totalWorkouts;
    private float totalAvgPace;
    private int totalWeightLifted;
    private float totalDistanceWithPace;
    private long totalTimeWithPace;
    /**
     * Null until set; it is the only reference field and the only one that can be null after
     * unparceling.
     */
    private String[] userActivities;
    
    public float getAverageRunScore()
    {
        return averageRunScore;
    }
    public void setAverageRunScore( float averageRunScore )
    {
        this.averageRunScore = averageRunScore;
    }
    public float getAverageSpeed()
    {
        return averageSpeed;
    }
    public void setAverageSpeed( float averageSpeed )
    {
        this.averageSpeed = averageSpeed;
    }
    public long getLongestWorkoutTime()
    {
        return longestWorkoutTime;
    }
    public void setLongestWorkoutTime( long longestWorkoutTime )
    {
        this.longestWorkoutTime = longestWorkoutTime;
    }
    public long getTotalCalories()
    {
        return totalCalories;
    }
    public void setTotalCalories( long totalCalories )
    {
        this.totalCalories = totalCalories;
    }
    public float getTotalDistance()
    {
        return totalDistance;
    }
    public void setTotalDistance( float totalDistance )
    {
        this.totalDistance = totalDistance;
    }
    public long getTotalTime()
    {
        return totalTime;
    }
    public void setTotalTime( long totalTime )
    {
        this.totalTime = totalTime;
    }
    public int getTotalWorkouts()
    {
        return totalWorkouts;
    }
    public void setTotalWorkouts( int totalWorkouts )
    {
        this.totalWorkouts = totalWorkouts;
    }
    public float getTotalAvgPace()
    {
        return totalAvgPace;
    }
    public void setTotalAvgPace( float totalAvgPace )
    {
        this.totalAvgPace = totalAvgPace;
    }
    public int getTotalWeightLifted()
    {
        return totalWeightLifted;
    }
    public void setTotalWeightLifted( int totalWeightLifted )
    {
        this.totalWeightLifted = totalWeightLifted;
    }
    public float getTotalDistanceWithPace()
    {
        return totalDistanceWithPace;
    }
    public void setTotalDistanceWithPace( float totalDistanceWithPace )
    {
        this.totalDistanceWithPace = totalDistanceWithPace;
    }
    public long getTotalTimeWithPace()
    {
        return totalTimeWithPace;
    }
    public void setTotalTimeWithPace( long totalTimeWithPace )
    {
        this.totalTimeWithPace = totalTimeWithPace;
    }
    public int describeContents()
	{
		// Zero because no field written here is a file descriptor.
		return 0;
	}

	/**
	 * Each write must line up with the read at the same position in the Parcel constructor.
	 * Swapping two writes of the same type, such as two floats, would silently swap their values
	 * on read rather than fail.
	 */
	public void writeToParcel( Parcel dest, int flags )
	{
	    dest.writeFloat( this.averageRunScore );
	    dest.writeFloat( this.averageSpeed );
	    dest.writeLong( this.longestWorkoutTime );
	    dest.writeLong( this.totalCalories );
	    dest.writeFloat( this.totalDistance );
	    dest.writeLong( this.totalTime );
	    dest.writeInt( this.totalWorkouts );
	    dest.writeFloat( this.totalAvgPace );
	    dest.writeInt(  this.totalWeightLifted );
	    dest.writeFloat( this.totalDistanceWithPace );
	    dest.writeLong( this.totalTimeWithPace );
	    // writeStringArray writes -1 for a null array, and createStringArray on the reading side
	    // turns that back into null, so an unset userActivities comes back as null.
	    dest.writeStringArray( this.userActivities );
	}

	/**
	 * Leaves every number at zero and userActivities null; the fields are then filled through the
	 * setters.
	 */
	public DownloadLifetimeStatsEntry()
	{

	}

	/**
	 * Reads in the same order as writeToParcel: float, float, long, long, float, long, int, float,
	 * int, float, long, String[].
	 */
	private DownloadLifetimeStatsEntry( Parcel in )
	{
	    this.averageRunScore = in.readFloat();
	    this.averageSpeed = in.readFloat();
	    this.longestWorkoutTime = in.readLong();
	    this.totalCalories = in.readLong();
	    this.totalDistance = in.readFloat();
	    this.totalTime = in.readLong();
	    this.totalWorkouts = in.readInt();
	    this.totalAvgPace = in.readFloat();
	    this.totalWeightLifted =in.readInt();
	    this.totalDistanceWithPace = in.readFloat();
	    this.totalTimeWithPace = in.readLong();
	    this.userActivities = in.createStringArray();
	}

	/**
	 * Android rebuilds instances through this CREATOR, which is the only outside route to the
	 * private Parcel constructor.
	 */
	public static final Parcelable.Creator< DownloadLifetimeStatsEntry > CREATOR = 
	    new Parcelable.Creator< DownloadLifetimeStatsEntry >()
	    {
	        public DownloadLifetimeStatsEntry createFromParcel( Parcel source )
	        {
	            return new DownloadLifetimeStatsEntry( source );
	        }

	        public DownloadLifetimeStatsEntry[] newArray( int size )
	        {
	            return new DownloadLifetimeStatsEntry[size];
	        }
	    };
	    
	    /**
	     * Returns the stored array itself, so changes to its elements affect this entry.
	     */
	    public String[] getUserActivities()
        {
            return userActivities;
        }
        public void setUserActivities( String[] userActivities )
        {
            this.userActivities = userActivities;
        }
}
