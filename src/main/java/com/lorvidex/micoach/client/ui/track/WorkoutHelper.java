package com.lorvidex.micoach.client.ui.track;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.Popup_Question;

/**
 * Builds intents for confirmation dialogs about workouts.
 */
public class WorkoutHelper {

    /**
     * This method creates intent for Popup_Question dialog.
     * 
     * @param context Activity context
     * @return Intent Popup_Question intent.
     */
    public static Intent createDeleteWorkoutIntent(final Context context) {
        final Intent intent = new Intent(context.getApplicationContext(), Popup_Question.class);
        // The extras carry string resource IDs, not resolved text; Popup_Question reads them under
        // these keys.
        intent.putExtra("oktext", R.string.kDeleteWorkoutMenuStr); // Text for
                                                                   // the confirm
                                                                   // button
        intent.putExtra("bailtext", R.string.kCancelStr); // Text for the
                                                          // cancel button
        intent.putExtra("maintext", R.string.kOKToDeleteWorkoutStr); // Main
                                                                     // information
                                                                     // text
        return intent;
    }

}
