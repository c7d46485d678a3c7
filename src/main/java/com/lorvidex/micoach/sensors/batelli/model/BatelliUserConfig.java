/*
 * Holds a user's profile and watch preferences: body data, heart-rate and pace zone bounds, time
 * format and units, coaching method, split settings, the list of display metric screens, activity
 * tracker settings and a flag named awsEnabled. The object is parcelled field by field:
 * writeToParcel writes each value and the private parcel constructor reads them back in exactly
 * the same order, enums as their names and booleans as ints. Apart from the display metrics list,
 * the getters and setters store and return values with no checks.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

/**
 * User batelli configuration.
 * 
 */
public class BatelliUserConfig implements Parcelable
{
    private long userId;
    /**
     * Weight, height and age are stored and parcelled as plain ints; this class does no unit
     * conversion or range check on them.
     */
    private int weight;
    private int height;
    private int age;
    /**
     * Enum fields are parcelled by name(), so this one and every other enum field must be non-null
     * when writeToParcel runs.
     */
    private BatelliPrefGender gender = BatelliPrefGender.MALE;
    /**
     * Five heart-rate bounds, parcelled in the order red, yellow, green and blue top, then blue
     * minimum; nothing here checks that they are ordered.
     */
    private int redTopBpm;
    private int yellowTopBpm;
    private int greenTopBpm;
    private int blueTopBpm;
    private int blueMinBpm;
    /**
     * Pace bounds, stored and parcelled the same way and in the same colour order as the
     * heart-rate bounds above.
     */
    private int redTopPace;
    private int yellowTopPace;
    private int greenTopPace;
    private int blueTopPace;
    private int blueMinPace;
    private BatelliPrefTimeFormat timeFormat = BatelliPrefTimeFormat.HOUR24;
    private BatelliPrefUnit unit = BatelliPrefUnit.METRIC;
    private boolean lockWatch;
    private BatelliPrefCoachingMethod coachingMethod = BatelliPrefCoachingMethod.HEART_RATE;
    private boolean enableMetricsNameScreen;
    /**
     * Both split modes start at DISTANCE and are parcelled by name, auto before manual.
     */
    private BatelliPrefLapMarkerUnit autoSplitMode = BatelliPrefLapMarkerUnit.DISTANCE;
    private BatelliPrefLapMarkerUnit manualSplitMode = BatelliPrefLapMarkerUnit.DISTANCE;
    private int splitValue;
    /**
     * Starts as an empty list so the parcel constructor has a list for readList to fill.
     */
    private List<BatelliPrefMetrics> displayMetrics = new LinkedList<BatelliPrefMetrics>();
    /**
     * Has no default, unlike the other enum fields, so it must be set before the config is
     * parcelled, since writeToParcel calls name() on it.
     */
    private BatelliPrefActivityTrackerMethod activityTrackerMethod;
    private boolean activityTrackerEnabled;
    private int activityTrackerResetTime;
    private int activityTrackerGoal;
    private boolean awsEnabled;

    public BatelliUserConfig() {
    	//default constructor for batelli user config
    }
    
    /**
     * Calls this() first so the field defaults and the empty displayMetrics list exist before
     * reading; valueOf throws if a parcelled name is not a constant of the current enum.
     */
    private BatelliUserConfig(Parcel source) {
    	this();
		this.userId = source.readLong();
		this.weight = source.readInt();
		this.height = source.readInt();
		this.age = source.readInt();
		this.gender = BatelliPrefGender.valueOf(source.readString());	
		
		this.redTopBpm = source.readInt();
		this.yellowTopBpm = source.readInt();
		this.greenTopBpm = source.readInt();
		this.blueTopBpm = source.readInt();
		this.blueMinBpm = source.readInt();

		this.redTopPace = source.readInt();
		this.yellowTopPace = source.readInt();
		this.greenTopPace = source.readInt();
		this.blueTopPace = source.readInt();
		this.blueMinPace = source.readInt();
					 
		this.timeFormat = BatelliPrefTimeFormat.valueOf(source.readString());

		this.unit = BatelliPrefUnit.valueOf(source.readString());		
		
		// A nonzero int means true here, while the activity tracker and awsEnabled flags test for
		// exactly 1; writeToParcel only writes 0 or 1, so both readings agree.
		this.lockWatch= source.readInt() != 0 ? true : false;
		
		this.coachingMethod = BatelliPrefCoachingMethod.valueOf(source.readString());
		
		this.enableMetricsNameScreen = source.readInt() != 0 ? true : false;

		this.autoSplitMode = BatelliPrefLapMarkerUnit.valueOf(source.readString());
		this.manualSplitMode = BatelliPrefLapMarkerUnit.valueOf(source.readString());
	    
		this.splitValue = source.readInt();
	    
		// Appends to the list created by the field initializer; this class's loader is passed to
		// resolve the element classes.
		source.readList(displayMetrics, this.getClass().getClassLoader());
		
		this.activityTrackerMethod = BatelliPrefActivityTrackerMethod.valueOf(source.readString());
		this.activityTrackerEnabled = source.readInt() == 1 ? true : false;
		this.activityTrackerResetTime = source.readInt();
		this.activityTrackerGoal = source.readInt();
		this.awsEnabled = source.readInt() == 1 ? true: false;
	}

