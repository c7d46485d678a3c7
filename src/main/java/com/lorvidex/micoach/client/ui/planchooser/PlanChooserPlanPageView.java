/*
 * Shows one plan as a card with a title, a level or phase line, a description and three counters
 * for total workouts, workouts per week and weeks, spaced by weighted spacers. setMetaPlan pulls
 * these values from the plan's download entry, choosing different fields for cardio plans, and
 * passes them to initialize, which inflates the layout and fills it. The info icon opens the
 * details screen for whichever plan was set last.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.planchooser.MetaPlan;

import java.util.Locale;

public class PlanChooserPlanPageView extends FrameLayout {
    /**
     * Selects which counter initScheduleItemView fills and how that item is padded.
     */
    private static final int VIEW_WORKOUTS = 0;
    private static final int VIEW_PER_WEEK = 1;
    private static final int VIEW_WEEKS = 2;
    private MetaPlan metaPlan;

    public PlanChooserPlanPageView(Context context) {
        super(context);
    }

    public PlanChooserPlanPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanChooserPlanPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The plan is stored first so the info click can use it, but the view is built only when the
     * download entry exists; without one the card stays empty. Cardio plans show name, fitness
     * level and current-state text with empty phase text. Other plans show family title, display
     * order as the phase number, plan title and description.
     */
    public void setMetaPlan(MetaPlan plan) {
        metaPlan = plan;
        DownloadContentTrainingsResultEntry resEntry = plan.getResultEntry();
        if (resEntry != null) {
            boolean isCardio = plan.getType() == PlanType.CARDIO;
            initialize(isCardio ? resEntry.getPlanName() : resEntry.getPlanFamilyTitle(),
                    isCardio ? resEntry.getFitnessLevel() : resEntry.getPlanDisplayOrder(),
                    isCardio ? "" : resEntry.getPlanTitle(),
                    isCardio ? resEntry.getWhoIAmNow() : resEntry.getPlanDescription(),
                    resEntry.getNumOfWorkouts(),
                    resEntry.getNumWorkoutsPerWeek(),
                    resEntry.getNumOfWeeks(),
                    isCardio);
        }
    }

    public void initialize(
            String titleTxt,
            int levelPhase,
            String phaseText,
            String detailsLevelTxt,
            int workouts,
            int perWeek,
            int weeks,
            boolean isCardio) {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates straight into this view, so the findViewById calls below search the new
        // content.
        inflater.inflate(R.layout.planchooser_planning_pageview, this, true);

        setTextView(R.id.planChooser_planTitleTxt, titleTxt);
        // The level or phase string resource is used as a format pattern with the number as its
        // argument.
        String levelPhaseFormated =
                String.format(isCardio ? getString(R.string.planchooser_level)
                        : getString(R.string.planchooser_phase), levelPhase);

        // Non-cardio plans append the phase text in upper case using the default locale, so a
        // formatted "Phase 2" with phase text "base" becomes "Phase 2 - BASE".
        if (!isCardio) {
            levelPhaseFormated =
                    String.format("%1$s - %2$s", levelPhaseFormated, phaseText.toUpperCase(Locale
                            .getDefault()));
        }
        setTextView(R.id.planChooser_planLevelTxt, levelPhaseFormated);
        setTextView(R.id.planChooser_planDetailsTxt, detailsLevelTxt);
        LinearLayout scheduleDetailsLay =
                (LinearLayout) findViewById(R.id.planChooser_scheduleDetailsLayout);

        // Inflated with no parent, so addView gives each item the LinearLayout's default layout
        // parameters.
        View timelineItem =
                LayoutInflater.from(getContext()).inflate(R.layout.planchooser_shedule_item, null,
                        false);

        initScheduleItemView(timelineItem, VIEW_WORKOUTS, workouts, perWeek, weeks);
        scheduleDetailsLay.addView(timelineItem);
        // A spacer follows each of the three items, so the leftover width splits into three equal
        // gaps, one after each item including the last.
        addDummyView(scheduleDetailsLay);

        timelineItem =
                LayoutInflater.from(getContext()).inflate(R.layout.planchooser_shedule_item, null,
                        false);
        initScheduleItemView(timelineItem, VIEW_PER_WEEK, workouts, perWeek, weeks);
        scheduleDetailsLay.addView(timelineItem);
        addDummyView(scheduleDetailsLay);

        timelineItem =
                LayoutInflater.from(getContext()).inflate(R.layout.planchooser_shedule_item, null,
                        false);
        initScheduleItemView(timelineItem, VIEW_WEEKS, workouts, perWeek, weeks);
        scheduleDetailsLay.addView(timelineItem);
        addDummyView(scheduleDetailsLay);

        ImageView planInfo = (ImageView) findViewById(R.id.planChooser_planInfoIcon);
        planInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i =
                        PlanChooserDetailsScreen.createIntent(getContext(),
                                PlanChooserPlanPageView.this.metaPlan);
                // NEW_TASK is set because the view's context may not be an activity; metaPlan is
                // read at click time, so a later setMetaPlan changes which plan opens.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(i);
            }
        });
    }

    /**
     * The spacer is added before its parameters are read, because a new View has none until
     * addView gives it the LinearLayout's defaults. Height 1, width 0 and weight 1 then make it
     * share the leftover width equally with the other spacers.
     */
    private void addDummyView(LinearLayout scheduleDetailsLay) {
        View view = new View(getContext());
        scheduleDetailsLay.addView(view);
        LinearLayout.LayoutParams lparams = ((LinearLayout.LayoutParams) view.getLayoutParams());
        lparams.height = 1;
        lparams.width = 0;
        lparams.weight = 1;
    }

    private void initScheduleItemView(
            View timelineItem,
            int viewType,
            int workouts,
            int perWeek,
            int weeks) {

        // The workouts item loses its left padding, the first two items get the small right
        // padding, and the weeks item keeps the layout's padding.
        if (viewType == VIEW_WORKOUTS) {
            setScheduleItemText(timelineItem, getString(R.string.planchooser_workouts), workouts);
            timelineItem
                    .setPadding(
                            0,
                            timelineItem.getPaddingTop(),
                            getResources().getDimensionPixelSize(
                                    R.dimen.planchooser_small_padding),
                            timelineItem.getPaddingBottom());
        }
        else if (viewType == VIEW_PER_WEEK) {
            setScheduleItemText(timelineItem, getString(R.string.planchooser_per_week), perWeek);
            timelineItem
                    .setPadding(
                            timelineItem.getPaddingLeft(),
                            timelineItem.getPaddingTop(),
                            getResources().getDimensionPixelSize(
                                    R.dimen.planchooser_small_padding),
                            timelineItem.getPaddingBottom());
        }
        else if (viewType == VIEW_WEEKS) {
            setScheduleItemText(timelineItem, getString(R.string.planchooser_weeks), weeks);
        }
        // Clears any click listener the inflated item carries.
        timelineItem.setOnClickListener(null);

    }

    /**
     * Writes the label and the count; %d formats the count with the default locale.
     */
    private void setScheduleItemText(View view, String itemTxt, int value) {
        TextView tat = (TextView) view.findViewById(R.id.planChooser_planTxt);
        tat.setText(itemTxt);
        TextView numberWorkouts = (TextView) view.findViewById(R.id.planChooser_planValueTxt);
        numberWorkouts.setText(String.format("%d", value));
    }

    private void setTextView(int viewId, String text) {
        TextView txtView = (TextView) findViewById(viewId);
        txtView.setText(text);
    }

    /**
     * Resolves any string resource id through this view's resources.
     */
    private String getString(int planchooserWorkouts) {
        return getResources().getString(planchooserWorkouts);
    }
}
