/*
 * Request body for updating a workout, also typed as a response; it carries name, activity type,
 * comment, rating and a gear list that setGears rebuilds from at most one gear description.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;

import java.util.ArrayList;
import java.util.List;

public class UpdateWorkoutData extends OpenApiV3Request implements OpenApiV3Response {

    private String workoutName;
    
    private String activityType;
    
    private String userComment;
    
    /**
     * Boxed so the rating can stay null when the caller never sets it.
     */
    private Integer workoutRating;
    
    /**
     * Null until setGears is first called, so getGears can return null.
     */
    private List<GearDto> gears;
    
    /**
     * Replaces rather than appends: an existing list is cleared and reused, so after any call it
     * holds zero or one entry.
     */
    public void setGears(GearDescription gearDescription) {
        if (gears == null) {
            gears = new ArrayList<GearDto>();
        } else {
            gears.clear();
        }
        
        // A null description still leaves an empty, non-null list.
        if (gearDescription != null) {
            gears.add(new GearDto(gearDescription.getShoeId(),
                    gearDescription.getType()));
        }
    }
    
    public List<GearDto> getGears() {
        return gears;
    }

    /**
     * @param workoutName
     *        the workoutName to set
     */
    public void setWorkoutName(String workoutName) {
        this.workoutName = workoutName;
    }
    
    /**
     * @param activityType
     *        the activityType to set
     */
    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }
    
    /**
     * @param userComment
     *        the userComment to set
     */
    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    
    /**
     * @param workoutRating
     *            the workoutRating to set
     */
    public void setWorkoutRating(Integer workoutRating) {
        this.workoutRating = workoutRating;
    }
}
