package com.lorvidex.micoach.ui.home;

/**
 * Period of the stats pages, as a number of days back from now.
 */
public enum LifetimeStatsPeriod {
    LATEST(0),
    ONE_WEEK(7),
    FOUR_WEEKS(28);

    private final int days;

    LifetimeStatsPeriod(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    /**
     * The period of the given number of days, or null when no period has it.
     */
    public static LifetimeStatsPeriod fromValue(int days) {
        for (LifetimeStatsPeriod period : values()) {
            if (period.days == days) {
                return period;
            }
        }
        return null;
    }
}
