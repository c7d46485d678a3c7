/*
 * initializeColumns turns a plan's trainings into zone totals per workout, and onDraw scales and
 * paints them. The columns list and maxColumnTime are the state the two methods share. Each new
 * call replaces both and requests a redraw. Nothing is drawn until there is at least one column
 * and the longest total is positive.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.IntervalDefinitionDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingIntervalDto;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar graph of a cardio plan's workouts: one column per workout, stacked from the bottom with the
 * time spent in the blue, green, yellow and red zones. Columns are scaled to the longest workout
 * and separated by gaps as wide as a column.
 */
public class PlanChooserGraphView extends View {

    /**
     * One Paint is reused for every rectangle; only its colour changes from part to part.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Per workout, its parts in zone order; a part's height holds the seconds in that zone until
     * drawing scales it.
     */
    private final List<List<PlanChooserGraphColumnPart>> columns = new ArrayList<List<PlanChooserGraphColumnPart>>();

    /**
     * The largest summed zone time of any column. onDraw divides by it, so the longest column
     * fills the full height.
     */
    private int maxColumnTime;

    public PlanChooserGraphView(Context context) {
        super(context);
    }

    public PlanChooserGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanChooserGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zone colour id (MiCoachZoneType id) of a zone name; unknown names give 0 (no zone).
     */
    public static int getColorId(String miCoachZone) {
        return MiCoachZoneType.fromValue(miCoachZone).getId();
    }

    public void initializeColumns(CardioDetailsInfo detailsInfo) {
        columns.clear();
        maxColumnTime = 0;
        if (detailsInfo.getTrainings() != null) {
            for (IntervalDefinitionDto training : detailsInfo.getTrainings()) {
                // Slot i holds the zone whose id is BLUE's id plus i. The loop below reads slot i
                // back as the part type with ordinal i.
                int[] zoneTimes = new int[PlanChooserGraphColumnPart.GraphColumnPartType.values().length];
                for (WorkoutTrainingIntervalDto interval : training.getIntervals()) {
                    int time = interval.getTotalTimeInZone();
                    if (IntervalType.fromValue(interval.getIntervalType()) == IntervalType.MIDDLE) {
                        // A middle interval stands for a repeated block, so its time counts once
                        // per repeat. For example, 60 s with 4 repeats adds 240 s.
                        time *= training.getNumMiddleIntervalRepeats();
                    }
                    // Ids before BLUE or past the last part type give an index outside the array,
                    // and their time is dropped.
                    int zoneIndex = getColorId(interval.getMiCoachZone()) - MiCoachZoneType.BLUE.getId();
                    if (zoneIndex >= 0 && zoneIndex < zoneTimes.length) {
                        zoneTimes[zoneIndex] += time;
                    }
                }
                List<PlanChooserGraphColumnPart> parts = new ArrayList<PlanChooserGraphColumnPart>();
                int columnTime = 0;
                for (PlanChooserGraphColumnPart.GraphColumnPartType type : PlanChooserGraphColumnPart.GraphColumnPartType.values()) {
                    int time = zoneTimes[type.ordinal()];
                    // A zone with no time gets no part. A column may then hold no parts at all,
                    // yet it still takes its slot.
                    if (time > 0) {
                        parts.add(new PlanChooserGraphColumnPart(getContext(), type, time));
                        columnTime += time;
                    }
                }
                maxColumnTime = Math.max(maxColumnTime, columnTime);
                columns.add(parts);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = columns.size();
        if (count == 0 || maxColumnTime == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // count columns plus count-1 gaps give 2*count-1 equal units. For example, 300 px and 3
        // workouts give 60 px columns starting at 0, 120 and 240.
        float columnWidth = width / (2 * count - 1);
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < count; i++) {
            float left = getPaddingLeft() + i * 2 * columnWidth;
            float partBottom = bottom;
            for (PlanChooserGraphColumnPart part : columns.get(i)) {
                // Parts are stacked upward. With maxColumnTime 1800, a 600 s part is a third of
                // the height, and the next part starts on top of it.
                float partHeight = height * part.getHeight() / maxColumnTime;
                paint.setColor(part.getColor());
                canvas.drawRect(left, partBottom - partHeight, left + columnWidth, partBottom, paint);
                partBottom -= partHeight;
            }
        }
    }
}
