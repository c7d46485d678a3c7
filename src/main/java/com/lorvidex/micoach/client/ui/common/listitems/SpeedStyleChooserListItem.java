/*
 * A two-line settings row that lets the user pick between a pace label and a speed label for one
 * activity type. The displayed text, normalText, decides which choice is selected: settingsIndex
 * is derived from it on construction and again on each click. Choosing an entry in the dialog
 * stores a speed display code on the matching activity type in the global settings. Dismissing the
 * dialog rewrites normalText from settingsIndex and pushes it to the value text view captured in
 * updateView.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpeedStyleChooserListItem extends ListItem
{

    private static final Logger LOGGER = LoggerFactory
            .getLogger(SpeedStyleChooserListItem.class);
    private String paceChoice = "";
    private String speedChoice = "";
    private Context context;
    private GlobalSettingsService settingsService;
    private int activityId;
    private int settingsIndex;
    private String boldText;
    private String normalText;
    private final int graphicResId;
    private final boolean showSepBar;
    private View view;
    private TextView tvValue;

    public SpeedStyleChooserListItem(GlobalSettingsService settingsService,
            Context c, int activityID, String itemName, String itemValue,
            String paceChoiceStr, String speedChoiceStr,
            boolean showSepBar, boolean bEnabled)
    {
        super(bEnabled);

        this.settingsService = settingsService;
        context = c;
        activityId = activityID;
        boldText = itemName;
        normalText = itemValue;
        paceChoice = paceChoiceStr;
        speedChoice = speedChoiceStr;
        // Any value text that does not equal the pace label counts as speed. With pace label "P",
        // a value of "P" gives index 0 and a value of "X" gives index 1.
        settingsIndex = (normalText.equals(paceChoice) ? INDEX_PACE
                : INDEX_SPEED);
        graphicResId = R.drawable.arrow;
        m_ViewResourceID = R.layout.old_two_line_list_item_with_righthand_graphic_settings;
        this.showSepBar = showSepBar;

    }

    /**
     * The selection is kept by index, not by text. With index 1 and new labels "P2" and "S2", the
     * row then reads "S2".
     */
    public void updateValues(String newPaceStr, String newSpeedStr)
    {
        paceChoice = newPaceStr;
        speedChoice = newSpeedStr;

        updateText();
    }

    private static final int INDEX_PACE = 0;
    private static final int INDEX_SPEED = 1;

    @Override
    public void OnClick(View v)
    {

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
                context);
        builder.setTitle(boldText);

        long numChoices = 2;
        // Order matters: slot 0 is pace and slot 1 is speed. This matches INDEX_PACE and
        // INDEX_SPEED, and so the meaning of which in the listener below.
        CharSequence[] selections = new CharSequence[(int) numChoices];
        selections[0] = paceChoice;
        selections[1] = speedChoice;

        // Re-derived from the displayed text so that the dialog preselects what the row currently
        // shows.
        settingsIndex = (normalText.equals(paceChoice) ? INDEX_PACE
                : INDEX_SPEED);
        builder.setSingleChoiceItems(selections, settingsIndex,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Set before saving, so the row shows the new choice on dismiss; restored
                        // if the save fails.
                        final int previousIndex = settingsIndex;
                        settingsIndex = which;

                        GlobalSettings globalSettings = settingsService.getGlobalSettings();
                        ActivityType at = globalSettings.getActivityTypeByID(activityId);
                        // If the activity id is not found, nothing is saved, but settingsIndex
                        // keeps the new choice, so the row still changes on dismiss.
                        if( at != null )
                        {
                            // stored speed display style: 2 for the speed choice, 1 for the pace choice
                            at.setSpeedDisplay(which == INDEX_SPEED ? 2 : 1);
                            try
                            {
                                settingsService.update( globalSettings );
                            }
                            catch( DataAccessException e )
                            {
                                LOGGER.error( "Error saving settings.", e);
                                // if saving settings failed 
                                // the row keeps showing the previous choice.
                                settingsIndex = previousIndex;
                            }
                        }

                        // Closing the dialog triggers the dismiss listener below, which refreshes
                        // the row text.
                        dialog.dismiss();
                    }
                }, false);
        Dialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
                updateText();
            };
        });
        alert.show();

    }

    /**
     * When no view has been built yet, only normalText changes, and the next updateView shows it.
     */
    private void updateText()
    {
        normalText = ((settingsIndex == INDEX_SPEED) ? speedChoice
                : paceChoice);

        if (tvValue != null)
        {
            tvValue.setText(normalText);
        }
    }

    @Override
    public View getView(ViewGroup parent)
    {
        // The parent's context must be an Activity; any other context fails at this cast.
        Context c = parent.getContext();
        // Get the activity context
        Activity a = (Activity) c;
        View v = a.getLayoutInflater().inflate(m_ViewResourceID, parent, false);

        updateView(v);

        return v;
    }

    @Override
    public void setSelectedBackgroundResources()
    {
        // Uses the view saved by the last updateView, so a view must have been built before this
        // runs.
        view.setSelected(true);
        view.setPressed(true);
        view.postInvalidate();
    }

    @Override
    public void updateView(View v)
    {
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        tv.setText(boldText);

        TextView tv1 = (TextView) v.findViewById(android.R.id.text2);
        tv1.setText(normalText);
        // Saved so that updateText can change the value after the dialog without rebuilding the
        // row.
        tvValue = tv1;

        ImageView iv = (ImageView) v.findViewById(android.R.id.icon1);
        iv.setImageResource(graphicResId);

        // Hides the separator bar when the row was created without one.
        if (!showSepBar)
        {
            ((ImageView) v.findViewById(R.id.sepbar)).setVisibility(View.GONE);
        }

        view = v;
    }
}
