/*
 * Shows one movement set of a strength workout inside the in-workout pager and records what the
 * user completed. onViewCreated runs init, which finds the views, sizes the video area, creates
 * the main-thread handlers and then fills the screen from the SfWorkoutModel entry chosen by the
 * fragment's position argument. Edits to reps, weight and time collect in
 * sfMovementDataDataHolder; ticking the checkbox converts them, writes them to both the
 * WorkoutMovement and the MovementSet, saves, notifies the activity and then asks it to move to
 * the next page. Video playback and the countdown start and stop with page visibility and the
 * fragment lifecycle.
 */
package com.lorvidex.micoach.ui.inworkout.sf.fragments;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.AdidasImageHelper;
import com.lorvidex.micoach.ui.VideoHandlingHelper;
import com.lorvidex.micoach.ui.components.BaseCheckBox;
import com.lorvidex.micoach.ui.components.TouchTakeOverFrameLayout;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.inworkout.CountDownBeepPlayer;
import com.lorvidex.micoach.ui.inworkout.InWorkoutBaseActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutSfActivity;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.model.InworkoutSfDataContainer;
import com.lorvidex.micoach.ui.inworkout.model.SfFragmentDataHolder;
import com.lorvidex.micoach.ui.inworkout.model.SfWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.sf.SfMovementDataDataHolder;
import com.lorvidex.micoach.ui.inworkout.sf.components.SfCountDownTimerView;
import com.lorvidex.micoach.ui.inworkout.sf.components.SfMovementDataLayout;
import com.lorvidex.micoach.ui.inworkout.sf.components.SfMovementHintItem;
import com.lorvidex.micoach.ui.inworkout.sf.components.SfRelativeLayout;
import com.lorvidex.micoach.ui.inworkout.sf.components.SfWorkoutCheckBox;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pages of this type exist only for SfWorkoutModel data; with any other model the lookups below
 * return null and the screen stays unfilled.
 */
