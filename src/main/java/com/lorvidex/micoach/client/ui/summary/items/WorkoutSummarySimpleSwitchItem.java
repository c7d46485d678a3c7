package com.lorvidex.micoach.client.ui.summary.items;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.ObservableMutableObject;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.summary.BaseWorkoutSummaryRecyclerItem;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Item for {@link RecyclerView} to show {@link AdidasSwitch} and text fields under it on Workout Summary screen.
 */
public class WorkoutSummarySimpleSwitchItem
        extends BaseWorkoutSummaryRecyclerItem<WorkoutSummarySimpleSwitchItem.SwitchViewHolder>
        implements CompoundButton.OnCheckedChangeListener {
    /**
     * Sentinel for "no string resource". A negative title equal to this keeps the affirmative
     * title at all times, and a subtitle equal to this hides the subtitle view.
     */
    public static final int NO_RES_ID = -1;

    protected final ObservableMutableObject<Boolean> value;
    @StringRes
    private final int titleAffirmative;
    @StringRes
    private final int titleNegative;
    @StringRes
    private final int subtitle;

    /**
     * Creates instance of {@link WorkoutSummarySimpleSwitchItem}.
     *  @param completedWorkout The entity of completedWorkout
     * @param dataWrapper      Wrapper for data needed by workout summary items
     * @param value            Value that can be observed with different listeners
     * @param titleAffirmative String resource used in {@link AdidasNewTextView} as a title for positive case of switch
     * @param titleNegative    String resource used in {@link AdidasNewTextView} as a title for negative case of switch
     * @param subtitle         String resource used in {@link AdidasNewTextView} as a subtitle under switch
*/
    public WorkoutSummarySimpleSwitchItem(CompletedWorkout completedWorkout,
                                          WorkoutSummaryDataWrapper dataWrapper,
                                          ObservableMutableObject<Boolean> value,
                                          @StringRes int titleAffirmative, @StringRes int titleNegative,
                                          @StringRes int subtitle) {

        super(completedWorkout, dataWrapper);
        this.value = value;
        this.titleAffirmative = titleAffirmative;
        this.titleNegative = titleNegative;
        this.subtitle = subtitle;
    }

    @Override
    protected void onBindViewHolderEx(SwitchViewHolder viewHolder, int position) {
        // The listener is detached while the stored value is applied, so this programmatic change
        // does not reach onCheckedChanged. Otherwise it would write back into value, hide the
        // keyboard and move focus.
        this.holder.switcher.setOnCheckedChangeListener(null);
        // value.get() is unboxed here, so a null Boolean in value throws NullPointerException.
        this.holder.switcher.setChecked(value.get());
        this.holder.switcher.setOnCheckedChangeListener(this);

        // The negative title is shown only when the switch is off and a negative title was given.
        holder.title.setText((value.get() || titleNegative == NO_RES_ID) ? titleAffirmative : titleNegative);
        if (subtitle == NO_RES_ID) {
            UIHelper.setViewVisibility(holder.subtitle, false);
        } else {
            UIHelper.setViewVisibility(holder.subtitle, true);
            holder.subtitle.setText(subtitle);
        }
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new RecyclerViewItemHolderCreator<SwitchViewHolder>() {
            @Override
            public SwitchViewHolder create(ViewGroup parent) {
                View view = UIUtils.inflateView(parent, R.layout.workout_summary_switch_item);
                return new SwitchViewHolder(view);
            }
        };
    }

    /**
     * Called only for user changes, because bind and setChecked detach this listener first. The
     * new state is pushed into value so its observers see it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        value.set(isChecked);

        // Without a negative title, the title set at bind time stays as it is.
        if (titleNegative != NO_RES_ID) {
            this.holder.title.setText(isChecked ? titleAffirmative : titleNegative);
        }
        UIHelper.hideKeyboard(buttonView);
        this.holder.title.requestFocus();
    }

    /**
     * Enables {@link AdidasSwitch} if necessary
     * @param enable if true {@link AdidasSwitch} will be enabled; otherwise it will be disabled
     */
    public void setEnabledSwitch(boolean enable) {
        // holder is null until the item is bound. A call before that is dropped and not
        // remembered.
        if (this.holder != null) {
            this.holder.switcher.setEnabled(enable);
        }
    }

    /**
     * Makes {@link AdidasSwitch} on or off.
     * @param isChecked if true {@link AdidasSwitch} will be on; otherwise it will be off
     */
    public void setChecked(boolean isChecked) {
        // Changes only the switch and not value, so the next bind resets the switch from value.
        if (this.holder != null) {
            this.holder.switcher.setOnCheckedChangeListener(null);
            this.holder.switcher.setChecked(isChecked);
            this.holder.switcher.setOnCheckedChangeListener(this);
        }
    }

    static class SwitchViewHolder extends BaseRecyclerViewHolder {
        AdidasNewTextView title;
        AdidasNewTextView subtitle;
        AdidasSwitch switcher;

        SwitchViewHolder(View itemView) {
            super(itemView);

            title = (AdidasNewTextView) itemView.findViewById(R.id.workout_summary_switch_title);
            subtitle = (AdidasNewTextView) itemView.findViewById(R.id.workout_summary_switch_subtitle);
            switcher = (AdidasSwitch) itemView.findViewById(R.id.workout_summary_switch_switcher);
        }
    }
}
