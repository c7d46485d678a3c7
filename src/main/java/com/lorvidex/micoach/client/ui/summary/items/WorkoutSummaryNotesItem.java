/*
 * Shows and edits the free-text note of a completed workout as one item of a summary list. While
 * editing, a draft note lives in the shared data wrapper, and the text watcher copies every change
 * of the edit field into it. refreshData renders the draft, or the saved note when there is no
 * draft, into both a read-only text view and an edit field, and switches between them by edit
 * mode. onEditModeChanged writes a changed draft into the workout on SAVE, clears the draft on
 * SAVE or RESTORE, and redraws when a holder is bound. Touch listeners let a long note scroll
 * inside the list instead of the list scrolling.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.common.SimpleTextWatcher;
import com.lorvidex.micoach.client.ui.summary.BaseWorkoutSummaryRecyclerItem;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryItemAction;
import com.lorvidex.micoach.ui.components.AdidasNewEditText;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class WorkoutSummaryNotesItem extends BaseWorkoutSummaryRecyclerItem<WorkoutSummaryNotesItem.NotesViewHolder>
{
    /**
     * Child indices of the view switcher: 0 holds the read-only note and 1 the edit field.
     */
    private static final int SWITCHER_NORMAL_POSITION = 0;
    private static final int SWITCHER_EDIT_POSITION = 1;
    /**
     * Stays -1 until the first refreshData reads it from resources. Being static, it is read once
     * and then shared by every instance.
     */
    private static int MAX_VISIBLE_LINES = -1;

    // region Text Watcher

    private final TextWatcher textWatcher = new SimpleTextWatcher()
    {
        // Copies each edit of the field into the draft, so the draft stays current without an
        // explicit commit step.
        @Override
        public void afterTextChanged(Editable s)
        {
            dataWrapper.setNote(s.toString());
        }
    };

    // endregion

    public WorkoutSummaryNotesItem(CompletedWorkout workout, WorkoutSummaryDataWrapper dataWrapper)
    {
        super(workout, dataWrapper);
    }

    // region Supertype method implementations

    @SuppressLint("SwitchIntDef")
    @Override
    public boolean onEditModeChanged(boolean editModeEnabled, @WorkoutSummaryItemAction int action)
    {
        // Returned to the caller so it knows whether the workout itself was changed, not just the
        // draft.
        boolean changesMade = false;

        switch (action)
        {
            // SAVE falls through into RESTORE on purpose: a changed draft is saved first, and
            // then the draft is cleared in both cases. A null draft means no edit was made, so the
            // saved note is left as it is.
            case WorkoutSummaryItemAction.SAVE:
                if (dataWrapper.getNote() != null && !dataWrapper.getNote().equals(workout.getUserNote()))
                {
                    changesMade = true;
                    workout.setUserNote(dataWrapper.getNote());
                }
            case WorkoutSummaryItemAction.RESTORE:
                dataWrapper.setNote(null);
                break;
            default:
                break;
        }

        // With no bound holder only the data is updated, and the views are drawn on the next bind.
        if (holder != null)
        {
            refreshData();
        }

        return changesMade;
    }

    // endregion

    // region Private methods

    private void enableTextAreaScrolling( TextView textView, boolean mustHaveFocus, int numberOfVisibleTextAreaLines)
    {
        // Copies the parameters into final locals so the anonymous listener can capture them.
        final TextView rt = textView;
        final boolean mustHaveFoc = mustHaveFocus;
        final int nrLines = numberOfVisibleTextAreaLines;

        textView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Reacts only when the touched view is the one this listener was attached to.
                if (v.getId() == rt.getId())
                {
                    // When mustHaveFocus is set, as for the edit field, the text scrolls only once
                    // the field is focused. The read-only view passes false, so it scrolls at any
                    // time.
                    if (!mustHaveFoc || v.hasFocus())
                    {
                        // Only text longer than the visible limit claims the gesture. For example,
                        // with a limit of 5 and a note of 8 lines, the parent is told not to
                        // intercept, so a drag scrolls the text instead of the list.
                        if (rt.getLineCount() > nrLines)
                        {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (event.getAction() & MotionEvent.ACTION_MASK)
                            {
                                // When the finger lifts, the parent may intercept touches again.
                                case MotionEvent.ACTION_UP:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                        }

                    }
                }
                // Returning false leaves the touch to the view's own handling, such as text
                // scrolling or cursor placement.
                return false;
            }
        });
    }

    private void refreshData()
    {
        if(MAX_VISIBLE_LINES < 0)
        {
            MAX_VISIBLE_LINES = holder.getResources().getInteger(R.integer.summary_max_lines);
        }

        // The watcher is detached so that the setText below does not feed the saved note back into
        // the draft. Otherwise a null draft, meaning no edit, would turn into a copy of the saved
        // note. It is attached again right after.
        holder.notesEdit.removeTextChangedListener(textWatcher);
        holder.editSwitcher.setDisplayedChild(editModeEnabled ? SWITCHER_EDIT_POSITION : SWITCHER_NORMAL_POSITION);

        String s;

        // A null draft means no edit was made, so the saved note is shown in its place. An empty
        // draft is kept as it is.
        if (dataWrapper.getNote() == null)
        {
            s = workout.getUserNote();
        }
        else
        {
            s = dataWrapper.getNote();
        }

        // A null or empty note shows a placeholder string in the read-only view only. The edit
        // field gets the raw text, so the placeholder never becomes part of the note.
        if (TextUtils.isEmpty(s))
        {
            holder.notes.setText(R.string.workout_summary_notes_empty);
        }
        else
        {
            holder.notes.setText(s);
        }
        holder.notesEdit.setText(s);
        holder.notesEdit.addTextChangedListener(textWatcher);
        // Lets the read-only view scroll its own text.
        holder.notes.setMovementMethod(new ScrollingMovementMethod());

        enableTextAreaScrolling(holder.notes,false,MAX_VISIBLE_LINES);

        enableTextAreaScrolling(holder.notesEdit, true, MAX_VISIBLE_LINES);
    }

    // endregion

    // region Supertype overrides

    @Override
    protected void onBindViewHolderEx(NotesViewHolder viewHolder, int position)
    {
        // Every bind redraws from the current draft or saved note and the current edit mode.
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
        // Builds this item's holder by inflating the notes layout into the given parent.
        return new RecyclerViewItemHolderCreator<NotesViewHolder>()
        {
            @Override
            public NotesViewHolder create(ViewGroup viewGroup)
            {
                return new NotesViewHolder(UIUtils.inflateView(viewGroup, R.layout.workout_summary_notes_item));
            }
        };
    }
    
    // endregion

    // region Inner classes

    class NotesViewHolder extends BaseRecyclerViewHolder
    {
        /**
         * Read-only display of the note, shown at switcher position 0.
         */
        AdidasNewTextView notes;
        /**
         * Editable field for the draft, shown at switcher position 1.
         */
        AdidasNewEditText notesEdit;
        ViewSwitcher editSwitcher;

        NotesViewHolder(View view)
        {
            super(view);
            notes = (AdidasNewTextView) view.findViewById(R.id.workout_summary_notes_item_note);
            notesEdit = (AdidasNewEditText) view.findViewById(R.id.workout_summary_notes_item_note_edit);
            editSwitcher = (ViewSwitcher) view.findViewById(R.id.workout_summary_notes_item_edit_switcher);
        }       
    }

    // endregion
}