public class SfMovementFragment extends SfBaseFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(SfMovementFragment.class);

    @Inject
    private VideoHandlingHelper videoHandlingHelper;

    @Inject
    private DisplayMetricsService displayMetricsService;

    @Inject
    private CountDownBeepPlayer beepPlayer;

    private TextView tvTitle;

    private TextView tvCircuitNumber;

    private TextView tvSetNumber;

    private SfMovementHintItem coachingTip;

    private SfMovementHintItem feelItTip;

    private SfMovementHintItem descriptionTip;

    private SfWorkoutCheckBox workoutCompleteCheckBox;

    private SfMovementDataLayout sfMovementDataHolder;

    private SfCountDownTimerView sfCountDownTimerView;

    /**
     * Working copy of the values the user sees and edits, including the video Uri; it is filled by
     * setDataItems and only reaches the model when the set is checked.
     */
    private SfMovementDataDataHolder sfMovementDataDataHolder = new SfMovementDataDataHolder();

    private SfRelativeLayout touchObservableRelativeLayout;

    private TextureView videoTextureView;

    private ImageView ivVideoPreviewImage;

    private View setsHolder;

    private View circuitDisplayHolder;

    private View descriptionHolder;

    private FrameLayout videoHolder;

    private ImageView countDownTimerImage;

    /**
     * Width divided by height of the display, used in portrait to make the video area's height
     * proportional to the screen's width.
     */
    private float screenWToScreenHRatio;

    private int screenWidth;

    private int screenHeight;

    /**
     * Becomes true the first time playVideo runs, so onResume restarts playback only on pages that
     * have already played.
     */
    private boolean videoPlayed;

    private Handler videoDelayHandler;

    private Handler moveToNextPageHandler;

    /**
     * Starts false and is set once in onResume; after that every playVideo passes true to
     * startMediaPlayer.
     */
    private boolean pollPosition;

    /**
     * Colour painted over the three overlay frames while the set is marked complete.
     */
    private int overlayColor;

    /**
     * The field currently being edited, or null; the touch interceptor and the overlay use it to
     * end an edit.
     */
    private EditText editingText;

    /**
     * The three frames that together cover the page; they are dimmed and made untouchable while
     * the set is complete or a countdown is running.
     */
    private ArrayList<TouchTakeOverFrameLayout> overlays = new ArrayList<TouchTakeOverFrameLayout>();

    private static final int FADE_OUT_DURATION = 500;

    private static final int VIDEO_DELAY_MS = 1000;

    /**
     * Create fragment instance.
     * 
     * @param position
     *            is the fragment visual position
     * @param fragmentDataHolder
     *            is the fragment data holder.
     * @return movement fragment
     */
    public static SfMovementFragment createInstance(int position, SfFragmentDataHolder fragmentDataHolder) {
        // The position and data holder go into the arguments, which getArgumentByName reads back
        // later.
        SfMovementFragment fragment = new SfMovementFragment();
        fragment.setArguments(fragment.createArguments(position, fragmentDataHolder));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sf_movement_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        showValues();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only if this page had already played and is the visible page, so pages
        // off screen stay silent after a resume.
        if (videoPlayed && isFragmentVisible()) {
            pollPosition = true;
            playVideoDelayed(VIDEO_DELAY_MS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending delayed starts are removed first; without this a queued playVideo could restart
        // the player after it has been paused.
        cancelVideoPlayback();
        videoHandlingHelper.pauseMediaPlayer();
        if (ivVideoPreviewImage != null) {
            // on pause cancel all animations
            ivVideoPreviewImage.clearAnimation();
            // The fade-out animation keeps the preview at alpha 0 through setFillAfter; clearing
            // it and forcing full opacity puts the thumbnail back over the paused video.
            ivVideoPreviewImage.setAlpha(1f);
        }
    }

    private void init(View view) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Example: a 1080 by 1920 display gives 0.5625.
        screenWToScreenHRatio = (float) screenWidth / screenHeight;

        // The order matters: views must be found before the video area is resized, and the
        // handlers must exist before showValues, because playVideoDelayed does nothing while
        // videoDelayHandler is null.
        initOverlay(view);

        setWidgetConnections(view);
        reSizeVideoHolder(true);
        initializeVideo();
        showValues();
        setWidgetHandlers();
    }

    private void initOverlay(View v) {
        Resources resources = getResources();
        overlayColor = resources.getColor(R.color.sf_workout_complete_overlay_color);

        // The list is cleared so a recreated view does not keep frames from an earlier layout.
        overlays.clear();
        addFrameLayout(v, R.id.layout_1);
        addFrameLayout(v, R.id.layout_2);
        addFrameLayout(v, R.id.layout_3);
    }

    private void addFrameLayout(View v, int id) {
        TouchTakeOverFrameLayout touchTakeOverFrameLayout = (TouchTakeOverFrameLayout) v.findViewById(id);
        // Each frame starts out accepting touches; showWorkoutCompleteOverLay and the countdown
        // switch this later.
        touchTakeOverFrameLayout.setIsTouchDisabled(false);
        overlays.add(touchTakeOverFrameLayout);
    }

    private void enableDisableTouchEvents(boolean enabled) {
        // Applied to all three frames together, so the whole page is locked or unlocked at once.
        for (TouchTakeOverFrameLayout frameLayout : overlays) {
            frameLayout.setIsTouchDisabled(!enabled);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending video starts and page moves, so no queued runnable runs against a
        // destroyed fragment.
        destroyHandlers();
        if (videoHandlingHelper != null) {
            videoHandlingHelper.onDestroy();
        }
    }

    private void setWidgetConnections(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_movement_title);
        tvCircuitNumber = (TextView) view.findViewById(R.id.tv_circuit);
        tvSetNumber = (TextView) view.findViewById(R.id.tv_set_number);
        coachingTip = (SfMovementHintItem) view.findViewById(R.id.coaching_tip);
        feelItTip = (SfMovementHintItem) view.findViewById(R.id.feel_it_tip);
        descriptionTip = (SfMovementHintItem) view.findViewById(R.id.description_tip);
        workoutCompleteCheckBox = (SfWorkoutCheckBox) view.findViewById(R.id.sf_workout_checkbox);
        sfMovementDataHolder = (SfMovementDataLayout) view.findViewById(R.id.sf_movement_data_holder);
        touchObservableRelativeLayout = (SfRelativeLayout) view.findViewById(R.id.touch_observable_layout);
        videoTextureView = (TextureView) view.findViewById(R.id.sf_video_texture_view);
        ivVideoPreviewImage = (ImageView) view.findViewById(R.id.sf_video_preview);
        setsHolder = view.findViewById(R.id.sets_holder);
        circuitDisplayHolder = view.findViewById(R.id.circuit_display_holder);
        descriptionHolder = view.findViewById(R.id.description_holder);
        // The video area is the same view as the first overlay frame, layout_1, so it is dimmed
        // and locked along with the other two.
        videoHolder = (FrameLayout) view.findViewById(R.id.layout_1);
        sfCountDownTimerView = (SfCountDownTimerView) view.findViewById(R.id.sf_count_down_timer_view);
        countDownTimerImage = (ImageView) view.findViewById(R.id.sf_timer_icon);

    }

    private void setWidgetHandlers() {
        touchObservableRelativeLayout.setListener(touchEventListener);
        countDownTimerImage.setOnClickListener(countDownClickListener);
        sfCountDownTimerView.setListener(countDownListener);
        sfCountDownTimerView.setCountDownBeepPlayer(beepPlayer);
        workoutCompleteCheckBox.setOnCheckedChangeListener(new BaseCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(BaseCheckBox buttonView, boolean isChecked) {
                // Any page move still queued from an earlier tick is dropped, so quickly toggling
                // the box cannot advance the pager twice.
                destroyMoveToNextPageHandler();
                showWorkoutCompleteOverLay(isChecked);
                // The overlay is drawn before the values are saved, and showing it ends any open
                // edit first, so the edited field's value is committed before preserveWorkout
                // reads the holder.
                completeWorkout(isChecked);
                if (isChecked) {
                    // A fresh handler replaces the one destroyed above; posting, rather than
                    // calling, lets the save and listener updates finish before the page changes.
                    moveToNextPageHandler = new Handler(Looper.getMainLooper());
                    moveToNextPageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            InWorkoutBaseActivity inWorkoutActivity = getInWorkoutActivity();
                            if (inWorkoutActivity != null) {
                                inWorkoutActivity.moveToNextPage();
                            }
                        }
                    });
                }
            }
        });
        sfMovementDataHolder.setOnDataItemChangedListener(onDataItemChangedListener);
    }

    private WorkoutMovement getWorkoutMovement() {
        WorkoutMovement workoutMovement = null;
        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        if (inWorkoutModel instanceof SfWorkoutModel) {
            SfWorkoutModel sfWorkoutModel = (SfWorkoutModel) inWorkoutModel;
            // The same position argument selects the movement, the set, the circuit and the
            // training component in the model.
            int position = getArgumentByName("SfComponentFragment.position");
            workoutMovement = sfWorkoutModel.getWorkoutMovementAtPosition(position);
        }
        return workoutMovement;
    }

    private MovementSet getMovementSet() {
        MovementSet movementSet = null;
        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        if (inWorkoutModel instanceof SfWorkoutModel) {
            SfWorkoutModel sfWorkoutModel = (SfWorkoutModel) inWorkoutModel;
            int position = getArgumentByName("SfComponentFragment.position");
            movementSet = sfWorkoutModel.getMovementSetAtPosition(position);
        }
        return movementSet;
    }

    /**
     * Copies only the kinds of data the set prescribes, so a reps-only set never overwrites load
     * or time with leftovers in the holder.
     */
    private void preserveWorkout() {
        WorkoutMovement workoutMovement = getWorkoutMovement();
        MovementSet movementSet = getMovementSet();
        if ((workoutMovement != null) && (movementSet != null)) {
            if (sfMovementDataDataHolder.hasWeight) {
                // completed load is stored in grams
                int weight = 0;
                if (sfMovementDataDataHolder.hasImperialWeight) {
                    weight = Math.round(UtilsMath.sf_LbsToGrams(sfMovementDataDataHolder.weight));
                } else {
                    weight = Math.round(UtilsMath.sf_KgToGrams(sfMovementDataDataHolder.weight));
                }
                workoutMovement.setCompletedLoad(weight);
                movementSet.setCompletedLoad(weight);
                LOGGER.debug("load set load: {}, weight: {}", weight, sfMovementDataDataHolder.weight);
            }
            if (sfMovementDataDataHolder.hasRepetions) {
                workoutMovement.setCompletedReps(sfMovementDataDataHolder.repetitionCount);
                movementSet.setCompletedReps(sfMovementDataDataHolder.repetitionCount);
            }
            if (sfMovementDataDataHolder.hasTime) {
                workoutMovement.setCompletedTime(sfMovementDataDataHolder.durationInSeconds);
                movementSet.setCompletedTime(sfMovementDataDataHolder.durationInSeconds);
            }
            // Only the movement is handed to the model's save; the set receives the same values
            // directly before that call.
            saveWorkoutMovement(workoutMovement);
        }
    }

    /**
     * Checking saves the edited values; unchecking resets completed load, reps and time to 0 on
     * both the movement and the set, which makes setDataItems show the prescribed values again the
     * next time the page is filled.
     */
    private void completeWorkout(boolean isChecked) {
        if (isChecked) {
            preserveWorkout();
        } else {
            WorkoutMovement workoutMovement = getWorkoutMovement();
            MovementSet movementSet = getMovementSet();
            workoutMovement.setCompletedLoad(0);
            workoutMovement.setCompletedReps(0);
            workoutMovement.setCompletedTime(0);
            movementSet.setCompletedLoad(0);
            movementSet.setCompletedReps(0);
            movementSet.setCompletedTime(0);

            saveWorkoutMovement(workoutMovement);
        }
        if (sfMovementDataDataHolder.hasTime) {
            // timed set: show the countdown icon only while the set is not done
            UIHelper.setViewVisibility(countDownTimerImage, !isChecked);

        }
    }

    private void notifyListeners() {
        InWorkoutBaseActivity inWorkoutActivity = getInWorkoutActivity();
        if (inWorkoutActivity != null) {
            // Called after every save so the activity can refresh whatever depends on the
            // completion state.
            inWorkoutActivity.updateListeners(true);
        }
    }

    private void saveWorkoutMovement(WorkoutMovement workoutMovement) {
        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        if (inWorkoutModel instanceof SfWorkoutModel) {
            SfWorkoutModel sfWorkoutModel = (SfWorkoutModel) inWorkoutModel;
            // Saving is skipped for any model that is not an SfWorkoutModel, and then no listeners
            // are notified either.
            sfWorkoutModel.saveWorkoutMovement(workoutMovement);
            notifyListeners();
        }
    }

    /**
     * Restores a stored done state on the checkbox without going through the checkbox listener,
     * which saves and advances; the overlay is applied directly instead.
     */
    private void setWorkoutCompleted(boolean isChecked) {
        workoutCompleteCheckBox.setCheckedSilently(isChecked);
        showWorkoutCompleteOverLay(isChecked);
    }

    private void initializeVideo() {
        // Both handlers are bound to the main looper, so the queued video start and page move run
        // on the UI thread.
        videoDelayHandler = new Handler(Looper.getMainLooper());
        moveToNextPageHandler = new Handler(Looper.getMainLooper());
    }

    private void reSizeVideoHolder(boolean portrait) {
        if (portrait) {
            ViewGroup.LayoutParams params = videoHolder.getLayoutParams();
            // In portrait the height is ratio times width; for 1080 by 1920 that is 0.5625 times
            // 1080 = 607.5, truncated to 607 pixels.
            params.height = (int) (screenWToScreenHRatio * screenWidth);
            videoHolder.requestLayout();
        } else {
            // Outside portrait the holder is given new LinearLayout parameters that fill its
            // parent in both directions.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            videoHolder.setLayoutParams(params);
        }
    }

    private void showWorkoutCompleteOverLay(boolean show) {

        // An open edit is ended before touches are disabled; otherwise its field would stay in
        // edit mode under a locked overlay.
        if (show && (editingText != null)) {
            sfMovementDataHolder.onEndEditing(editingText);
        }
        // When hidden the foreground is the fully transparent colour 0x00, which leaves the frames
        // visible while touch is enabled again.
        int overlayColorInt = show ? overlayColor : 0x00;
        for (TouchTakeOverFrameLayout frameLayout : overlays) {
            frameLayout.setIsTouchDisabled(show);
            frameLayout.setForeground(new RoundRectangleDrawable(overlayColorInt, 0, 0f, 0f));
        }
    }

    private void showValues() {
        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        if (inWorkoutModel instanceof SfWorkoutModel) {
            SfWorkoutModel sfWorkoutModel = (SfWorkoutModel) inWorkoutModel;
            InworkoutSfDataContainer sfDataContainer = sfWorkoutModel.getSfDataContainer();
            int position = getArgumentByName("SfComponentFragment.position");
            TrainingComponent trainingComponent = sfWorkoutModel.getTrainingComponentAtPosition(position);
            // Stays 0 when the training component or its circuit list is missing, which hides the
            // circuit label.
            int circuitSize = 0;
            if ((trainingComponent != null) && (trainingComponent.getCircuits() != null)) {
                circuitSize = trainingComponent.getCircuits().size();
            }
            MovementSet movementSet = sfWorkoutModel.getMovementSetAtPosition(position);
            Circuit circuit = sfWorkoutModel.getCircuitAtPosition(position);
            int numSets = circuit != null ? circuit.getNumSets() : 0;
            if ((movementSet != null) && (sfDataContainer != null)) {
                // Whether the set is done comes from the data container, not from the completed
                // values on the set.
                boolean isSetDone = sfDataContainer.isDone(movementSet);
                LOGGER.debug("set values, isSetDone: {}", isSetDone);
                setWorkoutCompleted(isSetDone);
                WorkoutMovement workoutMovement = sfWorkoutModel.getWorkoutMovementAtPosition(position);
                if (workoutMovement != null) {
                    tvTitle.setText(workoutMovement.getName());
                    // show set number only if there are multiple sets
                    boolean multipleSets = numSets > 1;
                    if (multipleSets) {
                        int setIndex = getArgumentByName("SfComponentFragment.setIndex");
                        // Shown one-based: setIndex 1 of 3 sets reads "2/3".
                        tvSetNumber.setText(String.format(Locale.US, "%d/%d", setIndex + 1, numSets));
                    }
                    setsHolder.setVisibility(multipleSets ? View.VISIBLE : View.GONE);

                    if (circuit != null) {
                        String circuitsString = String.format(Locale.ENGLISH, getString(R.string.sf_circuit_num),
                                circuit.getCircuitOrderNumber());
                        tvCircuitNumber.setText(circuitsString);
                    }
                    // show circuit number only if there are multiple circuits
                    boolean multiCircuits = circuitSize > 1;
                    tvCircuitNumber.setVisibility(multiCircuits ? View.VISIBLE : View.GONE);
                    coachingTip.setTitle(getString(R.string.sf_coaching_tip));
                    coachingTip.setDescription(workoutMovement.getCoachingTips());
                    feelItTip.setTitle(getString(R.string.sf_feel_it_tip));
                    feelItTip.setDescription(workoutMovement.getFeelIt());
                    descriptionTip.setTitle(getString(R.string.sf_description_tip));
                    descriptionTip.setDescription(workoutMovement.getDescription());
                    // The done state is passed in so the timer icon is not shown for a set that is
                    // already complete.
                    setDataItems(movementSet, sfWorkoutModel.isMetricWeight(), sfDataContainer.isDone(movementSet));
                    AdidasImageHelper.loadImage(ivVideoPreviewImage, workoutMovement.getThumbnailUrlId(),
                            displayMetricsService.getScreenWidth(), displayMetricsService.getScreenWidth() / 3, true);
                    videoHandlingHelper.setOnVideoStartedListener(onVideoStartedListener);
                    // The player is configured and bound to the texture view here, but it is
                    // started only later through playVideoDelayed.
                    videoHandlingHelper.setLooping(true);
                    videoHandlingHelper.setPrepareAsync(true);
                    videoHandlingHelper.initTextureViewSf(videoTextureView);
                    String videoUrl = workoutMovement.getVideoUrlId();
                    // The video path is resolved through the app's assets; when no path is found,
                    // videoPath keeps its earlier value, which is null for a new page.
                    if ((videoUrl != null) && !TextUtils.isEmpty(videoUrl)) {
                        String pathToVideo = UIHelper.getFilePathOfAsset(videoUrl, getActivity());
                        if (pathToVideo != null) {
                            sfMovementDataDataHolder.videoPath = Uri.parse(pathToVideo);
                        }
                    }
                    if (isFragmentVisible()) { // play the video if we are the
                                               // visible fragment
                        playVideoDelayed(VIDEO_DELAY_MS);
                    }
                }
            }
        }
    }

    private void setDataItems(MovementSet movementSet, boolean isMetric, boolean isComplete) {
        // Each measure counts as part of the set only when its prescribed value is above 0; for
        // example, prescribed time 0 leaves hasTime false and hides the timer.
        int setTotalTime = movementSet.getPrescribedTime();
        int setTotalReps = movementSet.getPrescribedReps();
        int setTotalWeight = movementSet.getPrescribedLoad();
        int completedTime = movementSet.getCompletedTime();
        int completedReps = movementSet.getCompletedReps();
        int completedWeight = movementSet.getCompletedLoad();
        sfMovementDataDataHolder.hasRepetions = setTotalReps > 0;
        sfMovementDataDataHolder.hasTime = setTotalTime > 0;
        sfMovementDataDataHolder.hasWeight = setTotalWeight > 0;
        sfMovementDataDataHolder.hasImperialWeight = !isMetric;
        // A completed value above 0 wins over the prescribed one: prescribed 12 reps with 0
        // completed shows 12, while 10 completed shows 10.
        sfMovementDataDataHolder.durationInSeconds = completedTime > 0 ? completedTime : setTotalTime;
        sfMovementDataDataHolder.repetitionCount = completedReps > 0 ? completedReps : setTotalReps;
        float weight = completedWeight > 0 ? completedWeight : setTotalWeight;
        // The stored weight is in grams; it is first rounded for the chosen unit system and then
        // converted to kilograms or pounds for display.
        sfMovementDataDataHolder.weight = roundWeight(UtilsMath.sf_GetRoundedWeight(weight, isMetric), isMetric);
        LOGGER.debug("setDataItems weight {}, rounded: {}", weight, sfMovementDataDataHolder.weight);
        sfMovementDataHolder.setIsMetric(isMetric);
        sfMovementDataHolder.setData(sfMovementDataDataHolder);
        // Only shows the timer icon here, never hides it; hiding is left to completeWorkout and
        // the countdown handlers.
        if (!isComplete && sfMovementDataDataHolder.hasTime && (countDownTimerImage.getVisibility() != View.VISIBLE)) {
            countDownTimerImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Despite the name, the weight is converted from grams to kilograms or pounds, not rounded.
     */
    private float roundWeight(float weightInGrams, boolean isMetric) {
        return isMetric ? UtilsMath.sf_GramsToKg(weightInGrams) : UtilsMath.sf_GramsToLbs(weightInGrams);
    }

    private final VideoHandlingHelper.OnVideoStartedListener onVideoStartedListener = new VideoHandlingHelper.OnVideoStartedListener() {
        @Override
        public void onVideoStart() {
            // Fades the thumbnail from opaque to transparent over 500 ms once the video starts;
            // setFillAfter keeps it hidden afterwards.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F);
            alphaAnimation.setDuration(FADE_OUT_DURATION);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            ivVideoPreviewImage.startAnimation(alphaAnimation);
        }
    };

    /**
     * Each call queues another start, and only cancelVideoPlayback or destroyVideoHandler removes
     * them; a null handler after destroy makes this a no-op.
     */
    private void playVideoDelayed(int delayMS) {
        if (videoDelayHandler != null) {
            videoDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playVideo();
                }
            }, delayMS);
        }
    }

    private void cancelVideoPlayback() {
        if (videoDelayHandler != null) {
            // Removes every queued runnable while keeping the handler, so playback can be queued
            // again later.
            videoDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    private void playVideo() {
        // The texture view is made visible only here, so the video surface appears only when
        // playback really starts.
        videoPlayed = true;
        videoTextureView.setVisibility(View.VISIBLE);
        videoHandlingHelper.setVideoSourceData(sfMovementDataDataHolder.videoPath);
        if (videoHandlingHelper != null) {
            videoHandlingHelper.startMediaPlayer(pollPosition);
        }
    }

    private void pauseVideo() {
        if (videoHandlingHelper != null) {
            videoHandlingHelper.pauseMediaPlayer();
        }
    }

    private void destroyHandlers() {
        destroyVideoHandler();
        destroyMoveToNextPageHandler();
    }

    private void destroyVideoHandler() {
        if (videoDelayHandler != null) {
            videoDelayHandler.removeCallbacksAndMessages(null);
            // Nulling the handler makes later playVideoDelayed calls do nothing after destroy.
            videoDelayHandler = null;
        }
    }

    private void destroyMoveToNextPageHandler() {
        if (moveToNextPageHandler != null) {
            moveToNextPageHandler.removeCallbacksAndMessages(null);
            // Nulled here; the checkbox listener creates a new handler whenever it needs to move
            // on.
            moveToNextPageHandler = null;
        }
    }

    /**
     * Unlike the destroy variant this keeps the handler, so leaving the page only drops a pending
     * move.
     */
    private void cancelMoveToNextPage() {
        if (moveToNextPageHandler != null) {
            moveToNextPageHandler.removeCallbacksAndMessages(null);
        }
    }

    private void cancelCountDown() {
        // Acts only while a countdown runs and restores exactly what countDownClickListener
        // changed: timer icon, checkbox and touch on the frames.
        if ((sfCountDownTimerView != null) && sfCountDownTimerView.isCountDownRunning()) {
            UIHelper.setViewVisibility(sfCountDownTimerView, false);
            UIHelper.setViewVisibility(countDownTimerImage, true);
            sfCountDownTimerView.cancel();
            workoutCompleteCheckBox.setEnabled(true);
            enableDisableTouchEvents(true);
        }
    }

    private final SfRelativeLayout.OnInterceptTouchEventListener touchEventListener = new SfRelativeLayout.OnInterceptTouchEventListener() {
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // While a field is being edited, a touch whose first pointer lands outside that
            // field's parent ends the edit and is consumed by returning true; all other touches
            // pass through.
            boolean result = false;
            if (editingText != null) {

                if (!UIHelper.isTouchInsideView(sfMovementDataHolder.getParentFor(editingText),
                        (int) event.getX(0), (int) event.getY(0))) {
                    sfMovementDataHolder.onEndEditing(editingText);
                    result = true;
                }
            }
            return result;
        }
    };

    private final SfMovementDataLayout.OnDataItemChangedListener onDataItemChangedListener = new SfMovementDataLayout.OnDataItemChangedListener() {
        @Override
        public void onRepetitionCountChanged(int repetition) {
            LOGGER.debug("repetition {}", repetition);
            // Only the holder changes; nothing reaches the model until the set is checked.
            sfMovementDataDataHolder.repetitionCount = repetition;

        }

        @Override
        public void onWeightChanged(float weight) {
            // A weight change also clears the editing marker, so the touch interceptor stops
            // watching that field.
            editingText = null;
            sfMovementDataDataHolder.weight = weight;
            LOGGER.debug("onWeightChanged weight {}", weight);
        }

        @Override
        public void onDurationChanged(long duration) {
            LOGGER.debug("duration changed {}", duration);
            // The duration arrives as a long and is narrowed to an int number of seconds.
            sfMovementDataDataHolder.durationInSeconds = (int) duration;
        }

        @Override
        public void onStartEditing(EditText editingEditText) {
            LOGGER.debug("start editing");
            editingText = editingEditText;
        }

        @Override
        public void onStopEditing() {
            LOGGER.debug("stop editing");
            editingText = null;
        }
    };

    private final View.OnClickListener countDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps while a countdown runs, so the timer cannot be restarted midway.
            if (!sfCountDownTimerView.isCountDownRunning()) {
                // Counts down the holder's current duration, which includes any edit made before
                // the tap.
                sfCountDownTimerView.countDownSeconds(sfMovementDataDataHolder.durationInSeconds);
                UIHelper.setViewVisibility(sfCountDownTimerView, true);
                // During the countdown the checkbox and every overlay frame are locked, so the set
                // cannot be completed or edited until it ends or is cancelled.
                workoutCompleteCheckBox.setEnabled(false);
                UIHelper.setViewVisibility(v, false);
                enableDisableTouchEvents(false);
            }
        }
    };

    private final SfCountDownTimerView.CountDownListener countDownListener = new SfCountDownTimerView.CountDownListener() {
        @Override
        public void onCountDownFinished() {
            // Undoes the locks set when the countdown started; the icon reappears so the timer can
            // be run again.
            workoutCompleteCheckBox.setEnabled(true);
            UIHelper.setViewVisibility(countDownTimerImage, true);
            enableDisableTouchEvents(true);

        }
    };

    @Override
    public void updateData() {
        // nop
    }

    @Override
    protected void onVisible() {
        // Becoming the visible page queues playback after the one second delay and, in the
        // strength activity, enables orientation changes.
        playVideoDelayed(VIDEO_DELAY_MS);
        InWorkoutBaseActivity activity = getInWorkoutActivity();
        if (activity instanceof InWorkoutSfActivity) {
            ((InWorkoutSfActivity) getInWorkoutActivity()).enableOrientation();
        }
    }

    @Override
    protected void onInvisible() {
        // Leaving the page drops a queued page move, any queued start, the playing video and a
        // running countdown, so nothing keeps running on a page that is off screen.
        cancelMoveToNextPage();
        cancelVideoPlayback();
        pauseVideo();
        cancelCountDown();
    }

    @Override
    public void onWorkoutPaused() {
        if (sfCountDownTimerView != null) {
            // Pausing the workout only freezes the countdown; video playback is not affected.
            sfCountDownTimerView.pause();
        }
    }

    @Override
    public void onWorkoutResumed() {
        // Resumes only while the fragment is visible, so countdowns on pages off screen stay
        // frozen.
        if (isVisible() && sfCountDownTimerView != null) {
            sfCountDownTimerView.resume();
        }
    }

    /**
     * Enters or leaves full screen video mode.
     * 
     * @param fullscreen
     *            is fullscreen or not.
     */
    public void enterExitFullScreen(boolean fullscreen) {
        // Full screen hides everything except the video area, then resizes it to fill its parent.
        int viewsVisibility = fullscreen ? View.GONE : View.VISIBLE;
        tvTitle.setVisibility(viewsVisibility);
        workoutCompleteCheckBox.setVisibility(viewsVisibility);
        sfMovementDataHolder.setVisibility(viewsVisibility);
        circuitDisplayHolder.setVisibility(viewsVisibility);
        descriptionHolder.setVisibility(viewsVisibility);
        if (fullscreen) {
            // In full screen the overlay is removed so the video area is not dimmed or locked;
            // leaving full screen restores it from the checkbox state.
            showWorkoutCompleteOverLay(false);
        } else {
            showWorkoutCompleteOverLay(workoutCompleteCheckBox.isChecked());
        }
        reSizeVideoHolder(!fullscreen);
    }

}
