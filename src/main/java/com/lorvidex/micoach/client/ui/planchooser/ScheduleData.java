package com.lorvidex.micoach.client.ui.planchooser;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekly schedule of one plan being chosen: which weekdays are picked (in week order starting
 * Sunday, the order of the plan entry's recommended-days bit mask) and how many may be picked.
 */
public class ScheduleData {

    private final DownloadContentTrainingsResultEntry planEntry;
    private final boolean planActive;
    private PlanType planType;
    private final List<ScheduleDate> perWeekDateFrequency = new ArrayList<ScheduleDate>();
    private int minAllowedFrequency;
    private int maxAllowedFrequency;
    private boolean raceDay;

    public ScheduleData(DownloadContentTrainingsResultEntry planEntry, boolean planActive) {
        this.planEntry = planEntry;
        this.planActive = planActive;
    }

    public DownloadContentTrainingsResultEntry getPlanEntry() {
        return planEntry;
    }

    public boolean isPlanActive() {
        return planActive;
    }

    public boolean isFixedSchedule() {
        return planEntry.isFixedSchedule();
    }

    public PlanType getPlanType() {
        return planType;
    }

    public void setPlanType(PlanType planType) {
        this.planType = planType;
    }

    public void setMaxAndMinAllowedFrequency(int minAllowedFrequency, int maxAllowedFrequency) {
        this.minAllowedFrequency = minAllowedFrequency;
        this.maxAllowedFrequency = maxAllowedFrequency;
    }

    public int getMinAllowedFrequency() {
        return minAllowedFrequency;
    }

    public int getMaxAllowedFrequency() {
        return maxAllowedFrequency;
    }

    public boolean isRaceDay() {
        return raceDay;
    }

    /**
     * Whether the date picked with this schedule is the race day rather than the start day.
     */
    public void setRaceDay(boolean raceDay) {
        this.raceDay = raceDay;
    }

    /**
     * Sets a weekday; a day already in the schedule keeps its place.
     */
    public void addScheduleDate(ScheduleDate date) {
        for (int i = 0; i < perWeekDateFrequency.size(); i++) {
            if (perWeekDateFrequency.get(i).getId().equals(date.getId())) {
                perWeekDateFrequency.set(i, date);
                return;
            }
        }
        perWeekDateFrequency.add(date);
    }

    public List<ScheduleDate> getPerWeekDateFrequency() {
        return perWeekDateFrequency;
    }

    public boolean isDayChecked(String dayId) {
        for (ScheduleDate date : perWeekDateFrequency) {
            if (date.getId().equals(dayId)) {
                return date.isChecked();
            }
        }
        return false;
    }

    private int getCheckedDaysCount() {
        int count = 0;
        for (ScheduleDate date : perWeekDateFrequency) {
            if (date.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public boolean isFrequencyOk() {
        int count = getCheckedDaysCount();
        return count >= minAllowedFrequency && count <= maxAllowedFrequency;
    }

    /**
     * Writes the picked days into the plan entry's recommended-days mask (bit i for the i-th day).
     */
    public void setRecommendedDays() {
        int mask = 0;
        for (int i = 0; i < perWeekDateFrequency.size(); i++) {
            if (perWeekDateFrequency.get(i).isChecked()) {
                mask |= 1 << i;
            }
        }
        planEntry.setRecommendedDaysOfWeek(mask);
    }

    /**
     * The names, from the given week-ordered list (as the server knows them), of the picked days.
     */
    public String[] getRecommendedDays(String[] dayNames) {
        List<String> days = new ArrayList<String>();
        for (int i = 0; i < perWeekDateFrequency.size() && i < dayNames.length; i++) {
            if (perWeekDateFrequency.get(i).isChecked()) {
                days.add(dayNames[i]);
            }
        }
        return days.toArray(new String[days.size()]);
    }
}
