package com.lorvidex.micoach.ui.home.workouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FreeWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponentColor;
import com.lorvidex.micoach.client.ui.UIHelper;

import java.util.Collection;

/**
 * Workout zones View class, it will show the different zone colors of a workout on a canvas
 */
public class WorkoutZonesView extends View {

    /**
     * Key for the gray free-workout color, set apart from the interval zone ids 0 to 4 so it
     * cannot collide with them.
     */
    private static final int FREE_WORKOUT = -222;

    private static final int NORMAL_ALPHA = 255;

    /**
     * Alpha for placeholder circles, about a quarter of full opacity (64 of 255).
     */
    private static final int NONE_MATERIAL_ALPHA = 64;

    private static final int DEFAULT_ZONES_COUNT = 5;

    /**
     * Each circle takes its diameter plus a tenth as spacing, so five slots need width / 5.5; a
     * 330 px wide view gives 60 px circles.
     */
    private static final float RATIO_COUNT_FOR_HEIGHT_AND_PADDING = 1.1f;

    /**
     * Gap between circles as a share of the final height, used only when innerPadding is given.
     */
    private static final float RATIO_FOR_PADDING_FROM_HEIGHT = 0.1f;

    private WorkoutType workoutType = WorkoutType.FREE;

    private IntervalDefinition intervalDefinition;

    private Collection<TrainingComponent> trainingComponents;

    private Paint color;

    private SparseIntArray colorMap = new SparseIntArray();

    private SparseIntArray sfColorMap = new SparseIntArray();

    private int width;

    private int height;

    private float innerPadding;

    private boolean showDefaultCircles;

    private int defaultCircleColor;

    private boolean drawSfInCenter;

    private boolean stretchSfItems;

    /**
     * Set by setHeight; while true, measure and size changes leave height untouched.
     */
    private boolean customHeight;

    private Bitmap assessmentBitmap;

    private Rect wholeCanvasRect;

    /**
     * Class constructor
     * 
     * @param context
     *            Context that will be used by this View
     * @param attrs
     *            Attribute set with controller parameters
     */
    public WorkoutZonesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.color = new Paint();
        this.color.setAntiAlias(true);
        wholeCanvasRect = new Rect(0, 0, 0, 0);

