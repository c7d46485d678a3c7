/*
 * Persists one completed workout as a versioned binary "info" file in the workouts folder and
 * keeps it in memory as a CompletedWorkout entity. The constructor seeds the entity with empty
 * parts, then either derives the companion data-file name for a new store or loads the existing
 * file through loadWorkoutInfoData. Callers change the entity and call saveWorkoutInfoData, which
 * rewrites the whole file in the newest format. The info file also records the companion data-file
 * name, which the rename and remove methods use to move or delete that file.
 */
package com.lorvidex.micoach.client.store.legacy;

import android.text.TextUtils;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;
import com.lorvidex.micoach.reporting.ReportUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkoutStore
    extends BaseWorkoutStore
{
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Stays 0 until a load reads the version from the file or a save sets it to the newest
     * version.
     */
    private int formatVersion = 0;

    // hold data in memory
    private CompletedWorkout entity;

    public static final int WORKOUT_STORE_FORMAT_VERSION_V1 = 1; // initial implementation
    public static final int WORKOUT_STORE_FORMAT_VERSION_V2 = 2; // added zonePreference
    public static final int WORKOUT_STORE_FORMAT_VERSION_V3 = 3; // added additional workout data for HR and SS
                                                                 // structures
    public static final int WORKOUT_STORE_FORMAT_VERSION_V4 = 4; // ghost info data (not used)
    /**
     * Loading reads a block of fields only when the stored version is at least the constant that
     * added it, and saving always writes V5, so a new block must get a constant here plus matching
     * write and read steps.
     */
    public static final int WORKOUT_STORE_FORMAT_VERSION_V5 = 5; // run score
    
    public int getFormatVersion()
    {
        return formatVersion;
    }

    public void setFormatVersion(int formatVersion)
    {
        this.formatVersion = formatVersion;
    }
    
    /**
     * Cuts off sub-second precision, for example 1234567 ms becomes 1234 * 1000 = 1234000 ms, so
     * loaded timestamps are whole seconds.
     */
    public void setWorkoutTS(long workoutTs)
    {
    	// truncate the milliseconds down to whole seconds
    	workoutTs /= 1000L;
    	workoutTs *= 1000L;    	    	
    	entity.setWorkoutTs(workoutTs);
    }

    /**
     * The entity gets empty statistics, interval definition and lists before anything else, so a
     * new store can be saved without nulls and an older file that lacks the V3 block still leaves
     * empty lists. If loading fails, the error is reported and swallowed, and the entity keeps
     * whatever fields were read before the failure.
     */
    public WorkoutStore(FilePathProvider storeClient, UserProfileStore userProfileStore, String storeName, boolean create)
        throws RecordStoreFullException, RecordStoreNotFoundException
    {
        super(storeClient, storeName, userProfileStore);
        entity = new CompletedWorkout();
        entity.setStatistics(new WorkoutStatistics());
        entity.setIntervalWorkout(new IntervalDefinition());
        entity.setDeviceAccessories(new ArrayList<DeviceAccessory>()); // start with empty lists
        entity.setSfTrainingComponents(new ArrayList<TrainingComponent>());

        // Check if we were given a store name
        if (getStoreName() == null)
        {
            throw new IllegalArgumentException("Store name must not be null.");
        }

        // Check if the file exists
        if (!storeExists(storeName))
        {
            setStoreName(storeName);
            setDataStoreName(storeName.replace(getStorePrefix(), getStoreDataPrefix()));
        }
        else
        {
            setStoreName(storeName);

            // Load the entity data
            try
            {
                loadWorkoutInfoData();
            }
            catch (RecordStoreException e)
            {
                ReportUtil.logHandledException(e);
            }
        }
    }

    private boolean storeExists(String name)
    {
        String completeName = getFilePathProvider().getWorkoutsFolderPath() + name;
        File file = new File(completeName.replace("file://", ""));
        return (file.exists());
    }

    public boolean hasDistance()
    {
        // A GPS workout counts as having distance even if the stored total is zero.
        return entity.isWorkoutUsedGps() || entity.getStatistics().getTotalDistance() != 0;
    }

    public boolean hasCalories()
    {
        return entity.isWorkoutUsedGps() || entity.getStatistics().getTotalCalories() != 0;
    }

    /**
     * Uses the same test as hasDistance, since pace can only come from a distance.
     */
    public boolean hasAvgPace()
    {
        return entity.isWorkoutUsedGps() || entity.getStatistics().getTotalDistance() != 0;
    }

    /**
     * Renames the companion data file to the uploaded prefix plus the completed-workout id.
     * Failures are only logged, and the data-store name is cleared in every case, so the info file
     * loses its link to the data file once the next save runs.
     */
    public void renameDataStoreFileToUploadedState()
    {
        if (getDataStoreName().length() > 0)
        {
            FileConnection f = null;

            try
            {
                f = getFileOpenHelper().openFile(getFilePathProvider().getWorkoutsFolderPath() + getDataStoreName());

                if (f.exists() == true)
                {
                    String newFileName = getStoreDataUploadedPrefix() + Integer.toString(entity.getCompletedWorkoutId());

                    f.rename(newFileName);
                }
            }
            catch (Throwable t)
            {
                logger.error("Error rename data store file to uploaded state.", t);
            }
            finally
            {
                try
                {
                    if (f != null)
                    {
                        f.close();
                    }
                }
                catch (Throwable t)
                {
                    logger.error("Error closing store file.", t);
                }
            }
        }

        // Clear the data store file name
        setDataStoreName("");
    }

    /**
     * Deletes the data file and then the info file, each only when its name is non-empty, and
     * clears both names so later calls find nothing to delete.
     */
    public void removeStoreFiles()
    {
        String fileNameData = getDataStoreName();
        String fileNameInfo = getStoreName();
        if (!TextUtils.isEmpty(fileNameData))
        {
            StoreUtil.removeFile(getFilePathProvider().getWorkoutsFolderPath() + fileNameData);
        }
        if (!TextUtils.isEmpty(fileNameInfo))
        {
            removeStoreFile();
        }
        setStoreName("");
        setDataStoreName("");
    }

    @Override
    public void removeStoreFile()
    {
        String fileNameInfo = getStoreName();
        StoreUtil.removeFile(getFilePathProvider().getWorkoutsFolderPath() + fileNameInfo);
    }

    public void removeDataStoreFile()
    {
        // Clears the name even when no file was removed.
        String fileNameData = getDataStoreName();
        if (getDataStoreName().length() > 0)
        {
            StoreUtil.removeFile(getFilePathProvider().getWorkoutsFolderPath() + fileNameData);
        }
        setDataStoreName("");
    }

    /**
     * Synchronized workouts use the uploaded prefix plus the completed-workout id; others keep the
     * store name's suffix behind the data prefix, so a store named storePrefix + "123" maps to
     * dataPrefix + "123". The store name must begin with the store prefix, because the prefix is
     * cut off by length.
     */
    public String formulateDataStoreFileName()
    {
        String fileName;
        if (entity.getWorkoutStatus() == WorkoutStatus.SYNCRONIZED)
        {
            fileName = getStoreDataUploadedPrefix() + Integer.toString(entity.getCompletedWorkoutId());
        }
        else
        {
            // remove the store prefix off of the store name
            String fileNameNoPrefix = getStoreName().substring(getStorePrefix().length());
            fileName = getStoreDataPrefix() + fileNameNoPrefix;
        }

        return fileName;
    }
    
    public String formulateDataStoreFilePath()
    {
        return getFilePathProvider().getWorkoutsFolderPath() + formulateDataStoreFileName();
    }

    public static boolean isWorkoutStore(String storeName)
    {
        return storeName.startsWith(getStorePrefix());
    }

    public static boolean isWorkoutDataStore(String storeName)
    {
        return storeName.startsWith(getStoreDataPrefix());
    }

    /**
     * Nothing to write here: the data-file name and all workout fields are stored by
     * saveWorkoutInfoData.
     */
    @Override
    public void saveData()
        throws RecordStoreException
    {
        // not needed, data is written to the info data when saved
    }

    /**
     * The write order below must match the read order in loadWorkoutInfoData field for field,
     * because the file holds no tags, only values in sequence. Any failure is turned into a
     * message, both streams are closed, and only then is RecordStoreException thrown, so a partly
     * written file can remain on disk.
     */
    public void saveWorkoutInfoData()
        throws RecordStoreException
    {
        FileConnection f = null;
        DataOutputStream ds = null;
        String errMsg = null;
        try
        {
            f = getFileOpenHelper().openFile(getFilePathProvider().getWorkoutsFolderPath() + getStoreName());
            if (!f.exists())
            {
                f.create();
            }
            else
            {
                // Truncating drops the old contents, so a shorter new record leaves no stale bytes
                // from an earlier save.
                f.truncate(0);
            }
            ds = f.openDataOutputStream();

            // save format version
            formatVersion = WORKOUT_STORE_FORMAT_VERSION_V5;
            ds.writeInt(formatVersion);

            ds.writeInt(entity.getWorkoutType().getIntValue());
            ds.writeInt(entity.getWorkoutStatus().getValue());
            ds.writeInt(entity.getCompletedWorkoutId());
            ds.writeLong(entity.getMiCoachWorkoutId());
            ds.writeInt(entity.getActivityTypeId());
            ds.writeBoolean(entity.isAssessmentWorkout());
            ds.writeBoolean(entity.isWorkoutUsedGps());
            ds.writeUTF(entity.getWorkoutName());
            ds.writeLong(entity.getWorkoutTs());

            ds.writeInt(entity.getUserRating());
            ds.writeUTF(entity.getUserNote());

            ds.writeInt(entity.getShoeId());
            ds.writeUTF(entity.getCoachFeedback());
            ds.writeInt(entity.getWorkoutOrderNumber());

            entity.getStatistics().serialize(ds);
            entity.getIntervalWorkout().serialize(ds);

            ds.writeUTF(entity.getWorkoutLTSessionId());
            // Storing the data-file name here is how a reload finds the companion file again.
            ds.writeUTF(getDataStoreName());
            ds.writeInt(entity.getZonePreference());
            ds.writeBoolean(entity.isWorkoutUsedHrm());
            ds.writeBoolean(entity.isWorkoutUsedSs());
            ds.writeInt(entity.getAvgStrideRate());
            ds.writeInt(entity.getAvgHeartRate());
            ds.writeBoolean(entity.isHasAssociatedRoute());
            ds.writeInt(entity.getDeviceId());
            ds.writeInt(entity.getDeviceAccessories().size());
            for (DeviceAccessory nextAcc : entity.getDeviceAccessories())
            {
                nextAcc.serialize(ds);
            }

            ds.writeInt(entity.getPlanType());
            ds.writeInt(entity.getSfTrainingComponents().size());
            for (TrainingComponent component : entity.getSfTrainingComponents())
            {
                component.serialize(ds);
            }
            ds.writeInt(entity.getSfWorkoutWeightUnits().getValue());

            // Keeps the V4 layout by writing an empty ghost block between the weight units and the
            // run score.
            skipUnusedGhostInfoData(ds);            

            ds.writeInt(entity.getRunScore());
        }
        catch (Throwable t)
        {
            errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
            logger.error("Error saving workout", t);
        }
        finally
        {
            try
            {
                if (ds != null)
                {
                    ds.close();
                }
            }
            catch (Throwable t)
            {
                logger.error("Error closing stream", t);
            }
            try
            {
                if (f != null)
                {
                    f.close();
                }
            }
            catch (Throwable t)
            {
                logger.error("Error closing file", t);
            }
        }

        if (errMsg != null)
        {
            throw new RecordStoreException("Can't save workout info data: " + errMsg);
        }
    }

    /**
     * Returns the first accessory whose type matches, skipping null entries, or null when none
     * matches or the list is missing.
     */
    public DeviceAccessory findDeviceAccessoryByType(int type)
    {
        DeviceAccessory result = null;
        if (entity.getDeviceAccessories() != null)
        {
            for (DeviceAccessory nextAcc : entity.getDeviceAccessories())
            {
                if ((nextAcc != null) && (nextAcc.getType() == type))
                {
                    result = nextAcc;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reads the fields in the order saveWorkoutInfoData writes them, gated by the version read
     * first: V1 files stop after the data-file name, V2 adds the zone preference, V3 adds the
     * heart-rate, stride, device and strength blocks, V4 adds the ghost block to skip, and V5 adds
     * the run score. Errors are handled as in the save: collected, streams closed, then rethrown
     * as RecordStoreException.
     */
    private void loadWorkoutInfoData()
        throws RecordStoreException
    {
        FileConnection f = null;
        DataInputStream ds = null;
        String errMsg = null;

        try
        {
            f = getFileOpenHelper().openFile(getFilePathProvider().getWorkoutsFolderPath() + getStoreName());
            ds = f.openDataInputStream();

            // Check version number and load data
            formatVersion = ds.readInt();
            entity.setWorkoutType(WorkoutType.valueOf(ds.readInt()));
            entity.setWorkoutStatus(WorkoutStatus.valueOf(ds.readInt()));
            entity.setCompletedWorkoutId(ds.readInt());
            // The id is stored as a long but narrowed to int when read back.
            entity.setMiCoachWorkoutId((int) ds.readLong());
            entity.setActivityTypeId(ds.readInt());
            entity.setAssessmentWorkout(ds.readBoolean());
            entity.setWorkoutUsedGps(ds.readBoolean());
            entity.setWorkoutName(ds.readUTF());
            // Goes through setWorkoutTS so the loaded time is truncated to whole seconds.
            setWorkoutTS(ds.readLong());

            entity.setUserRating(ds.readInt());
            entity.setUserNote(ds.readUTF());

            entity.setShoeId(ds.readInt());
            entity.setCoachFeedback(ds.readUTF());

            entity.setWorkoutOrderNumber(ds.readInt());

            // The flag tells the statistics object whether the file has the fields added in V3, so
            // it reads the right number of bytes.
            entity.setStatistics(new WorkoutStatistics(formatVersion >= WORKOUT_STORE_FORMAT_VERSION_V3));
            entity.getStatistics().unserialize(ds);

            entity.setIntervalWorkout(new IntervalDefinition());
            entity.getIntervalWorkout().unserialize(ds);

            entity.setWorkoutLTSessionId(ds.readUTF());
            setDataStoreName(ds.readUTF());
            if (formatVersion < WORKOUT_STORE_FORMAT_VERSION_V2) // older formats take the zone preference from the user profile
            {
                // The user profile store must already hold a loaded profile here.
                entity.setZonePreference(getUserProfileStore().getEntity().getZonePreference());
            }
            else
            {
                entity.setZonePreference(ds.readInt());
            }

            if (formatVersion >= WORKOUT_STORE_FORMAT_VERSION_V3)
            {
                entity.setWorkoutUsedHrm(ds.readBoolean());
                entity.setWorkoutUsedSs(ds.readBoolean());
                entity.setAvgStrideRate(ds.readInt());
                entity.setAvgHeartRate(ds.readInt());
                entity.setHasAssociatedRoute(ds.readBoolean());
                entity.setDeviceId(ds.readInt());

                entity.setDeviceAccessories(new ArrayList<DeviceAccessory>());
                // The count comes from the file, so each accessory is read in turn and appended; a
                // count of zero leaves an empty list.
                int numItems = ds.readInt();
                for (int i = 0; i < numItems; i++)
                {
                    DeviceAccessory nextAcc = new DeviceAccessory();
                    nextAcc.unserialize(ds);

                    entity.getDeviceAccessories().add(nextAcc);
                }

                entity.setPlanType(ds.readInt());
                entity.setSfTrainingComponents(new ArrayList<TrainingComponent>());
                int componentsNum = ds.readInt();
                for (int i = 0; i < componentsNum; i++)
                {
                    TrainingComponent component = new TrainingComponent();
                    component.unserialize(ds);
                    entity.getSfTrainingComponents().add(component);
                }
                
                entity.setSfWorkoutWeightUnits(UnitsOfMeasurement.fromValue(ds.readInt()));
                
                // The ghost block is read only to move the stream past it, so the run score that
                // follows lines up.
                if (formatVersion >= WORKOUT_STORE_FORMAT_VERSION_V4)
                {
                    skipUnusedGhostInfoData(ds);
                }
                
                if (formatVersion >= WORKOUT_STORE_FORMAT_VERSION_V5)
                {
                    entity.setRunScore(ds.readInt());
                }
            }

        }
        catch (Throwable t)
        {
            errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
            logger.error("Error loading workout.", t);
        }
        finally
        {
            try
            {
                if (ds != null)
                {
                    ds.close();
                }
            }
            catch (Throwable t)
            {
                logger.error("Error closing file stream", t);
            }
            try
            {
                if (f != null)
                {
                    f.close();
                }
            }
            catch (Throwable t)
            {
                logger.error("Error closing file", t);
            }
        }
        if (errMsg != null)
        {
            throw new RecordStoreException("Can't load workout info data: " + errMsg);
        }
    }
    
    /**
     * Consumes a flag, then a has-statistics flag, and when that is true also a long and a float,
     * in the same order the V4 layout uses.
     */
    private void skipUnusedGhostInfoData(DataInputStream ds) throws IOException
    {
        // skip the unused ghost flag
        ds.readBoolean(); 
        
        boolean hasProfileStats = ds.readBoolean();
        if (hasProfileStats)
        {
            ds.readLong();
            ds.readFloat();
        }
    }
    
    /**
     * Both flags are false, so the reader above never takes its statistics branch for files
     * written here.
     */
    private void skipUnusedGhostInfoData(DataOutputStream ds) throws IOException
    {
        // write empty ghost info: unused flag and "no ghost statistics"
        ds.writeBoolean(false); 
        ds.writeBoolean(false);
    }

    /**
     * Returns the live entity; changes reach the file only when saveWorkoutInfoData runs.
     */
    public CompletedWorkout getEntity()
    {
        return entity;
    }
    @Deprecated
    public void setEntity(CompletedWorkout entity)
    {
        this.entity = entity;
    }

}
