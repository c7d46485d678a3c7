/*
 * Sets out storage for workout report errors, looked up by the number of their starting split.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.errors.ReportError;
import com.lorvidex.micoach.persistency.ResetableEntityService;

public interface WorkoutSettingsService extends ResetableEntityService {
    
    public void saveReportError(ReportError error);
    
    public ReportError getReportError(int startSplitNum);
    
    public void clearReportErrors();
}