        defaultCircleColor = UIHelper.getColor(context, R.color.workout_sf_training_component_default_color);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WorkoutZonesView);

        int index = R.styleable.WorkoutZonesView_innerPadding;
        // -1 marks the attribute as not set; onDraw then uses the circle radius as the gap.
        innerPadding = a.getDimension(index, -1);
        index = R.styleable.WorkoutZonesView_showDefaultCircles;
        showDefaultCircles = a.getBoolean(index, false);

        index = R.styleable.WorkoutZonesView_drawSfInCenter;
        drawSfInCenter = a.getBoolean(index, false);

        index = R.styleable.WorkoutZonesView_stretchSfItems;
        stretchSfItems = a.getBoolean(index, false);

        a.recycle();

        // Mapping zones colors
        this.colorMap.put(1, UIHelper.getColor(context, R.color.zone_blue));
        this.colorMap.put(2, UIHelper.getColor(context, R.color.zone_green));
        this.colorMap.put(4, UIHelper.getColor(context, R.color.zone_red));
        this.colorMap.put(3, UIHelper.getColor(context, R.color.zone_yellow));
        this.colorMap.put(0, UIHelper.getColor(context, R.color.workout_empty_intervals_color));
        this.colorMap.put(FREE_WORKOUT, UIHelper.getColor(context, R.color.planchooser_gray));

        // Mapping sf colors...
        this.sfColorMap.put(TrainingComponentColor.BLUE.getId(), UIHelper.getColor(context, R.color.zone_blue));
        this.sfColorMap.put(TrainingComponentColor.GREEN.getId(), UIHelper.getColor(context, R.color.zone_green));
        this.sfColorMap.put(TrainingComponentColor.RED.getId(), UIHelper.getColor(context, R.color.zone_red));
        this.sfColorMap.put(TrainingComponentColor.YELLOW.getId(), UIHelper.getColor(context, R.color.zone_yellow));
        this.sfColorMap.put(TrainingComponentColor.BLACK.getId(),
                UIHelper.getColor(context, R.color.workout_sf_training_component_default_color));
    }

    /**
     * Initialize a workout, getting its definition to set the different zones to be drawn on the canvas
     * 
     * @param workout
     *            Workout whose zones will be drawn
     */
    public void initWorkout(BaseWorkout workout) {
        // Reset first: onDraw hides the view for free workouts or a missing interval definition,
        // so every new workout shows it again before the branches below may hide it.
        this.setVisibility(VISIBLE);
        if (workout == null) {
            // Workout not definied, hidding this view...
            this.setVisibility(GONE);
        } else if (workout instanceof BaseSfWorkout) {
            BaseSfWorkout sw = (BaseSfWorkout) workout;
            this.trainingComponents = sw.getTrainingComponents();
            this.workoutType = WorkoutType.STRENGTH_AND_FLEX;
        } else if (workout instanceof BaseIntervalWorkout) {
            BaseIntervalWorkout w = (BaseIntervalWorkout) workout;
            this.intervalDefinition = w.getIntervalDefinition();
            if (w.isAssessment()) {
                // Decoded anew on each assessment call; onDraw stretches it over the whole view.
                assessmentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.assesment_bottom_image);
                this.workoutType = WorkoutType.ASSESSMENT_WORKOUT;
            } else {
                this.workoutType = WorkoutType.CUSTOM;
            }
        } else if (workout instanceof FreeWorkout) {
            // The workout is the same as FREE
            this.setVisibility(GONE);
        }
        this.invalidate();
    }

    /**
     * Set the intervalDefinition to the View for repaint the zones marks
     * 
     * @param intervalDefinition
     *            IntervalDefinition with the intervals that will be draw by the view
     */
    public void setIntervalDefinition(IntervalDefinition intervalDefinition, CompletedWorkout completedWorkout) {
        this.intervalDefinition = intervalDefinition;
        // completedWorkout must not be null; only its assessment flag is read, while the intervals
        // come from the first argument.
        if (completedWorkout.isAssessmentWorkout()) {
            assessmentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.assesment_bottom_image);
            this.workoutType = WorkoutType.ASSESSMENT_WORKOUT;
        } else {
            this.workoutType = WorkoutType.CUSTOM;
        }
        // Undoes any INVISIBLE set by onDraw when a definition was missing.
        this.setVisibility(VISIBLE);
        this.invalidate();
    }

    /**
     * Set the training components that will be drawn by this view
     * 
     * @param components
     *            Collection of training components to draw
     */
    public void setTrainingComponents(Collection<TrainingComponent> components) {
        this.trainingComponents = components;
        this.workoutType = WorkoutType.STRENGTH_AND_FLEX;
        this.setVisibility(VISIBLE);
        this.invalidate();
    }

    /**
     * @param drawComponentsInCenter
     *            Set the SF mode of drawing the components
     */
    public void setDrawSfInCenter(boolean drawComponentsInCenter) {
        this.drawSfInCenter = drawComponentsInCenter;
        this.invalidate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec sizes are provisional; onSizeChanged overwrites them with the laid-out size.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        if (!this.customHeight) {
            this.height = MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        if (!this.customHeight) {
            this.height = h;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.workoutType != WorkoutType.FREE) {
            if (this.workoutType == WorkoutType.STRENGTH_AND_FLEX) {
                this.color.setAlpha(NORMAL_ALPHA);
                int defaultZonesCount;
                if (trainingComponents != null) {
                    // The number of components is greater than the minimum allowed, returning this number.
                    defaultZonesCount = trainingComponents.size() >= DEFAULT_ZONES_COUNT ? trainingComponents.size()
                            : DEFAULT_ZONES_COUNT;
                } else {
                    defaultZonesCount = DEFAULT_ZONES_COUNT;
                }
                // At least five slots fit across the width: 330 px with 3 components gives 330 /
                // 5.5 = 60; with 8 components, 330 / 8.8 = 37.
                int circleSize = (int) ((float) this.width / (defaultZonesCount * RATIO_COUNT_FOR_HEIGHT_AND_PADDING));

                // To not draw more than canvas height
                if (circleSize > this.height) {
                    circleSize = this.height;
                }
                // Integer division: an odd size such as 61 yields radius 30.
                float circleSizeRadius = circleSize / 2;
                int firstCirclePosition = (int) circleSizeRadius;
                // If no value is assigned to the innerPadding, the margin will be the same as the circle radius.
                float margin = innerPadding;
                // Any innerPadding of 0 or more selects a gap of a tenth of the clamped height, so
                // 60 px circles get a 6 px gap.
                if (margin < 0) {
                    margin = circleSizeRadius;
                } else {
                    margin = circleSize * RATIO_FOR_PADDING_FROM_HEIGHT;
                }
                int itemsDrawn = 0;
                if (trainingComponents != null) {
                    // Drawing the group of circles in the center of canvas.
                    if (this.drawSfInCenter) {
                        // Subtracts half of the group width (diameters plus gaps) and adds the radius:
                        // width 330 with three 60 px circles and 30 px gaps gives 165 - 120 + 30 = 75.
                        int count = this.trainingComponents.size();
                        firstCirclePosition = (int) ((this.width / 2f) - ((count * circleSize + (count - 1) * margin) / 2) + circleSizeRadius);
                    }
                    // draw the defined colored circles with alpha
                    for (TrainingComponent compo : this.trainingComponents) {
                        // An unmapped color id reads as 0 from SparseIntArray, which is fully
                        // transparent, so that component leaves a blank slot.
                        this.color.setColor(this.sfColorMap.get(compo.getColorId()));
                        // In stretch mode the first and last slots touch the edges: width 330,
                        // radius 30 and five slots give centers 30, 97, 165, 232 and 300.
                        if (stretchSfItems) {
                            // Drawing the circle stretching along the entire canvas size...
                            firstCirclePosition = (int) (circleSizeRadius + (((float) this.width - (2 * circleSizeRadius)) / (defaultZonesCount - 1))
                                    * itemsDrawn);
                            canvas.drawCircle(firstCirclePosition, circleSizeRadius, circleSizeRadius, this.color);
                        } else {
                            // Drawing circles at the left side (begining) of the canvas...
                            canvas.drawCircle(firstCirclePosition, circleSizeRadius, circleSizeRadius, this.color);
                            firstCirclePosition += circleSize + margin;
                        }
                        itemsDrawn++;
                    }
                }
                if (this.showDefaultCircles) {
                    // Draw circles with default color for remaining circles
                    defaultZonesCount = DEFAULT_ZONES_COUNT;
                    // Placeholders fill only up to five slots, starting after the drawn
                    // components; with five or more components none are drawn.
                    for (int i = itemsDrawn; i < defaultZonesCount; i++) {
                        color.setColor(this.defaultCircleColor);
                        // setColor also replaces the alpha, so the reduced alpha must be set after
                        // it on every pass.
                        color.setAlpha(NONE_MATERIAL_ALPHA);
                        if (stretchSfItems) {
                            firstCirclePosition = (int) (circleSizeRadius + (((float) this.width - (2 * circleSizeRadius)) / (defaultZonesCount - 1))
                                    * i);
                            canvas.drawCircle(firstCirclePosition, circleSizeRadius, circleSizeRadius, color);
                        } else {
                            canvas.drawCircle(firstCirclePosition, circleSizeRadius, circleSizeRadius, color);
                            firstCirclePosition += circleSize + margin;
                        }
                    }
                }
            }
            else if (this.workoutType == WorkoutType.ASSESSMENT_WORKOUT) {
                this.wholeCanvasRect.set(0, 0, this.width, this.height);
                // A null source rectangle takes the whole bitmap and scales it to fill the view.
                canvas.drawBitmap(assessmentBitmap, null, this.wholeCanvasRect, null);
            } else {
                if (this.intervalDefinition != null) {
                    // Drawing the different zones colors available for a workout obtained from the marks definition
                    float nextXorigin = 0;
                    // Each zone width is a share of this total; the last zone ends at the right
                    // edge only if the durations add up to it.
                    int workoutDuration = intervalDefinition.getWorkoutDuration();

                    for (Interval i : intervalDefinition.getIntervals()) {
                        int colorId = i.getZoneColorId();
                        float duration = i.getDuration();

                        // Zone id 0 is the empty-interval color; an unmapped id reads as 0, fully
                        // transparent.
                        this.color.setColor(this.colorMap.get(colorId));

                        float zoneSize;
                        // 0 / 0 in float gives NaN, so a zero-length interval in a zero-length
                        // workout fills the full width instead.
                        if (duration == 0 && workoutDuration == 0) {
                            zoneSize = this.width;
                        } else {
                            // A duration of 60 out of a total of 600 on a 300 px view gives a 30
                            // px zone.
                            zoneSize = (this.width * duration) / (float) workoutDuration;
                        }
                        canvas.drawRect(nextXorigin, 0, nextXorigin + zoneSize, this.height, this.color);

                        nextXorigin += zoneSize;
                    }
                }
                else {
                    // If the variable intervalDefinition is null, it has
                    // to remain invisible, but keeping its space in the layout.
                    this.setVisibility(INVISIBLE);
                }
            }
        } else {
            // If the workout is free must be invisible, but adding the view to the layout.
            this.setVisibility(INVISIBLE);
        }
    }

    /**
     * @param resHeight
     *            New height for this View, if defined will not changed based on measure or sizeChange methods
     */
    public void setHeight(int resHeight) {
        // From now on this takes precedence over measured sizes.
        this.height = resHeight;
        this.customHeight = true;
    }
}
