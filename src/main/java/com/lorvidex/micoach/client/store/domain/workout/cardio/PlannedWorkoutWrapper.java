package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;

import java.util.Date;

public class PlannedWorkoutWrapper
{
    private ScheduledWorkout scheduledWorkout;
    
    private BaseWorkout templateWorkout;
    
    private boolean isCardio;
    
    /**
     * pw must not be null, because the template is read from it here. The template and the cardio
     * flag are captured once, so later changes to the scheduled workout's template are not
     * reflected.
     */
    public PlannedWorkoutWrapper( ScheduledWorkout pw )
    {
        scheduledWorkout = pw;
        templateWorkout = scheduledWorkout.getTemplateWorkout();
        // Cardio means the template is a BaseIntervalWorkout; a null template gives false.
        isCardio = ( templateWorkout instanceof BaseIntervalWorkout );
    }
    
    /**
     * Wraps a plan workout itself, with no scheduled entry; the scheduled date is then the
     * workout's own.
     */
    public PlannedWorkoutWrapper( BaseWorkout workout )
    {
        templateWorkout = workout;
        isCardio = ( templateWorkout instanceof BaseIntervalWorkout );
    }
    
    public int getWorkoutId()
    {
        int result = 0;
        if ( templateWorkout != null )
        {
            result = templateWorkout.getId();
        }
        
        return result;
    }
    
    public String getWorkoutName()
    {
        String result = null;
        if ( templateWorkout != null )
        {
            result = templateWorkout.getWorkoutName();
        }
        
        return result;
    }
    
    // Class code: 1 planned cardio, 3 other cardio, 2 planned non-cardio, 4 other non-cardio
    public int getWorkoutClass()
    {
        // Requires a non-null template, unlike getWorkoutName.
        boolean isPlanned = templateWorkout.isPlanned();
        return ( isCardio ? ( isPlanned ? 1 : 3 ) : ( isPlanned ? 2
                : 4 ) );
    }
    
    public Date getScheduledDate()
    {
        return scheduledWorkout != null ? scheduledWorkout.getScheduledDate() : templateWorkout.getScheduledDate();
    }
    
    public ScheduledWorkout getScheduledWorkout()
    {
        return scheduledWorkout;
    }
    
    public BaseWorkout getTemplateWorkout()
    {
        return templateWorkout;
    }
    
    public boolean isCardio()
    {
        return isCardio;
    }
    
    /**
     * @return the template as a cardio workout, or null when it is not one
     */
    public BaseIntervalWorkout getCardioWorkoutInstance()
    {
        return isCardio ? (BaseIntervalWorkout) templateWorkout : null;
    }
    
    /**
     * @return the template as a strength and flexibility workout, or null when it is not one
     */
    public BaseSfWorkout getSfWorkoutInstance()
    {
        return templateWorkout instanceof BaseSfWorkout ? (BaseSfWorkout) templateWorkout : null;
    }
    
    public long getScheduledWorkoutId()
    {
        // -1 stands for a missing scheduled workout or a null scheduled id.
        return ( scheduledWorkout != null && scheduledWorkout.getScheduledWorkoutId() != null ) ? scheduledWorkout
                .getScheduledWorkoutId().longValue() : -1;
    }
}
