/*
 * Holds the page type and the component, circuit, movement and set indices that identify one Sf
 * workout page, and is Parcelable so it can travel in a Bundle. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order. A null type is written as the
 * Invalid value and read back as null. movementInfo is never written to the parcel, so a holder
 * rebuilt from a Parcel has none.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;

public class SfFragmentDataHolder implements Parcelable
{
    private int componentIndex;
    
    private int circuitIndex;
    
    private int movementIndex;
    
    private int setIndex;
    
    private SfFragmentType type;
    
    private SfMovementInfoEntry movementInfo;
    
    /**
     * The movement and set indices stay 0 until their setters are called.
     */
    public SfFragmentDataHolder(SfFragmentType type, int tcIndex, int circuitIndex)
    {
        this.type = type;
        componentIndex = tcIndex;
        this.circuitIndex = circuitIndex;
    }
    
    public int getComponentIndex()
    {
        return componentIndex;
    }
    
    public void setComponentIndex(int componentIndex)
    {
        this.componentIndex = componentIndex;
    }
    
    public int getCircuitIndex()
    {
        return circuitIndex;
    }
    
    public void setCircuitIndex(int circuitIndex)
    {
        this.circuitIndex = circuitIndex;
    }
    
    public int getMovementIndex()
    {
        return movementIndex;
    }
    
    public void setMovementIndex(int movementIndex)
    {
        this.movementIndex = movementIndex;
    }
    
    public int getSetIndex()
    {
        return setIndex;
    }
    
    public void setSetIndex(int setIndex)
    {
        this.setIndex = setIndex;
    }
    
    public SfFragmentType getType()
    {
        return type;
    }
    
    public void setType(SfFragmentType type)
    {
        this.type = type;
    }
    
    @Override
    public int describeContents()
    {
        // No special objects such as file descriptors are written.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here must match the read order in the Parcel constructor, or the fields
        // come back swapped.
        dest.writeInt(componentIndex);
        dest.writeInt(circuitIndex);
        dest.writeInt(movementIndex);
        dest.writeInt(setIndex);
        dest.writeInt(type != null ? type.getValue() : SfFragmentType.Invalid.getValue());
    }
    
    public static final Parcelable.Creator<SfFragmentDataHolder> CREATOR = new Parcelable.Creator<SfFragmentDataHolder>()
    {
        public SfFragmentDataHolder createFromParcel(Parcel in)
        {
            return new SfFragmentDataHolder(in);
        }
        
        public SfFragmentDataHolder[] newArray(int size)
        {
            return new SfFragmentDataHolder[size];
        }
    };
    
    private SfFragmentDataHolder(Parcel in)
    {
        componentIndex = in.readInt();
        circuitIndex = in.readInt();
        movementIndex = in.readInt();
        setIndex = in.readInt();
        int typeId = in.readInt();
        // The Invalid value stands for a null type; any other value goes through
        // SfFragmentType.fromValue.
        type = typeId != SfFragmentType.Invalid.getValue() ? SfFragmentType.fromValue(typeId) : null;
    }
    
    public SfMovementInfoEntry getMovementInfo()
    {
        return movementInfo;
    }
    
    public void setMovementInfo(SfMovementInfoEntry movementInfo)
    {
        this.movementInfo = movementInfo;
    }
}
