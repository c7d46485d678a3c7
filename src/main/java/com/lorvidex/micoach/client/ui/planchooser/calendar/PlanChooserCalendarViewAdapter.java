package com.lorvidex.micoach.client.ui.planchooser.calendar;

/**
 * Supplies the plan chooser calendar with the icons and items of each day.
 */
public interface PlanChooserCalendarViewAdapter extends TrainCalendarViewAdapter
{
}
