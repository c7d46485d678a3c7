/*
 * Holds a workout history reply as a list of workouts, each carrying only its stop time, exposed
 * through plain getter and setter pairs.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.Date;
import java.util.List;

public class DownloadWorkoutHistoryV3Response implements OpenApiV3Response {
    /**
     * Non-static inner class, so creating a Workout outside this class needs an enclosing response
     * instance.
     */
    public class Workout {
        private Date stopDateTime;

        public Date getStopDateTime() {
            return stopDateTime;
        }

        public void setStopDateTime(Date stopDateTime) {
            this.stopDateTime = stopDateTime;
        }

    }

    private List<Workout> results;

    public List<Workout> getResults() {
        return results;
    }

    public void setResults(List<Workout> results) {
        this.results = results;
    }
}
