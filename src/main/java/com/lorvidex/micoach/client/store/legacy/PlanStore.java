package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.cardio.PlanStoreEntity;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * Legacy file store holding one cardio plan and one Sf plan, persisted to mi_plan.dat by default.
 */
@Singleton
@Deprecated
public class PlanStore extends BaseStore {

    /**
     * Filename of the file-store with plan data
     */
    public static final String kDefaultPlanStoreName = "mi_plan.dat";
    /** The entity. */
    private final PlanStoreEntity entity = new PlanStoreEntity();

    /**
     * Instantiates a new plan data store.
     * 
     * @param client
     *            the client
     * @param storeName
     *            the store name
     */
    public PlanStore(FilePathProvider client, String storeName) {
        super(client, storeName);

        // A failure to create or open the store file is only logged, and the constructor still
        // returns normally.
        try {
            createDataStoreFile();
        }
        catch (RecordStoreException e) {
            ReportUtil.logHandledException(e);
        }
    }

    /**
     * Gets the plan.
     * 
     * @return the plan
     */
    public CardioPlan getPlan() {
        return entity.getPlan();
    }
    
    /**
     * Gets the plan.
     * 
     * @return the plan
     */
    public SfPlan getSfPlan() {
        return entity.getSfPlan();
    }


    /**
     * Sets the plan.
     * 
     * @param plan
     *            the new plan
     */
    public void setPlan(CardioPlan plan) {
        entity.setPlan(plan);
    }
    
    public void setSfPlan(SfPlan plan) {
        entity.setSfPlan(plan);
    }

    /**
     * Instantiates a new plan data store.
     * 
     * @param filePathProvider
     *            the file path provider
     */
    @Inject
    public PlanStore(FilePathProvider filePathProvider) {
        this(filePathProvider, kDefaultPlanStoreName);
    }

    /**
     * Gives both plans a fresh empty instance, so getPlan and getSfPlan return non-null values
     * after this runs.
     */
    @Override
    protected void initialize() {
        entity.setPlan(new CardioPlan());
        entity.setSfPlan(new SfPlan());
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.client.store.legacy.BaseStore#writeToStream(java.io.DataOutputStream
     * )
     */
    @Override
    protected void writeToStream(DataOutputStream stream) throws IOException {
        // Save file format version
        stream.writeInt(2);
        // The cardio plan must be written before the Sf plan, because readFromStream reads them
        // back in this same order.
        entity.getPlan().serialize(stream);
        entity.getSfPlan().serialize(stream);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.client.store.legacy.BaseStore#readFromStream(java.io.DataInputStream
     * )
     */
    @Override
    protected void readFromStream(DataInputStream stream) throws IOException {
        // Read version; the Sf plan is only present in format version 2
        int formatVersion = stream.readInt();
        entity.getPlan().unserialize(stream);
        // Version 1 files hold only the cardio plan, so the Sf plan keeps its prior value. The
        // version written in writeToStream must match the one tested here, or the Sf plan will not
        // be read back.
        if (formatVersion == 2) {
            entity.getSfPlan().unserialize(stream);
        }
    }

}
