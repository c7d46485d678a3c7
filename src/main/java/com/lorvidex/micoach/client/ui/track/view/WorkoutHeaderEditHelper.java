/*
 * Switches a workout name header between a read-only TextView and an EditText. The switch is
 * driven by focus changes, the IME Done action, touches outside the field and back presses. Every
 * path goes through enableEditMode, which ignores a request for the current state. On leaving edit
 * mode, enableEditMode copies the edited text to the label, reports it to the
 * WorkoutHeaderListener wrapped in an Intent, and releases the orientation lock.
 */
package com.lorvidex.micoach.client.ui.track.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.go.DialogEntryType;

/**
 * Helper for handling workout header editing.
 * 
 */
public class WorkoutHeaderEditHelper implements TextView.OnEditorActionListener, View.OnFocusChangeListener {
    
    /**
     * Optional and may be set after construction; every call on it is null-checked.
     */
    private WorkoutHeaderListener headerListener;
    
    private TextView workoutNameText;
    
    private EditText workoutNameEdit;
    
    /**
     * Starts false and the constructor does not apply visibility, so an early
     * enableEditMode(false) returns without touching either view.
     */
    private boolean editModeEnabled;
    
    private String defaultWorkoutName;
    
    public WorkoutHeaderEditHelper(TextView workoutNameText, EditText workoutNameEdit, String defaultWorkoutName) {
        this.workoutNameText = workoutNameText;
        this.workoutNameEdit = workoutNameEdit;
        this.defaultWorkoutName = defaultWorkoutName;
        
        workoutNameEdit.setOnEditorActionListener(this);
        workoutNameEdit.setOnFocusChangeListener(this);
    }
    
    public void setHeaderListener(WorkoutHeaderListener headerListener) {
        this.headerListener = headerListener;
    }
    
    public void enableEditMode(boolean enableMode) {
        
        // Returns when the requested state equals the current one. Repeated focus events therefore
        // do not resend the name or toggle the keyboard again.
        if (editModeEnabled && enableMode || !editModeEnabled && !enableMode) {
            return;
        }
        
        // The flag is stored before the listener, keyboard and visibility calls below, so any
        // nested enableEditMode call they trigger stops at the guard above.
        editModeEnabled = enableMode;
        
        if (!editModeEnabled) {
            workoutNameText.setText(workoutNameEdit.getText());
            UIHelper.setRequiredWorkoutName(workoutNameText, workoutNameEdit, defaultWorkoutName);
            if (headerListener != null) {
                Intent dialogData = new Intent();
                // The name is sent as a DialogEntryType/DialogEntryValue pair, with the type set
                // to the workout name entry.
                dialogData.putExtra("DialogEntryType", DialogEntryType.DATA_TYPE_WORKOUT_NAME);
                dialogData.putExtra("DialogEntryValue", workoutNameEdit.getText().toString());
                headerListener.onWorkoutNameChanged(dialogData);
            }
        }
        
        if (headerListener != null) {
            // Locks orientation on entering edit mode and unlocks it on leaving.
            headerListener.lockOrientation(enableMode);
        }

        handleEditMode();
    }

    private void handleEditMode() {
        workoutNameEdit.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        workoutNameText.setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);

        if (editModeEnabled) {
            UIHelper.showKeyboard(workoutNameEdit);
        } else {
            UIHelper.hideKeyboard(workoutNameEdit);
        }
        
        if (!editModeEnabled) {
            UIHelper.setRequiredWorkoutName(workoutNameText, workoutNameEdit, defaultWorkoutName);
        }
    }

    /**
     * Only ACTION_DOWN is examined. A press outside the edit field leaves edit mode, while presses
     * inside it and all other actions leave the state unchanged.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        // whether the touch is inside the edit field; only checked on ACTION_DOWN
        boolean result = true;
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                result = UIHelper.isTouchInsideView(workoutNameEdit, event);
                if (!result) {
                    enableEditMode(false);
                }
                break;
        }

        return editModeEnabled && !result;
    }
    
    /**
     * Notifies the header helper that the onBackPressed event has been raised on the root activity.
     * 
     * @return true if the event has been handled, false otherwise.
     */
    public boolean dispatchBackPress() {
        boolean result = false;
        
        // Back is consumed only while editing, so the next press reaches the activity.
        if (editModeEnabled) {
            result = true;
            enableEditMode(false);
        }
        
        return result;
    }
    
    /*--------------------
     * Listener methods
     * -------------------*/
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only IME Done is consumed; other actions return false and get their default handling.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            enableEditMode(false);
            workoutNameText.setText(view.getText());
        }

        return EditorInfo.IME_ACTION_DONE == actionId;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus entering the field starts editing, and focus moving away ends it and sends the
        // name.
        enableEditMode(hasFocus);
    }

}
