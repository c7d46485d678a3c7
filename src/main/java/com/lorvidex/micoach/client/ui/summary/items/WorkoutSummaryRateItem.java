/*
 * Shows and edits a 1-to-5 rating of a completed workout as five tappable icons, plus a summary
 * icon and label. The draft rating lives in the shared data wrapper, where -1 means no draft and 0
 * means deselected. Taps set the draft, and tapping the icon that is already selected sets it to
 * 0. onEditModeChanged writes the draft into the workout on SAVE, resets it to -1 on SAVE or
 * RESTORE, and redraws. The item also listens to an observable activity type id, which switches
 * the title between the running text and the general workout text.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.ObservableMutableObject;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.summary.BaseWorkoutSummaryRecyclerItem;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryItemAction;
import com.lorvidex.micoach.ui.ColorFilteredImageView;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class WorkoutSummaryRateItem extends BaseWorkoutSummaryRecyclerItem<WorkoutSummaryRateItem.RateViewHolder> implements
        ObservableMutableObject.ValueChangedListener<Integer>
{
    /**
     * Child indices of the view switcher: 0 for the normal view, 1 for the edit view.
     */
    private static final int SWITCHER_NORMAL_POSITION = 0;
    private static final int SWITCHER_EDIT_POSITION = 1;

    // region Constructor

    public WorkoutSummaryRateItem(CompletedWorkout workout, WorkoutSummaryDataWrapper dataWrapper,
            ObservableMutableObject<Integer> activityTypeIdChanged)
    {
        super(workout, dataWrapper);
        // Registers this item on the observable, so later activity type changes reach
        // onMutableValueChanged and update the title.
        activityTypeIdChanged.addOnValueChangedListener(this);
    }
    
    // endregion

    // region Click listeners methods

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        // One listener serves all five icons and tells them apart by view id.
        @Override
        public void onClick(View v)
        {
            // Hides the soft keyboard and moves focus onto the switcher before the tapped rating
            // is applied.
            UIHelper.hideKeyboard(v);

            holder.switcher.requestFocus();

            // Kept so the toggle check below can tell whether the tapped icon was already
            // selected.
            int previousRating = dataWrapper.getRating();

            switch (v.getId())
            {
                // Each icon maps to its rating value, 1 for very bad up to 5 for awesome.
                case R.id.workout_summary_rate_very_bad:
                    dataWrapper.setRating(1);
                    break;
                case R.id.workout_summary_rate_bad:
                    dataWrapper.setRating(2);
                    break;
                case R.id.workout_summary_rate_good:
                    dataWrapper.setRating(3);
                    break;
                case R.id.workout_summary_rate_very_good:
                    dataWrapper.setRating(4);
                    break;
                case R.id.workout_summary_rate_awesome:
                    dataWrapper.setRating(5);
                    break;
                default:
                    break;
            }

            // Tapping the selected icon again clears the rating. For example, with a draft of 3,
            // tapping "good" sets 3 again, which matches, so the draft becomes 0 and no icon is
            // highlighted. Tapping "bad" instead sets 2, which differs, so 2 is shown.
            if (previousRating == dataWrapper.getRating())
            {
                dataWrapper.setRating(0);
                updateRating(0);
            }
            else
            {
                updateRating(dataWrapper.getRating());
            }
        }
    };

    // endregion

    // region Supertype method implementations

    @SuppressLint("SwitchIntDef")
    @Override
    protected boolean onEditModeChanged(boolean editModeEnabled, @WorkoutSummaryItemAction int action)
    {
        // True only when SAVE wrote a new rating into the workout.
        boolean changesMade = false;

        switch (action)
        {
            case WorkoutSummaryItemAction.SAVE:
                // -1 means there is no draft. A deselected rating of 0 is not -1, so 0 is saved as
                // the user rating. SAVE then falls through to RESTORE, which resets the
                // draft.
                if (dataWrapper.getRating() != -1 && dataWrapper.getRating() != workout.getUserRating())
                {
                    changesMade = true;
                    workout.setUserRating(dataWrapper.getRating());
                }
            case WorkoutSummaryItemAction.RESTORE:
                dataWrapper.setRating(-1);
                break;
            default:
                break;
        }

        // With no bound holder only the draft changes, and the views are drawn on the next bind.
        if (holder != null)
        {
            refreshData();
        }

        return changesMade;
    }

    /**
     * Each bind attaches the shared click listener to all five icons of the holder, then draws the
     * current state.
     */
    @Override
    protected void onBindViewHolderEx(RateViewHolder viewHolder, int position)
    {
        // Set click listeners.
        for (ColorFilteredImageView item : holder.ratings)
        {
            item.setOnClickListener(onClickListener);
        }

        refreshData();
    }

    @Override
    public void onWorkoutDetailsLoaded(CompletedWorkoutDetailsData outputData, CompletedWorkout workout,
            boolean isNetworkOnAndAuthorized, boolean isDataLoadedFromServer, boolean milestoneAchieved)
    {
        super.onWorkoutDetailsLoaded(outputData, workout, isNetworkOnAndAuthorized, isDataLoadedFromServer,
                milestoneAchieved);

        // Redraws after details load only when the network is off or not authorized, and only
        // while a holder is bound.
        if (!isNetworkOnAndAuthorized && holder != null)
        {
            refreshData();
        }
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {   
        // Builds this item's holder by inflating the rating layout into the given parent.
        return new RecyclerViewItemHolderCreator<RateViewHolder>()
        {
            @Override
            public RateViewHolder create(ViewGroup viewGroup)
            {
                return new RateViewHolder(UIUtils.inflateView(viewGroup, R.layout.workout_summary_rate_item));
            }
        };
    }

    // endregion

    // region Private methods

    private void refreshData()
    {
        // Any draft other than -1 is shown, so a draft of 0 (deselected) shows no rating, as a
        // click does. A draft of -1 (none) shows the saved rating.
        updateRating(dataWrapper.getRating() != -1 ? dataWrapper.getRating() : workout.getUserRating());
        // The title follows the activity type stored in the workout. Later changes arrive through
        // onMutableValueChanged.
        setRateText(workout.getActivityTypeId());

        holder.switcher.setDisplayedChild(editModeEnabled ? SWITCHER_EDIT_POSITION : SWITCHER_NORMAL_POSITION);
    }

    /**
     * Maps the rating to a color, a label and a summary icon, and highlights one of the five
     * icons. Any value outside 1 to 5, such as 0 or -1, uses the unselected color, the "none"
     * label and the neutral icon, and highlights no icon.
     */
    private void updateRating(int rating)
    {
        ColorFilteredImageView selectedImageItem = null;
        int selectedItemColor, selectedItemName, selectedItemIcon;

        switch (rating)
        {
            case 1:
                selectedItemColor = R.color.workout_summary_rating_very_bad;
                selectedItemName = R.string.workout_summary_rating_status_very_bad;
                selectedItemIcon = R.drawable.ic_smiley_very_bad;
                // The icon index is rating minus one, which matches the order the holder fills its
                // array in.
                selectedImageItem = holder.ratings[0];
                break;
            case 2:
                selectedItemColor = R.color.workout_summary_rating_bad;
                selectedItemName = R.string.workout_summary_rating_status_bad;
                selectedItemIcon = R.drawable.ic_smiley_bad;
                selectedImageItem = holder.ratings[1];
                break;
            case 3:
                selectedItemColor = R.color.workout_summary_rating_good;
                selectedItemName = R.string.workout_summary_rating_status_good;
                selectedItemIcon = R.drawable.ic_smiley_good;
                selectedImageItem = holder.ratings[2];
                break;
            case 4:
                selectedItemColor = R.color.workout_summary_rating_very_good;
                selectedItemName = R.string.workout_summary_rating_status_very_good;
                selectedItemIcon = R.drawable.ic_smiley_very_good;
                selectedImageItem = holder.ratings[3];
                break;
            case 5:
                selectedItemColor = R.color.workout_summary_rating_awesome;
                selectedItemName = R.string.workout_summary_rating_status_awesome;
                selectedItemIcon = R.drawable.ic_smiley_awesome;
                selectedImageItem = holder.ratings[4];
                break;
            default:
                selectedItemColor = R.color.workout_summary_rating_unselected;
                selectedItemName = R.string.workout_summary_rating_status_none;
                selectedItemIcon = R.drawable.ic_smiley_na_white;
                break;
        }

        // Resolves the color resource ids into actual color values for the text and the icon
        // filters.
        int colorForSelected = UIHelper.getColor(holder.getContext(), selectedItemColor);
        int colorForUnselected = UIHelper.getColor(holder.getContext(), R.color.workout_summary_rating_unselected);

        // The summary label and icon take the selected color. With no rating this is the
        // unselected color as well.
        holder.selectedRatingName.setText(selectedItemName);
        holder.selectedRatingName.setTextColor(colorForSelected);
        holder.selectedRatingIcon.setImageResource(selectedItemIcon);
        holder.selectedRatingIcon.setFilterColor(colorForSelected);

        for (ColorFilteredImageView imageItem : holder.ratings)
        {
            // If this is the selected item, color in colorForSelected.
            // Otherwise, color in color for unselected items.
            int colorToUse = selectedImageItem == null || imageItem.getId() != selectedImageItem.getId()
                    ? colorForUnselected : colorForSelected;

            // Icons are matched by view id, so exactly one icon, or none when nothing is selected,
            // gets the selected color.
            imageItem.setFilterColor(colorToUse);
        }
    }

    private void setRateText(int activityTypeId)
    {
        // Skipped while no holder is bound, since this also runs from the observable listener,
        // which can fire at any time.
        if (holder != null)
        {
            boolean isRunning = ActivityTypeId.isRunningActivityType(activityTypeId);

            holder.rateText
                    .setText(isRunning ? R.string.workout_summary_rating_title
                            : R.string.workout_summary_rating_workout_title);
        }
    }

    // endregion

    // region Interface method implementations

    @Override
    public void onMutableValueChanged(ObservableMutableObject<Integer> changedObject, Integer value)
    {
        // A null value is ignored, so the title keeps its current text.
        if (value != null)
        {
            setRateText(value);
        }
    }

    // endregion

    // region Inner classes

    class RateViewHolder extends BaseRecyclerViewHolder
    {
        /**
         * Icons for ratings 1 to 5 in that order. updateRating depends on this order through its
         * rating-minus-one index.
         */
        ColorFilteredImageView[] ratings = new ColorFilteredImageView[5];
        ColorFilteredImageView selectedRatingIcon;
        AdidasNewTextView selectedRatingName;
        ViewSwitcher switcher;
        AdidasNewTextView rateText;

        RateViewHolder(View view)
        {
            super(view);

            // Summary icon and label that show the current rating, or "none".
            selectedRatingIcon =
                    (ColorFilteredImageView) view.findViewById(R.id.workout_summary_rate_item_selected_icon);
            selectedRatingName = (AdidasNewTextView) view.findViewById(R.id.workout_summary_rate_item_selected_name);
            ratings[0] = (ColorFilteredImageView) view.findViewById(R.id.workout_summary_rate_very_bad);
            ratings[1] = (ColorFilteredImageView) view.findViewById(R.id.workout_summary_rate_bad);
            ratings[2] = (ColorFilteredImageView) view.findViewById(R.id.workout_summary_rate_good);
            ratings[3] = (ColorFilteredImageView) view.findViewById(R.id.workout_summary_rate_very_good);
            ratings[4] = (ColorFilteredImageView) view.findViewById(R.id.workout_summary_rate_awesome);
            // Switches between the normal and edit layouts of the rating item.
            switcher = (ViewSwitcher) view.findViewById(R.id.workout_summary_rate_switcher);
            // Title text, chosen by whether the activity type is running.
            rateText = (AdidasNewTextView) view.findViewById(R.id.workout_summary_rate_text);
        }       
    }

    // endregion
}
