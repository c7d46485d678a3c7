package com.lorvidex.micoach.client.ui.go;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.sf.AssetMediaType;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponentColor;
import com.lorvidex.micoach.client.util.AdidasImageHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

/**
 * Card of one set of one movement in the strength and flexibility recording screen. The header
 * (R.id.HeaderView, in the component colour) shows the movement name (text1) and "Set x of n"
 * (text2), the middle the movement image (R.id.ImageViewMovement), the footer the reps or the time
 * (R.id.edit_text_reps), the load (R.id.edit_text_weight) and the done box (R.id.checkbox).
 * R.id.ImageViewInfo turns the card to its back, R.id.ButtonPlay opens the movement video.
 * <p>
 * Changed reps and loads are stored on the set as the prescription with the change mask. Ticking
 * the box stores the completed values on the set and lays the done overlay over the card; tapping
 * the overlay takes it back. A timed set counts down when its time is tapped and is done at 0.
 */
public class SFExerciseCard extends SFCardBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(SFExerciseCard.class);

    @Inject
    private SfMovementInfoService movementInfoService;

    @Inject
    private SfMediaUrlEntryService mediaUrlEntryService;

    @Inject
    private UserProfileService userProfileService;

    private MovementSet set;

    private SfMovementInfoEntry moveInfo;

    private TrainingComponent trainingComponent;

    private int circuitIdx;

    private int movementIdx;

    private int setIdx;

    private UnitsOfMeasurement units;

    private EditText repsView;

    private EditText loadView;

    private CompoundButton doneBox;

    /**
     * The load text last shown or taken over; only a different text is an edit of the load.
     */
    private String shownLoad;

    /**
     * Seconds left on the countdown of a timed set; -1 while no countdown was started.
     */
    private int remainingSeconds = -1;

    private boolean timerRunning;

    private boolean paused;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            --remainingSeconds;
            showTime(remainingSeconds);
            if (remainingSeconds <= 0) {
                timerRunning = false;
                doneBox.setChecked(true);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public SFExerciseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoboGuice.getInjector(context).injectMembers(this);
    }

    public SFExerciseCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        RoboGuice.getInjector(context).injectMembers(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        repsView = (EditText) findViewById(R.id.edit_text_reps);
        loadView = (EditText) findViewById(R.id.edit_text_weight);
        doneBox = (CompoundButton) findViewById(R.id.checkbox);

        OnFocusChangeListener editFocus = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard covers the footer bar of the screen while a value is edited.
                Context ctx = getContext();
                if (ctx instanceof RecordingScreenSF) {
                    ((RecordingScreenSF) ctx).setFooterVisibility(hasFocus ? View.GONE : View.VISIBLE);
                }
                if (!hasFocus) {
                    storeEditedPrescription();
                }
            }
        };
        repsView.setOnFocusChangeListener(editFocus);
        loadView.setOnFocusChangeListener(editFocus);

        repsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimedSet() && !locked && !isMarkedDone()) {
                    toggleTimer();
                }
            }
        });

        doneBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (set == null || isChecked == SFTrainingComponentsAdapter.isDone(set)) {
                    return;
                }
                if (isChecked) {
                    setDone();
                } else {
                    setNotDone();
                }
            }
        });

        findViewById(R.id.ImageViewInfo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = getContext();
                if (ctx instanceof RecordingScreenSF && trainingComponent != null) {
                    try {
                        ((RecordingScreenSF) ctx).showBackOfCard(trainingComponent, circuitIdx, movementIdx, setIdx);
                    } catch (DataAccessException e) {
                        LOGGER.error("Error showing the back of the card.", e);
                    }
                }
            }
        });

        findViewById(R.id.ButtonPlay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = getContext();
                if (ctx instanceof RecordingScreenSF && set != null) {
                    ((RecordingScreenSF) ctx).handleVideoRequest(set.getMovementId());
                }
            }
        });
    }

    /**
     * Shows the given set. The indexes follow the iteration order of the component's circuits, the
     * circuit's movements and the movement's sets. A cardSize of 0 keeps the inflated size.
     */
    public void init(TrainingComponent tc, int circuitIdx, int movementIdx, int setIdx, int cardSize,
            UnitsOfMeasurement units) throws DataAccessException {
        this.trainingComponent = tc;
        this.circuitIdx = circuitIdx;
        this.movementIdx = movementIdx;
        this.setIdx = setIdx;
        this.units = units;
        this.cardColor = tc.getColorId();

        Circuit circuit = new ArrayList<Circuit>(tc.getCircuits()).get(circuitIdx);
        Movement movement = new ArrayList<Movement>(circuit.getMovements()).get(movementIdx);
        set = new ArrayList<MovementSet>(movement.getMovementSets()).get(setIdx);
        moveInfo = movementInfoService.findMovementInfoEntryById(movement.getMovementId());

        View header = findViewById(R.id.HeaderView);
        switch (TrainingComponentColor.fromId(cardColor)) {
        case GREEN:
            header.setBackgroundColor(getResources().getColor(R.color.component_bubble_green));
            break;
        case YELLOW:
            header.setBackgroundColor(getResources().getColor(R.color.component_bubble_yellow));
            break;
        case RED:
            header.setBackgroundColor(getResources().getColor(R.color.component_bubble_red));
            break;
        case BLUE:
            header.setBackgroundColor(getResources().getColor(R.color.component_bubble_blue));
            break;
        default:
            header.setBackgroundColor(getResources().getColor(R.color.workout_sf_training_component_default_color));
            break;
        }

        ((TextView) findViewById(android.R.id.text1)).setText(moveInfo != null ? moveInfo.getName() : null);
        TextView setText = (TextView) findViewById(android.R.id.text2);
        int numSets = circuit.getNumSets();
        if (numSets > 1) {
            String msg = UtilsString.paramText(getResources().getString(R.string.kSetXofNStr), "%1",
                    Integer.toString(setIdx + 1));
            setText.setText(UtilsString.paramText(msg, "%2", Integer.toString(numSets)));
            setText.setVisibility(View.VISIBLE);
        } else {
            setText.setVisibility(View.GONE);
        }

        UserProfile profile = userProfileService.getUserProfile();
        SfMediaUrlEntry image = mediaUrlEntryService.findSfMediaUrlEntryByMovementAndType(set.getMovementId(),
                AssetMediaType.IMAGE_TYPE.getId(), profile.getGender().getIntValue());
        AdidasImageHelper.loadImage((ImageView) findViewById(R.id.ImageViewMovement),
                image != null ? image.getURLStr() : null);

        showValues();

        if (cardSize != 0) {
            setCardSize(cardSize);
        }

        boolean done = SFTrainingComponentsAdapter.isDone(set);
        doneBox.setChecked(done);
        if (done) {
            showDoneLayer();
        }
    }

    private boolean isTimedSet() {
        return set.getPrescribedReps() <= 0;
    }

    private void showValues() {
        if (isTimedSet()) {
            repsView.setFocusable(false);
            repsView.setCursorVisible(false);
            showTime(remainingSeconds >= 0 ? remainingSeconds : set.getPrescribedTime());
        } else {
            repsView.setText(Integer.toString(set.getPrescribedReps()));
        }

        int load = set.getPrescribedLoad();
        if (load > 0) {
            boolean metric = units == UnitsOfMeasurement.METRIC;
            // Loads the user set are shown exactly; plan loads are rounded to the usual steps.
            boolean userSetWeight = (set.getPrescriptionChangedMask() & MovementSet.LOAD_CHANGED_MASK) != 0;
            float grams = userSetWeight ? load : UtilsMath.sf_GetRoundedWeight(load, metric);
            float weight = metric ? UtilsMath.sf_GramsToKg(grams) : UtilsMath.sf_GramsToLbs(grams);
            shownLoad = UtilsString.sf_WeightToString(userSetWeight ? UtilsMath.round(weight, 2) : weight);
            loadView.setText(shownLoad);
            loadView.setVisibility(View.VISIBLE);
        } else {
            loadView.setVisibility(View.INVISIBLE);
        }
    }

    private void showTime(int seconds) {
        repsView.setText(UtilsString.sf_durationToString(Math.max(0, seconds)));
    }

    /**
     * Takes edited reps and load over as the set's prescription and marks them changed by the user.
     * Text that is no number, or the load as it was shown, leaves the prescription as it was.
     */
    private void storeEditedPrescription() {
        if (set == null) {
            return;
        }
        int mask = set.getPrescriptionChangedMask();
        if (!isTimedSet()) {
            try {
                int reps = Integer.parseInt(repsView.getText().toString().trim());
                if (reps != set.getPrescribedReps()) {
                    set.setPrescribedReps(reps);
                    mask |= MovementSet.REPS_CHANGED_MASK;
                }
            } catch (NumberFormatException e) {
                LOGGER.debug("Reps entry is no number: {}", repsView.getText());
            }
        }
        if (set.getPrescribedLoad() > 0 && !loadView.getText().toString().equals(shownLoad)) {
            try {
                float weight = Float.parseFloat(loadView.getText().toString().trim().replace(',', '.'));
                int grams = Math.round(units == UnitsOfMeasurement.METRIC ? UtilsMath.sf_KgToGrams(weight)
                        : UtilsMath.sf_LbsToGrams(weight));
                if (grams != set.getPrescribedLoad()) {
                    set.setPrescribedLoad(grams);
                    mask |= MovementSet.LOAD_CHANGED_MASK;
                }
                shownLoad = loadView.getText().toString();
            } catch (NumberFormatException e) {
                LOGGER.debug("Load entry is no number: {}", loadView.getText());
            }
        }
        set.setPrescriptionChangedMask(mask);
    }

    private void setDone() {
        cancelTimer();
        storeEditedPrescription();
        if (isTimedSet()) {
            // A countdown that ran counts the time it ran; otherwise the prescribed time.
            int time = remainingSeconds >= 0 ? set.getPrescribedTime() - remainingSeconds : set.getPrescribedTime();
            set.setCompletedTime(time > 0 ? time : set.getPrescribedTime());
        } else {
            set.setCompletedReps(set.getPrescribedReps());
        }
        set.setCompletedLoad(Math.max(0, set.getPrescribedLoad()));
        set.setUpdatedDate(System.currentTimeMillis());
        showDoneLayer();
        notifyDoneChanged(true);
    }

    private void setNotDone() {
        set.setCompletedReps(0);
        set.setCompletedTime(0);
        set.setCompletedLoad(0);
        set.setUpdatedDate(System.currentTimeMillis());
        remainingSeconds = -1;
        View layer = getChildAt(getChildCount() - 1);
        if (R.id.doneLayer == layer.getId()) {
            layer.setVisibility(View.GONE);
        }
        onMarkedNotDone();
        notifyDoneChanged(false);
    }

    private void showDoneLayer() {
        markDone();
        getChildAt(getChildCount() - 1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked) {
                    doneBox.setChecked(false);
                }
            }
        });
    }

    private void notifyDoneChanged(boolean done) {
        Context ctx = getContext();
        if (ctx instanceof RecordingScreenSF) {
            ((RecordingScreenSF) ctx).modifyDone(done);
        }
    }

    @Override
    protected void onMarkedNotDone() {
        showValues();
    }

    private void toggleTimer() {
        if (timerRunning) {
            cancelTimer();
            return;
        }
        if (remainingSeconds < 0) {
            remainingSeconds = set.getPrescribedTime();
        }
        timerRunning = true;
        if (!paused) {
            handler.postDelayed(tick, 1000);
        }
    }

    /**
     * Stops a running countdown; the time left stays shown.
     */
    public void cancelTimer() {
        timerRunning = false;
        handler.removeCallbacks(tick);
    }

    /**
     * While the workout is paused the card takes no input and a running countdown holds.
     */
    public void pause(boolean isPaused) {
        paused = isPaused;
        lock(isPaused);
        repsView.setEnabled(!isPaused);
        loadView.setEnabled(!isPaused);
        doneBox.setEnabled(!isPaused);
        handler.removeCallbacks(tick);
        if (!isPaused && timerRunning) {
            handler.postDelayed(tick, 1000);
        }
    }

    /**
     * Brings the on-screen keyboard back for the value being edited (the hardware keyboard was
     * hidden or the window got focus again).
     */
    public void restoreOSK(Activity activity) {
        View focused = findFocus();
        if (focused instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the on-screen keyboard (a hardware keyboard was opened).
     */
    public void removeOSK(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    @Override
    public void setCardSize(int size) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Same rule as the other cards: new size over the current fixed width.
        float scaleFactor = (float) size / params.width;
        params.width = size;
        params.height = size;
        setLayoutParams(params);
        SFCircuitPreviewCard.scaleChildren(this, scaleFactor);
    }
}