	public long getUserId()
    {
        return this.userId;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }

    public int getWeight()
    {
        return this.weight;
    }

    public void setWeight(int weight)
    {
        this.weight = weight;
    }

    public int getHeight()
    {
        return this.height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getAge()
    {
        return this.age;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public BatelliPrefGender getGender()
    {
        return this.gender;
    }

    public void setGender(BatelliPrefGender gender)
    {
        this.gender = gender;
    }

    public int getRedTopBpm()
    {
        return this.redTopBpm;
    }

    public void setRedTopBpm(int redTopBpm)
    {
        this.redTopBpm = redTopBpm;
    }

    public int getYellowTopBpm()
    {
        return this.yellowTopBpm;
    }

    public void setYellowTopBpm(int yellowTopBpm)
    {
        this.yellowTopBpm = yellowTopBpm;
    }

    public int getGreenTopBpm()
    {
        return this.greenTopBpm;
    }

    public void setGreenTopBpm(int greenTopBpm)
    {
        this.greenTopBpm = greenTopBpm;
    }

    public int getBlueTopBpm()
    {
        return this.blueTopBpm;
    }

    public void setBlueTopBpm(int blueTopBpm)
    {
        this.blueTopBpm = blueTopBpm;
    }

    public int getBlueMinBpm()
    {
        return this.blueMinBpm;
    }

    public void setBlueMinBpm(int blueMinBpm)
    {
        this.blueMinBpm = blueMinBpm;
    }

    public int getRedTopPace()
    {
        return this.redTopPace;
    }

    public void setRedTopPace(int redTopPace)
    {
        this.redTopPace = redTopPace;
    }

    public int getYellowTopPace()
    {
        return this.yellowTopPace;
    }

    public void setYellowTopPace(int yellowTopPace)
    {
        this.yellowTopPace = yellowTopPace;
    }

    public int getGreenTopPace()
    {
        return this.greenTopPace;
    }

    public void setGreenTopPace(int greenTopPace)
    {
        this.greenTopPace = greenTopPace;
    }

    public int getBlueTopPace()
    {
        return this.blueTopPace;
    }

    public void setBlueTopPace(int blueTopPace)
    {
        this.blueTopPace = blueTopPace;
    }

    public int getBlueMinPace()
    {
        return this.blueMinPace;
    }

    public void setBlueMinPace(int blueMinPace)
    {
        this.blueMinPace = blueMinPace;
    }

    public BatelliPrefTimeFormat getTimeFormat()
    {
        return this.timeFormat;
    }

    public void setTimeFormat(BatelliPrefTimeFormat timeFormat)
    {
        this.timeFormat = timeFormat;
    }

    public BatelliPrefUnit getUnit()
    {
        return this.unit;
    }

    public void setUnit(BatelliPrefUnit unit)
    {
        this.unit = unit;
    }

    public boolean isLockWatch()
    {
        return this.lockWatch;
    }

    public void setLockWatch(boolean lockWatch)
    {
        this.lockWatch = lockWatch;
    }

    public BatelliPrefCoachingMethod getCoachingMethod()
    {
        return this.coachingMethod;
    }

    public void setCoachingMethod(BatelliPrefCoachingMethod coachingMethod)
    {
        this.coachingMethod = coachingMethod;
    }

    public boolean isEnableMetricsNameScreen()
    {
        return this.enableMetricsNameScreen;
    }

    public void setEnableMetricsNameScreen(boolean enableMetricsNameScreen)
    {
        this.enableMetricsNameScreen = enableMetricsNameScreen;
    }

    public BatelliPrefLapMarkerUnit getAutoSplitMode()
    {
        return this.autoSplitMode;
    }

    public void setAutoSplitMode(BatelliPrefLapMarkerUnit autoSplitMode)
    {
        this.autoSplitMode = autoSplitMode;
    }

    public BatelliPrefLapMarkerUnit getManualSplitMode()
    {
        return this.manualSplitMode;
    }

    public void setManualSplitMode(BatelliPrefLapMarkerUnit manualSplitMode)
    {
        this.manualSplitMode = manualSplitMode;
    }

    public int getSplitValue()
    {
        return this.splitValue;
    }

    public void setSplitValue(int splitValue)
    {
        this.splitValue = splitValue;
    }

    /**
     * Returns the live list, so changes made through it are what writeToParcel later writes.
     */
    public List<BatelliPrefMetrics> getDisplayMetrics()
    {
        return this.displayMetrics;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this config.
     */
    public void setDisplayMetrics(List<BatelliPrefMetrics> displayMetrics)
    {
        this.displayMetrics = displayMetrics;
    }	
	
	/**
	 * Rebuilds a config through the private parcel constructor; newArray only allocates an array
	 * of null slots.
	 */
	public static final Parcelable.Creator<BatelliUserConfig> CREATOR = new Parcelable.Creator<BatelliUserConfig>() {
		@Override
		public BatelliUserConfig createFromParcel(Parcel source) {
			return new BatelliUserConfig(source);
		}
		
		@Override
		public BatelliUserConfig[] newArray(int size) {
			return new BatelliUserConfig[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract with the private parcel constructor; a field added here must
		// be read at the same position there, or every later value is read from the wrong place.
		dest.writeLong(this.userId);
		dest.writeInt(this.weight);
		dest.writeInt(this.height);
		dest.writeInt(this.age);
		dest.writeString(this.gender.name());
		
		dest.writeInt(this.redTopBpm);
		dest.writeInt(this.yellowTopBpm);
		dest.writeInt(this.greenTopBpm);
		dest.writeInt(this.blueTopBpm);
		dest.writeInt(this.blueMinBpm);
	    
		dest.writeInt(this.redTopPace);
		dest.writeInt(this.yellowTopPace);
		dest.writeInt(this.greenTopPace);
		dest.writeInt(this.blueTopPace);
		dest.writeInt(this.blueMinPace);
		
		dest.writeString(this.timeFormat.name());

		dest.writeString(this.unit.name());
		
		dest.writeInt(this.lockWatch ? 1 : 0);
		
		dest.writeString(this.coachingMethod.name());

		dest.writeInt(this.enableMetricsNameScreen ? 1 : 0);

		dest.writeString(this.autoSplitMode.name());
		dest.writeString(this.manualSplitMode.name());
	    
		dest.writeInt(this.splitValue);
	    
		// Parcel.writeList writes each BatelliPrefMetrics as a Parcelable preceded by its class
		// name, which is why the reader needs a class loader.
		dest.writeList(displayMetrics);
		
		// These five values follow the display metrics, so the reader must finish the list before
		// it reaches them.
		dest.writeString(activityTrackerMethod.name());
		dest.writeInt(activityTrackerEnabled ? 1 : 0);
		dest.writeInt(activityTrackerResetTime);
		dest.writeInt(activityTrackerGoal);
		dest.writeInt(awsEnabled ? 1 : 0);
	}

	public BatelliPrefActivityTrackerMethod getActivityTrackerMethod() {
		return activityTrackerMethod;
	}

	public void setActivityTrackerMethod(
			BatelliPrefActivityTrackerMethod activityTrackerMethod) {
		this.activityTrackerMethod = activityTrackerMethod;
	}

	public boolean isActivityTrackerEnabled() {
		return activityTrackerEnabled;
	}

	public void setActivityTrackerEnabled(boolean activityTrackerEnabled) {
		this.activityTrackerEnabled = activityTrackerEnabled;
	}

	public int getActivityTrackerGoal() {
		return activityTrackerGoal;
	}

	public void setActivityTrackerGoal(int activityTrackerGoal) {
		this.activityTrackerGoal = activityTrackerGoal;
	}

	public int getActivityTrackerResetTime() {
		return activityTrackerResetTime;
	}

	public void setActivityTrackerResetTime(int activityTrackerResetTime) {
		this.activityTrackerResetTime = activityTrackerResetTime;
	}

	public boolean isAwsEnabled() {
		return awsEnabled;
	}

	public void setAwsEnabled(boolean awsEnabled) {
		this.awsEnabled = awsEnabled;
	}
}
