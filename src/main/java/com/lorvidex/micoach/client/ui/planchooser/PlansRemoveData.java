package com.lorvidex.micoach.client.ui.planchooser;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;

/**
 * The Class PlansRemoveData holds the names and ids of a cardio and an SF plan.
 *         Implements Parcelable
 */
public class PlansRemoveData implements Parcelable {

	/** The plan name1. */
	private String planName1;

	/** The plan name2. */
    private String planName2;
	
    /**
     * The V3 id of the cardio plan, paired with planName1.
     */
    private long planId1;

    /**
     * The V3 id of the SF plan, paired with planName2.
     */
    private long planId2;
	
	/**
	 * Instantiates a new plans remove data.
	 *
	 * @param cardioPlan the cardio plan
	 * @param sfPlan the sf plan
	 */
	public PlansRemoveData(CardioPlan cardioPlan, SfPlan sfPlan) {
		// Index 1 always holds the cardio plan and index 2 the SF plan. Both plans must be
		// non-null.
		this.planName1 = cardioPlan.getPlanName();
		this.planName2 = sfPlan.getPlanName();
		this.planId1 = cardioPlan.getPlanV3Id();
		this.planId2 = sfPlan.getPlanV3Id();
	}

	/**
	 * Gets the plan name1.
	 *
	 * @return the plan name1
	 */
	public String getPlanName1() {
		return planName1;
	}

	/**
	 * Sets the plan name1.
	 *
	 * @param planName1 the new plan name1
	 */
	public void setPlanName1(String planName1) {
		this.planName1 = planName1;
	}

	/**
	 * Gets the plan name2.
	 *
	 * @return the plan name2
	 */
	public String getPlanName2() {
		return planName2;
	}

	/**
	 * Sets the plan name2.
	 *
	 * @param planName2 the new plan name2
	 */
	public void setPlanName2(String planName2) {
		this.planName2 = planName2;
	}

	public long getPlanId1() {
        return planId1;
    }

    public void setPlanId1(long planId1) {
        this.planId1 = planId1;
    }

    public long getPlanId2() {
        return planId2;
    }

    public void setPlanId2(long planId2) {
        this.planId2 = planId2;
    }

    /** 
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		// The object holds no file descriptors, so no content flags are needed.
		return 0;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (name1, name2, id1, id2) must match the read order in the Parcel
		// constructor exactly.
		dest.writeString(planName1);
		dest.writeString(planName2);
		dest.writeLong(planId1);
		dest.writeLong(planId2);
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<PlansRemoveData> CREATOR = new Parcelable.Creator<PlansRemoveData>() {
		@Override
		public PlansRemoveData createFromParcel(Parcel source) {
			return new PlansRemoveData(source);
		}

		@Override
		public PlansRemoveData[] newArray(int size) {
			return new PlansRemoveData[size];
		}
	};
	
	/**
	 * Instantiates a new plans remove data.
	 *
	 * @param in the parcel
	 */
	private PlansRemoveData(Parcel in) {
		// Reads fields in the same order that writeToParcel writes them.
		this.planName1 = in.readString();
		this.planName2 = in.readString();
        this.planId1 = in.readLong();
        this.planId2 = in.readLong();
	}
}
