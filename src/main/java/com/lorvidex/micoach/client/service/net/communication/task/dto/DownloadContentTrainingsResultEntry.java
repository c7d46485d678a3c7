/*
 * Carries one training plan from the content download and lets it cross Android component
 * boundaries as a Parcelable. Its own fields describe the plan, its family and category, and a
 * list of interval definitions. writeToParcel then also writes the fields inherited from
 * AbstractPlanBody: trainingId, href, startDate, longDay, raceDate, raceType, planName, isActive
 * and isFixedSchedule. The private Parcel constructor, reached through CREATOR, reads every value
 * back in the same order, so the two methods form one layout that must change together. Getters
 * and setters store and return values as given, without checks or copies.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.IntervalDefinitionDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadContentTrainingsResultEntry extends AbstractPlanBody implements Parcelable, OpenApiV3Response {

    private String categoryType;
    private String contentType;
    private int deviceVersion;
    private String finalWorkout;
    private int fitnessLevel;
    private String goalAlias;
    private String planFamilyTitle;
    private String planFamilyDescription; 
    private int categoryDisplayOrder;
    private String imageFileName;
    private boolean isExtendable;
    private boolean isPlanAvailableForFitnessLevel;
    private int numOfWeeks;
    private int numOfWorkouts;
    private int numWorkoutsPerWeek;
    private String planAlias;
    private String planDescription;
    private int planDisplayOrder;
    private String planFamilyAlias;
    private String planLongDescription;
    private String planTitle;
    private String recommendedSchedule;
    /**
     * Starts as an empty ArrayList in both constructors, so a new or unparceled entry has a
     * non-null list unless setTrainings passes in null.
     */
    private List<IntervalDefinitionDto> trainings;
    private String whatToExpect;
    private String whoIAmNow;
    private String workoutCategoryAlias;
    private int recommendedDaysOfWeek;
    private String mediaType;
    private String id;
    
    /**
     * Used when the entry is filled field by field through the setters; only trainings gets a
     * value here, and every other field keeps its Java default of null, 0 or false.
     */
    public DownloadContentTrainingsResultEntry()
    {
        this.trainings = new ArrayList<IntervalDefinitionDto>();
    }
    
    
    public String getCategoryType()
    {
        return this.categoryType;
    }

    public void setCategoryType( String categoryType )
    {
        this.categoryType = categoryType;
    }

    public String getContentType()
    {
        return this.contentType;
    }

    public void setContentType( String contentType )
    {
        this.contentType = contentType;
    }

    public String getImageFileName()
    {
        return this.imageFileName;
    }

    public void setImageFileName( String imageFileName )
    {
        this.imageFileName = imageFileName;
    }

    public int getNumOfWeeks()
    {
        return this.numOfWeeks;
    }

    public void setNumOfWeeks( int numOfWeeks )
    {
        this.numOfWeeks = numOfWeeks;
    }

    public int getNumOfWorkouts()
    {
        return this.numOfWorkouts;
    }

    public void setNumOfWorkouts( int numOfWorkouts )
    {
        this.numOfWorkouts = numOfWorkouts;
    }

    public int getNumWorkoutsPerWeek()
    {
        return this.numWorkoutsPerWeek;
    }

    public void setNumWorkoutsPerWeek( int numWorkoutsPerWeek )
    {
        this.numWorkoutsPerWeek = numWorkoutsPerWeek;
    }

    public String getPlanAlias()
    {
        return this.planAlias;
    }

    public void setPlanAlias( String planAlias )
    {
        this.planAlias = planAlias;
    }

    public String getPlanDescription()
    {
        return this.planDescription;
    }

    public void setPlanDescription( String planDescription )
    {
        this.planDescription = planDescription;
    }

    public int getPlanDisplayOrder()
    {
        return this.planDisplayOrder;
    }

    public void setPlanDisplayOrder( int planDisplayOrder )
    {
        this.planDisplayOrder = planDisplayOrder;
    }

    public String getPlanFamilyAlias()
    {
        return this.planFamilyAlias;
    }

    public void setPlanFamilyAlias( String planFamilyAlias )
    {
        this.planFamilyAlias = planFamilyAlias;
    }
    
    public String getPlanFamilyDescription()
    {
        return this.planFamilyDescription;
    }

    public void setPlanFamilyDescription( String planFamilyDescription )
    {
        this.planFamilyDescription = planFamilyDescription;
    }

    public String getPlanFamilyTitle()
    {
        return this.planFamilyTitle;
    }

    public void setPlanFamilyTitle( String planFamilyTitle )
    {
        this.planFamilyTitle = planFamilyTitle;
    }

    public String getPlanLongDescription()
    {
        return this.planLongDescription;
    }

    public void setPlanLongDescription( String planLongDescription )
    {
        this.planLongDescription = planLongDescription;
    }

    public String getPlanTitle()
    {
        return this.planTitle;
    }

    public void setPlanTitle( String planTitle )
    {
        this.planTitle = planTitle;
    }

    public int getCategoryDisplayOrder()
    {
        return this.categoryDisplayOrder;
    }

    public void setCategoryDisplayOrder( int categoryDisplayOrder )
    {
        this.categoryDisplayOrder = categoryDisplayOrder;
    }

    public int getDeviceVersion()
    {
        return this.deviceVersion;
    }

    public void setDeviceVersion( int deviceVersion )
    {
        this.deviceVersion = deviceVersion;
    }

    public String getFinalWorkout()
    {
        return this.finalWorkout;
    }

    public void setFinalWorkout( String finalWorkout )
    {
        this.finalWorkout = finalWorkout;
    }

    public int getFitnessLevel()
    {
        return this.fitnessLevel;
    }

    public void setFitnessLevel( int fitnessLevel )
    {
        this.fitnessLevel = fitnessLevel;
    }

    public String getGoalAlias()
    {
        return this.goalAlias;
    }

    public void setGoalAlias( String goalAlias )
    {
        this.goalAlias = goalAlias;
    }

    public boolean isExtendable()
    {
        return this.isExtendable;
    }

    public void setExtendable( boolean isExtendable )
    {
        this.isExtendable = isExtendable;
    }

    public boolean isPlanAvailableForFitnessLevel()
    {
        return this.isPlanAvailableForFitnessLevel;
    }

    public void setPlanAvailableForFitnessLevel( boolean isPlanAvailableForFitnessLevel )
    {
        this.isPlanAvailableForFitnessLevel = isPlanAvailableForFitnessLevel;
    }

    public String getRecommendedSchedule()
    {
        return this.recommendedSchedule;
    }

    public void setRecommendedSchedule( String recommendedSchedule )
    {
        this.recommendedSchedule = recommendedSchedule;
    }

    /**
     * Returns the stored list itself, so adding to or clearing it changes this entry's trainings
     * directly.
     */
    public List<IntervalDefinitionDto> getTrainings()
    {
        return this.trainings;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show up in this entry and in
     * what writeToParcel writes.
     */
    public void setTrainings( List<IntervalDefinitionDto> trainings )
    {
        this.trainings = trainings;
    }

    public String getWhatToExpect()
    {
        return this.whatToExpect;
    }

    public void setWhatToExpect( String whatToExpect )
    {
        this.whatToExpect = whatToExpect;
    }

    public String getWhoIAmNow()
    {
        return this.whoIAmNow;
    }

    public void setWhoIAmNow( String whoIAmNow )
    {
        this.whoIAmNow = whoIAmNow;
    }

    public String getWorkoutCategoryAlias()
    {
        return this.workoutCategoryAlias;
    }

    public void setWorkoutCategoryAlias( String workoutCategoryAlias )
    {
        this.workoutCategoryAlias = workoutCategoryAlias;
    }

    public int getRecommendedDaysOfWeek()
    {
        return this.recommendedDaysOfWeek;
    }

    public void setRecommendedDaysOfWeek( int recommendedDaysOfWeek )
    {
        this.recommendedDaysOfWeek = recommendedDaysOfWeek;
    }

    public String getMediaType()
    {
        return this.mediaType;
    }

    public void setMediaType( String mediaType )
    {
        this.mediaType = mediaType;
    }

    public String getId()
    {
        return this.id;
    }

    public void setId( String id )
    {
        this.id = id;
    }
    
    // parcelable implementation

    public int describeContents()
    {
        // Zero means the parcel holds no file descriptors; none of the fields written here is a
        // descriptor.
        return 0;
    }

    /**
     * Writes this class's own fields first, then the inherited ones, in a fixed order that the
     * Parcel constructor mirrors read for read. Parcel stores no field names, so adding, removing
     * or reordering a write without the matching read shifts every later value.
     */
    public void writeToParcel( Parcel dest, int flags )
    {
        // categoryDisplayOrder is written first although it is declared later; the reader follows
        // this written order, not the declaration order.
        dest.writeInt( this.categoryDisplayOrder );
        dest.writeString( this.categoryType );
        dest.writeString( this.contentType );
        dest.writeInt( this.deviceVersion );
        dest.writeString( this.finalWorkout );
        dest.writeInt( this.fitnessLevel );
        dest.writeString( this.goalAlias );
        dest.writeString( this.imageFileName );
        // Booleans go out as one byte, 1 for true and 0 for false; the reader turns any nonzero
        // byte back into true.
        dest.writeByte( this.isExtendable ? (byte) 1 : (byte) 0 );
        dest.writeByte( this.isPlanAvailableForFitnessLevel ? (byte) 1 : (byte) 0 );
        dest.writeInt( this.numOfWeeks );
        dest.writeInt( this.numOfWorkouts );
        dest.writeInt( this.numWorkoutsPerWeek );
        dest.writeString( this.planAlias );
        dest.writeString( this.planDescription );
        dest.writeInt( this.planDisplayOrder );
        dest.writeString( this.planFamilyAlias );
        dest.writeString( this.planFamilyDescription );
        dest.writeString( this.planFamilyTitle );
        dest.writeString( this.planLongDescription );
        dest.writeString( this.planTitle );
        dest.writeString( this.recommendedSchedule );
        dest.writeString( this.whatToExpect );
        dest.writeString( this.whoIAmNow );
        dest.writeString( this.workoutCategoryAlias );
        dest.writeInt( this.recommendedDaysOfWeek );
        dest.writeString( this.mediaType );
        dest.writeString( this.id );
        // Writes the list size followed by each IntervalDefinitionDto's own parcel form; the
        // reader rebuilds the elements with IntervalDefinitionDto.CREATOR, so that class's writer
        // and creator must also agree.
        dest.writeTypedList( this.trainings );
        // From here on the values come from fields declared in AbstractPlanBody, not in this
        // class.
        dest.writeString( this.trainingId );
        dest.writeString( this.href );
        // A null startDate is written as -1, otherwise as its milliseconds since the epoch; for
        // example, a date at 1000 ms writes 1000 and comes back as new Date(1000), while null
        // writes -1 and comes back as null.
        dest.writeLong( this.startDate != null ? this.startDate.getTime() : -1 );
        dest.writeString( this.longDay );
        dest.writeString( this.raceDate );
        dest.writeString( this.raceType );
        dest.writeString( this.planName );
        dest.writeByte( this.isActive ? (byte) 1 : (byte) 0 );
        dest.writeByte( this.isFixedSchedule ? (byte) 1 : (byte) 0 );
    }

    /**
     * Rebuilds an entry from a parcel produced by writeToParcel, consuming values in exactly the
     * written order. It does not call the public constructor, so it has to set up trainings
     * itself.
     */
    private DownloadContentTrainingsResultEntry( Parcel in )
    {
        // readTypedList fills an existing list rather than returning a new one, so the list must
        // exist before that read.
        this.trainings = new ArrayList<IntervalDefinitionDto>();
        
        this.categoryDisplayOrder = in.readInt();
        this.categoryType = in.readString();
        this.contentType = in.readString();
        this.deviceVersion = in.readInt();
        this.finalWorkout = in.readString();
        this.fitnessLevel = in.readInt();
        this.goalAlias = in.readString();
        this.imageFileName = in.readString();
        this.isExtendable = in.readByte() != 0;
        this.isPlanAvailableForFitnessLevel = in.readByte() != 0;
        this.numOfWeeks = in.readInt();
        this.numOfWorkouts = in.readInt();
        this.numWorkoutsPerWeek = in.readInt();
        this.planAlias = in.readString();
        this.planDescription = in.readString();
        this.planDisplayOrder = in.readInt();
        this.planFamilyAlias = in.readString();
        this.planFamilyDescription = in.readString();
        this.planFamilyTitle = in.readString();
        this.planLongDescription = in.readString();
        this.planTitle = in.readString();
        this.recommendedSchedule = in.readString();
        this.whatToExpect = in.readString();
        this.whoIAmNow = in.readString();
        this.workoutCategoryAlias = in.readString();
        this.recommendedDaysOfWeek = in.readInt();
        this.mediaType = in.readString();
        this.id = in.readString();
        
        // Adds the decoded intervals to the list created above; this read sits after id and before
        // trainingId to match the writer.
        in.readTypedList( this.trainings, IntervalDefinitionDto.CREATOR );
        
        this.trainingId = in.readString();
        this.href = in.readString();
        final long tempStartDate = in.readLong();
        // Only values greater than -1 become a Date; the -1 written for null, and any other
        // negative number, restore startDate as null.
        this.startDate = tempStartDate > -1 ? new Date( tempStartDate ) : null;
        this.longDay = in.readString();
        this.raceDate = in.readString();
        this.raceType = in.readString();
        this.planName = in.readString();
        this.isActive = in.readByte() != 0;
        this.isFixedSchedule = in.readByte() != 0;
    }

    /**
     * Android rebuilds instances through this static CREATOR, which is the only route from outside
     * this class to the private Parcel constructor.
     */
    public static final Parcelable.Creator< DownloadContentTrainingsResultEntry > CREATOR =
        new Parcelable.Creator< DownloadContentTrainingsResultEntry >()
        {
            public DownloadContentTrainingsResultEntry createFromParcel( Parcel source )
            {
                return new DownloadContentTrainingsResultEntry( source );
            }

            // Gives Parcel a correctly typed array of the requested size, with every slot null,
            // for reading arrays of entries.
            public DownloadContentTrainingsResultEntry[] newArray( int size )
            {
                return new DownloadContentTrainingsResultEntry[size];
            }
        };
    
}
