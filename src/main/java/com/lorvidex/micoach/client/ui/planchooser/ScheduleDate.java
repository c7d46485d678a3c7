package com.lorvidex.micoach.client.ui.planchooser;

/**
 * A weekday of a plan schedule, identified by its full name, and whether it is chosen.
 */
public class ScheduleDate {

    private final String id;
    private final boolean checked;

    public ScheduleDate(String id, boolean checked) {
        this.id = id;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }
}
