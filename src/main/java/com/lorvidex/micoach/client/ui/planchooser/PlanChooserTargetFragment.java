/*
 * Lets the user pick a target finish time, or the matching average pace, for one plan objective,
 * and shows a run score beside them. onCreate builds two sorted sets of labels from the target
 * times of the objective's cardio plans. onViewCreated loads each set into a spinner and keeps
 * both spinners on one shared index. setRunScore shows either the plan's target run score or one
 * from the first completed workout with a valid run score; in the second case it preselects the
 * target time nearest the predicted race time. The Next button passes the plans for the chosen
 * time to the host activity.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.service.workout.runscore.RaceTimePrediction;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.planchooser.PlanOfferingService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.components.views.AdidasSpinner;
import com.lorvidex.micoach.ui.components.views.AdidasSpinnerAdapter;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import roboguice.inject.InjectView;

public class PlanChooserTargetFragment extends MiCoachBaseFragment {
    
    /**
     * Rebuilt in onCreate from the id and type stored in the arguments, so it survives fragment
     * recreation.
     */
    private PlanObjective planObjective;
    
    @InjectView(R.id.planChooser_finishTime)
    private AdidasSpinner targetTimeSpinner;
    
    @InjectView(R.id.planChooser_avgPace)
    private AdidasSpinner avgPaceSpinner;
    
    @InjectView(R.id.planChooser_runScore)
    private TextView runScoreTxt;
    @InjectView(R.id.planchooser_runScoreTitleTxt)
    private TextView runScoreTitleTxt;
    
    @Inject
    private PlanOfferingService planOfferingService;
    
    @Inject
    private RunScoreService runScoreService;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private CompletedWorkoutService completedWorkoutService;
    
    private View rootView;
    /**
     * One index drives both spinners. Both sets order and dedupe by target time alone, so entry i
     * in each describes the same plan time.
     */
    private int selectedPosition = 0;
    private TreeSet<TargetTimeSpinnerItem> times;
    private TreeSet<TargetTimeSpinnerItem> avgPace;
    private List<CompletedWorkout> completedWorkouts;
    private RunScoreCalculation runScoreCalculation;
    /**
     * Once set, setRunScore does nothing more: no history lookup, no prediction and no run score
     * text updates for later spinner changes.
     */
    private boolean runScoreFoundInHistory;
    private static final String RUNSCORE_FOUND_IN_HISTORY = "RunScoreFound";
    
    /**
     * The type is stored by enum name, and onCreate parses it back with PlanObjectiveType.valueOf.
     */
    public static Fragment newInstance(PlanObjective objective) {
        PlanChooserTargetFragment fragment = new PlanChooserTargetFragment();
        
        Bundle args = new Bundle();
        args.putString("objective.id", objective.getId());
        args.putString("objective.type", objective.getType().name());
        
        fragment.setArguments(args);
        
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        String objective = args.getString("objective.id");
        PlanObjectiveType type = PlanObjectiveType.valueOf(args.getString("objective.type"));
        
        planObjective = planOfferingService.getObjective(type, objective);
        List<MetaPlan> plans = new ArrayList<MetaPlan>(planOfferingService.getAvailablePlans(planObjective, PlanType.CARDIO));
        
        UnitsOfMeasurement measureUnit = localSettingsService.getDistanceUnitPreference();
        // Divides the target distance by 1609.34 for miles or by 1000 for kilometres, so it treats
        // the distance as metres; 10000 becomes about 6.21 mi or 10 km.
        float targetDistance = planObjective.getTargetDistance() / ((measureUnit == UnitsOfMeasurement.IMPERIAL) ? 1609.34f : 1000f);
        String unitString;
        if (measureUnit == UnitsOfMeasurement.METRIC) {
            unitString = getString(R.string.planchooser_unit_km);
        } else {
            unitString = getString(R.string.planchooser_unit_mi);
        }
        times = new TreeSet<TargetTimeSpinnerItem>();
        avgPace = new TreeSet<TargetTimeSpinnerItem>();
        // The TreeSets drop plans whose target time duplicates one already added, so the spinners
        // can hold fewer rows than there are plans.
        for (MetaPlan plan : plans) {
            times.add(new TargetTimeSpinnerItem(calculateTimes(plan.getTargetTime()), plan.getTargetTime()));
            avgPace.add(new TargetTimeSpinnerItem(calculateAvgPace(plan.getTargetTime(), targetDistance, unitString), plan.getTargetTime()));
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_planchooser_runscore, container, false);
        // Reset on every view creation; onViewCreated may then overwrite it from saved state.
        runScoreFoundInHistory = false;
        
        // set text
        ((TextView) rootView.findViewById(R.id.planChooser_whatsYourTargetTxt)).setText(String.format(
                getString(R.string.planchooser_whats_your_target_time_or_pace),
                UIHelper.getStringResourceByName(planObjective.getId(), container.getContext())));
        ((TextView) rootView.findViewById(R.id.planChooser_setYourTargetTxt)).setText(getString(R.string.planchooser_set_your_finish_time));
        
        // set button listener
        rootView.findViewById(R.id.planChooser_targetNextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextButtonClicked();
            };
        });
        
        // The divider needs measured spinner positions, so it is placed in a pre-draw callback
        // rather than here.
        setLockDividerLine();
        
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The adapter lists come from the TreeSets' sorted iteration, which is the same order
        // getTargetTime indexes through times.toArray().
        targetTimeSpinner.initialize(
                getString(R.string.planchooser_finish_time),
                new AdidasSpinnerAdapter<SpinnerItem>(new ArrayList<SpinnerItem>(times), selectedPosition),
                new AdidasSpinner.OnItemSelectedListener<SpinnerItem>() {
                    
                    @Override
                    public void onItemSelected(SpinnerItem selectedItem, final int index) {
                        onTargetTimeUpdated(index);
                    }
                    
                });
        
        avgPaceSpinner.initialize(
                getString(R.string.planchooser_finish_time),
                new AdidasSpinnerAdapter<SpinnerItem>(new ArrayList<SpinnerItem>(avgPace), selectedPosition),
                new AdidasSpinner.OnItemSelectedListener<SpinnerItem>() {
                    
                    @Override
                    public void onItemSelected(SpinnerItem selectedItem, final int index) {
                        onAvgPaceUpdated(index);
                    }
                    
                });
        
        // Restores the flag before setRunScore reads it.
        if (savedInstanceState != null) {
            runScoreFoundInHistory = savedInstanceState.getBoolean(RUNSCORE_FOUND_IN_HISTORY, false);
        }
        
        // May move both spinners to the time nearest a predicted race time.
        setRunScore();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Always writes false, so a restored fragment repeats the history lookup in setRunScore.
        outState.putBoolean(RUNSCORE_FOUND_IN_HISTORY, false);
    }
    
    /**
     * Splits whole seconds into hours, minutes and seconds; 5025 gives 1 h, 23 min, 45 s.
     */
    private String calculateTimes(int targetTime) {
        int seconds = targetTime;
        int hours = seconds / (60 * 60);
        seconds = seconds - hours * (60 * 60);
        int minutes = seconds / 60;
        seconds = seconds - minutes * 60;
        
        return UIHelper.getTimeFormat(hours, minutes, seconds);
    }
    
    /**
     * Pace is seconds per distance unit, rounded to whole seconds. For example, 3000 s over 10 km
     * is 300 s/km, which gives "05:00". unitString is used as a format pattern with that text as
     * its only argument.
     */
    private String calculateAvgPace(int targetTime, float targetDistance, String unitString) {
        float calculatedPace = targetTime / targetDistance;
        int intPace = (int) UtilsMath.round(calculatedPace, 0);
        int min = intPace / 60;
        int sec = intPace % 60;
        
        String time = String.format(Locale.getDefault(), "%02d:%02d", min, sec);
        
        return String.format(unitString, time);
    }
    
    private void setLockDividerLine() {
        
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this layout step run only once.
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int h = targetTimeSpinner.getMeasuredHeight();
                // The line spans from the top of the time spinner to the top of the pace spinner.
                int lineH = (int) (avgPaceSpinner.getY() - targetTimeSpinner.getY());
                
                final View lockLine = rootView.findViewById(R.id.lock_divider_line);
                int margin = getResources().getDimensionPixelOffset(R.dimen.planchooser_top_medium_margin);
                
                // x equals the time spinner's width plus the two margins, so the line sits just
                // right of the spinner.
                int width = targetTimeSpinner.getMeasuredWidth()
                        + getResources().getDimensionPixelOffset(R.dimen.planchooser_medium_margin)
                        + getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
                lockLine.setX(width);
                lockLine.setY(targetTimeSpinner.getY() + h / 2 + margin);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lockLine.getLayoutParams();
                params.height = lineH;
                lockLine.setLayoutParams(params);
                
                // Returning false cancels this draw pass, so the frame is redrawn with the
                // repositioned line.
                return false;
            }
        });
        
    }
    
    /**
     * Mirrors the selection onto the pace spinner, which works because both lists share the same
     * order.
     */
    private void onTargetTimeUpdated(int index) {
        selectedPosition = index;
        avgPaceSpinner.setSelectedPosition(selectedPosition);
        setRunScore();
    }
    
    private void onAvgPaceUpdated(int index) {
        selectedPosition = index;
        targetTimeSpinner.setSelectedPosition(selectedPosition);
        setRunScore();
    }
    
    private void setRunScore() {
        
        if (!runScoreFoundInHistory) {
            
            try {
                // If loading fails, completedWorkouts keeps its earlier value, possibly null,
                // which the check below handles.
                completedWorkouts = completedWorkoutService.listEntities();
            } catch (DataAccessException e) {
                ReportUtil.logHandledException(e);
            }
            // The default score, which holds unless a workout in history has a valid run score.
            int runScore = planOfferingService.getTargetRunScore(planObjective, getTargetTime());
            String runScoreText = getString(R.string.planchooser_run_score_target);
            
            // looking for the first workout having a valid runscore to estimate time / average pace
            if (completedWorkouts != null && !completedWorkouts.isEmpty()) {
                // Only the first workout, in list order, with a valid run score is used.
                for (CompletedWorkout completedWorkout : completedWorkouts) {
                    if (completedWorkout.isRunScoreValid()) {
                        runScoreCalculation = runScoreService.calculate(completedWorkout, true);
                        runScore = runScoreCalculation.getRunScore();
                        runScoreText = getString(R.string.planchooser_run_score);
                        runScoreFoundInHistory = true;
                        break;
                    }
                }
            }
            
            // estimate time / averagepace
            if (runScoreFoundInHistory && runScoreCalculation != null) {
                
                RaceTimePrediction raceTimePrediction = runScoreCalculation.getRaceTimePrediction();
                if (raceTimePrediction != null) {
                    setTimeAndPaceDependsOnRunscore(raceTimePrediction);
                } else {
                    // no data to estimate time & pace
                    runScoreText = getString(R.string.planchooser_run_score_target);
                    runScore = planOfferingService.getTargetRunScore(planObjective, getTargetTime());
                }
                
            }
            
            runScoreTitleTxt.setText(runScoreText);
            runScoreTxt.setText(Integer.toString(runScore));
            
        }
    }
    
    private void setTimeAndPaceDependsOnRunscore(RaceTimePrediction raceTimePrediction) {
        int timeInSeconds;
        // Matches exact distances in metres. Any other distance, not just 5000, uses the 5K
        // prediction.
        switch (planObjective.getTargetDistance()) {
            case 10000:
                timeInSeconds = raceTimePrediction.for10K();
                break;
            
            case 21097:
                timeInSeconds = raceTimePrediction.forHalfMarathon();
                break;
            
            case 42195:
                timeInSeconds = raceTimePrediction.forMarathon();
                break;
            
            case 5000:
            default:
                timeInSeconds = raceTimePrediction.for5K();
        }
        // Snaps the predicted time to the nearest offered plan time and moves both spinners there.
        selectedPosition = getSelectedPosition(timeInSeconds);
        
        targetTimeSpinner.setSelectedPosition(selectedPosition);
        avgPaceSpinner.setSelectedPosition(selectedPosition);
    }
    
    protected void onNextButtonClicked() {
        List<MetaPlan> plans = planOfferingService.getPlanForOffer(planObjective, getTargetTime());
        // With no matching plans, the click does nothing.
        if (!plans.isEmpty()) {
            ((PlanChooserControl) getActivity()).onPlansSelected(planObjective, plans);
        }
    }
    
    private int getTargetTime() {
        // Maps the spinner's selected index back to a target time through the sorted set's
        // iteration order.
        return ((TargetTimeSpinnerItem) times.toArray()[targetTimeSpinner.getAdapter().getSelectedIndex()]).getTargetTime();
    }
    
    /**
     * Returns the index of the closest time. For example, with times {1500, 1800, 2100} and a
     * prediction of 1750, the closest is 1800 and the index is 1. If no item matches, the loop
     * leaves index at the size, and it is stepped back to the last position.
     */
    private int getSelectedPosition(int targetTime) {
        int[] timeArray = new int[times.size()];
        int index = 0;
        for (TargetTimeSpinnerItem item : times) {
            timeArray[index] = item.getTargetTime();
            index++;
        }
        
        int closest = getClosestTime(timeArray, targetTime);
        index = 0;
        
        TargetTimeSpinnerItem[] timesItems = times.toArray(new TargetTimeSpinnerItem[timeArray.length]);
        
        for (TargetTimeSpinnerItem item : timesItems) {
            if (item.getTargetTime() == closest) {
                return index;
            }
            index++;
        }
        if (index >= timeArray.length) {
            index--;
        }
        return index;
    }
    
    /**
     * A strict "<" keeps the earlier value on ties; with sorted input, 1650 between 1500 and 1800
     * picks 1500. An empty array returns -1.
     */
    private int getClosestTime(int[] times, int desiredTime) {
        int closest = -1;
        int delta = Integer.MAX_VALUE;
        for (int time : times) {
            if (time == desiredTime) {
                closest = time;
                break;
            } else {
                int tempDelta = Math.abs(desiredTime - time);
                if (tempDelta < delta) {
                    closest = time;
                    delta = tempDelta;
                }
            }
        }
        return closest;
    }
    
    /**
     * Carries the display text plus the target time in seconds, which serves as the sort and
     * dedupe key.
     */
    private class TargetTimeSpinnerItem extends SpinnerItem implements Comparable<TargetTimeSpinnerItem> {
        private int targetTime;
        
        public TargetTimeSpinnerItem(String spinnerItem, int targetTime) {
            super(spinnerItem);
            this.targetTime = targetTime;
        }
        
        public int getTargetTime() {
            return targetTime;
        }

        // The sorted sets order the times and paces alike, by target time.
        @Override
        public int compareTo(TargetTimeSpinnerItem other) {
            return Integer.compare(targetTime, other.targetTime);
        }
    }
    
}
