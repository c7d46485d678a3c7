/*
 * Records a user's edits to a completed workout and builds an update payload holding only the
 * fields whose values differ from the originals. setRestoredWorkout must be called first; it
 * starts a fresh payload and clears the dirty flags and captured originals, and without a restored
 * workout every setter does nothing. On its first call, each setter captures the original value
 * from the restored workout. It then compares the new value with that original, stores the new
 * value in the payload only if it differs, and folds the result into a shared dirty flag.
 * getRestoredCompletedWorkout writes the captured originals back onto the workout.
 */
package com.lorvidex.micoach.client.ui.track;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.UpdateWorkoutData;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class CompletedWorkoutUpdateWrapper {

    /**
     * Payload sent as the update; a null field in it means "unchanged".
     */
    private UpdateWorkoutData editWorkoutData;

    private CompletedWorkout restoredWorkout;
    /**
     * Once set, this flag stays true until the next setRestoredWorkout. For example, renaming
     * "Run" to "Walk" and back to "Run" clears the name in the payload, but the flag remains true.
     */
    private boolean dataDirty;
    
    /**
     * Unlike dataDirty, this flag is recomputed on every setGears call, so choosing the original
     * shoe again resets it to false.
     */
    private boolean shoeDirty;
    
    /**
     * These originals stay null until the matching setter runs, and the setOld helpers keep only
     * the first value captured.
     */
    private Integer oldShoeId;
    private String oldWorkoutName;
    private Integer oldActivityType;
    private String oldUserComment;
    private Integer oldWorkoutRating;
    
    public void setRestoredWorkout(CompletedWorkout restoredWorkout) {
        this.restoredWorkout = restoredWorkout;
        this.editWorkoutData = new UpdateWorkoutData();
        this.dataDirty = false;
        this.shoeDirty = false;
        oldShoeId = null;
		oldWorkoutName = null;
		oldActivityType = null;
		oldUserComment = null;
		oldWorkoutRating = null;
    }
    
    public void setWorkoutName(String workoutName) {
        if(restoredWorkout != null) {
        	setOldWorkoutName(restoredWorkout.getWorkoutName());
            // If either the original or the new name is null, no change is counted.
            boolean dataChanged = stringDataDirty(oldWorkoutName, workoutName);
            dataDirty = dataDirty || dataChanged;
            // A name edited back to the original is dropped from the update data.
            editWorkoutData.setWorkoutName(dataChanged ? workoutName : null);
        }
    }
    
    public void setActivityTypeId(int activityTypeId) {
        if(restoredWorkout != null) {
        	setOldActivityType(restoredWorkout.getActivityTypeId());
            boolean dataChanged = oldActivityType.intValue() != activityTypeId;
            dataDirty = dataDirty || dataChanged;
            editWorkoutData.setActivityType(dataChanged ? ActivityTypeId.fromInt(activityTypeId).getTextValue() : null);
        }
    }
    
    public void setUserNotes(String userNotes) {
        if(restoredWorkout != null) {
        	setOldUserComment(restoredWorkout.getUserNote());
            boolean dataChanged = stringDataDirty(oldUserComment, userNotes);
            dataDirty = dataDirty || dataChanged;
            editWorkoutData.setUserComment(dataChanged ? userNotes : null);
        }
    }
    
    public void setGears(int shoeId) {
        if(restoredWorkout != null) {
        	setOldShoeId(restoredWorkout.getShoeId());
            // Only this flag records the shoe change; the payload's gears are set separately
            // through setGearDescription.
            shoeDirty =  (oldShoeId.intValue() != shoeId);
            dataDirty = dataDirty || shoeDirty;
        }
    }
    
    public void setRating(int rating) {
        if(restoredWorkout != null) {
        	setOldWorkoutRating(restoredWorkout.getUserRating());
            boolean dataChanged = oldWorkoutRating.intValue() != rating;
            dataDirty = dataDirty || dataChanged;
            editWorkoutData.setWorkoutRating(dataChanged ? Integer.valueOf(rating) : null);
        }
    }
    
    public boolean isShoeDirty()
    {
    	return shoeDirty;
    }
    
    public void setGearDescription(GearDescription gearDescription) {
    	if(restoredWorkout != null) {
    		// A shoe id of 0 removes gears from the payload instead of sending a description.
    		if(gearDescription.getShoeId() == 0)
    			editWorkoutData.setGears(null);
    		else
    			editWorkoutData.setGears(gearDescription);
    	}
    }
    
    public UpdateWorkoutData getEditedData() {
        return editWorkoutData;
    }
    
    public boolean isDataDirty() {
        return dataDirty;
    }

    /**
     * Only fields whose setter ran since setRestoredWorkout have a captured original and are
     * restored; other fields are left as they are.
     */
    public CompletedWorkout getRestoredCompletedWorkout() {
        if(restoredWorkout != null) {
            setRestoredData(restoredWorkout);
        }

        return restoredWorkout;
    }
    
    private void setRestoredData(CompletedWorkout workout) {
   		if(oldWorkoutRating != null)
   			workout.setUserRating(oldWorkoutRating);
    	if(oldActivityType != null)
    		workout.setActivityTypeId(oldActivityType);
    	if(oldWorkoutName != null)
    		workout.setWorkoutName(oldWorkoutName);
    	if(oldUserComment != null)
    		workout.setUserNote(oldUserComment);
    	if(oldShoeId != null)
    		workout.setShoeId(oldShoeId);
    }
    
    /**
     * Returns true only when both strings are non-null and unequal; for example, null to "Morning
     * run" gives false.
     */
    private boolean stringDataDirty(String oldData, String newData) {
        boolean dataDirty = false;
        if(oldData != null && newData != null) {
            dataDirty = !oldData.equals(newData);
        }

        return dataDirty;
    }
    
    private void setOldShoeId(Integer oldShoeId) {
    	// Keeping only the first value makes later comparisons use the value from before any edit,
    	// not the previous edit.
    	if(this.oldShoeId == null)
    		this.oldShoeId = oldShoeId;
    }
    
    private void setOldWorkoutName(String oldWorkoutName) {
    	if(this.oldWorkoutName == null)
    		this.oldWorkoutName = oldWorkoutName;
    }
    
    private void setOldActivityType(Integer oldActivityType) {
    	if(this.oldActivityType == null)
    		this.oldActivityType = oldActivityType;
    }
    
    private void setOldUserComment(String oldUserComment) {
    	if(this.oldUserComment == null)
    		this.oldUserComment = oldUserComment;
    }
    
    private void setOldWorkoutRating(Integer oldWorkoutRating) {
    	if(this.oldWorkoutRating == null)
    		this.oldWorkoutRating = oldWorkoutRating;
    }
    
    public Integer getOldShoeId() {
    	return oldShoeId;
    }
    
    public Integer getOldActivityType() {
    	return oldActivityType;
    }
}
