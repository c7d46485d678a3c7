/*
 * Lets the user choose how often auto-updates play: every N minutes (1 to 10), every distance step
 * (0.25 to 10 in steps of 0.25), or never. The choice is stored through LocalSettingsService as an
 * AutoUpdateMode. onCreate loads and clamps the stored mode. A single AccentNumberPicker is then
 * reconfigured by updatePicker for whichever of the three rows is active, and setRadioChecks shows
 * the matching checkmark. Each row handler reads the picker under the old mode before switching,
 * so a value set for one mode survives switching away and back. OK saves the edited values, while
 * back re-saves the values captured at load.
 */
package com.lorvidex.micoach.client.ui.common;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AccentNumberPicker;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayEveryDialog extends BaseActivity
{
    
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayEveryDialog.class);
    
    /**
     * Picker modes kept in currentSelection. save maps MODE_DISTANCE and MODE_MINUTES to their
     * AutoUpdateMode and any other value to never.
     */
    private static final int MODE_NEVER = 0;
    
    private static final int MODE_MINUTES = 1;
    
    private static final int MODE_DISTANCE = 2;
    
    /**
     * Minute range used by the picker and for clamping in load; both bounds can be selected.
     */
    private static final int TIME_MIN_VALUE = 1;
    
    private static final int TIME_MAX_VALUE = 10;
    
    /**
     * With these three values the distance picker has 40 entries, from 0.25 at index 0 to 10.0 at
     * index 39, and index = (distance - 0.25) / 0.25.
     */
    private static final float DIST_MIN_VALUE = 0.25f;
    
    private static final float DIST_MAX_VALUE = 10.0f;
    
    private static final float DIST_CHANGE_AMOUNT = 0.25f;
    
    /**
     * Starts as MODE_NEVER, so a stored mode that is neither distance-based nor time-based leaves
     * the dialog on never.
     */
    private int currentSelection = MODE_NEVER;
    
    private int minutesValue;
    
    /**
     * Set at the end of load, after clamping; onBackPressed writes these three values back.
     */
    private int originalMinutesValue;
    
    private int originalMode;
    
    private float distanceValue;
    
    private float orignalDistanceValue;
    
    private AccentNumberPicker pkrSlider;
    
    /**
     * Built on the first switch to distance mode and reused after that.
     */
    private String[] distanceItems;
    
    private ImageView imgTopCheck, imgMidCheck, imgBotCheck;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    
    private View.OnClickListener onSwitchToMins = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Must run before currentSelection changes, because readActualSelection reads the
            // picker value according to the mode that was showing.
            readActualSelection();
            currentSelection = MODE_MINUTES;
            updatePicker();
            
            setRadioChecks();
        }
    };
    
    private View.OnClickListener onSwitchToNever = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            readActualSelection();
            currentSelection = MODE_NEVER;
            updatePicker();
            
            setRadioChecks();
        }
    };
    
    private View.OnClickListener onSwitchToDist = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            readActualSelection();
            currentSelection = MODE_DISTANCE;
            updatePicker();
            
            setRadioChecks();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without a Client instance the activity closes at once and no views are set up.
        Client client = Client.getInstance();
        if (client == null)
        {
            finish();
        } else
        {
            setContentView(R.layout.old_settings_playevery_picker);
            // The result stays cancelled unless OK or back replaces it.
            setResult(RESULT_CANCELED);
            // Only the middle row's label depends on this; the distance values themselves are not
            // converted.
            boolean useEnglishDistUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;
            pkrSlider = (AccentNumberPicker)findViewById(R.id.numberPicker);
            
            // load must run before updatePicker, because updatePicker reads currentSelection and
            // the loaded values.
            load();
            updatePicker();
            
            ViewGroup mins_rb = (ViewGroup)findViewById(R.id.radio1);
            ViewGroup dist_rb = (ViewGroup)findViewById(R.id.radio2);
            ViewGroup never_rb = (ViewGroup)findViewById(R.id.radio3);
            
            mins_rb.setOnClickListener(onSwitchToMins);
            dist_rb.setOnClickListener(onSwitchToDist);
            never_rb.setOnClickListener(onSwitchToNever);
            
            TextView top_rb_tv = (TextView)findViewById(R.id.topRadioText);
            top_rb_tv.setText(R.string.kSettingsMinutesStr);
            
            TextView mid_rb_tv = (TextView)findViewById(R.id.midRadioText);
            
            if (useEnglishDistUnits)
            {
                mid_rb_tv.setText(R.string.kMilesStr);
            } else
            {
                mid_rb_tv.setText(R.string.kKilometersStr);
            }
            
            TextView bot_rb_tv = (TextView)findViewById(R.id.botRadioText);
            bot_rb_tv.setText(R.string.kSettingsUpdatesNeverStr);
            
            imgTopCheck = (ImageView)findViewById(R.id.topRadioIcon);
            imgMidCheck = (ImageView)findViewById(R.id.midRadioIcon);
            imgBotCheck = (ImageView)findViewById(R.id.botRadioIcon);
            
            imgTopCheck.setImageResource(R.drawable.home_workout_completed_checkmark);
            imgMidCheck.setImageResource(R.drawable.home_workout_completed_checkmark);
            imgBotCheck.setImageResource(R.drawable.home_workout_completed_checkmark);
            
            imgTopCheck.setPadding(10, 0, 22, 0);
            imgMidCheck.setPadding(10, 0, 22, 0);
            imgBotCheck.setPadding(10, 0, 22, 0);
            
            // Shows only the checkmark for the loaded mode.
            setRadioChecks();
            
            View btnOK = findViewById(R.id.Button01);
            btnOK.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onOkClicked();
                }
            });
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Back writes the load-time values again (already clamped) and reports RESULT_OK. No
        // upload call is made on this path.
        save(originalMode, originalMinutesValue, orignalDistanceValue);
        setResult(RESULT_OK);
        super.onBackPressed();
    }
    
    public void onOkClicked()
    {
        // Pulls the picker's current value into the fields first, so a change made without
        // switching rows is still saved.
        readActualSelection();
        save(currentSelection, minutesValue, distanceValue);
        setResult(RESULT_OK);
        // Only the OK path calls setDirtyAndUpload after saving.
        batelliSharedPreferencesHelper.setDirtyAndUpload();
        finish();
    }
    
    /**
     * Load update setting values.
     */
    private void load()
    {
        // Both minutes and distance are read whatever the mode, so the value for the inactive mode
        // is ready if the user switches to it.
        AutoUpdateMode currentMode = localSettingsService.getAutoUpdateMode();
        minutesValue = currentMode.getMinutes();
        distanceValue = currentMode.getDistance();
        
        AutoUpdateMode refreshed = null;
        if (currentMode.isDistanceBased())
        {
            currentSelection = MODE_DISTANCE;
            // Out-of-range values are clamped; for example, a stored distance of 12.0 becomes
            // 10.0. The clamped mode is written to settings at once, before the user confirms
            // anything.
            if (distanceValue < DIST_MIN_VALUE)
            {
                distanceValue = DIST_MIN_VALUE;
                refreshed = AutoUpdateMode.distance(distanceValue);
            } else if (distanceValue > DIST_MAX_VALUE)
            {
                distanceValue = DIST_MAX_VALUE;
                refreshed = AutoUpdateMode.distance(distanceValue);
            }
        } else if (currentMode.isTimeBased())
        {
            currentSelection = MODE_MINUTES;
            if (minutesValue < TIME_MIN_VALUE)
            {
                minutesValue = TIME_MIN_VALUE;
                refreshed = AutoUpdateMode.time(minutesValue);
            } else if (minutesValue > TIME_MAX_VALUE)
            {
                minutesValue = TIME_MAX_VALUE;
                refreshed = AutoUpdateMode.time(minutesValue);
            }
        }
        if (refreshed != null)
        {
            localSettingsService.setAutoUpdateMode(refreshed);
        }
        
        // Captured after clamping, so back restores the clamped values rather than the raw stored
        // ones.
        originalMinutesValue = minutesValue;
        orignalDistanceValue = distanceValue;
        originalMode = currentSelection;
    }
    
    /**
     * Save update setting values.
     * 
     * @param mode detected position.
     * @param minutes number of minutes.
     * @param distance distance value.
     */
    private void save(int mode, int minutes, float distance)
    {
        AutoUpdateMode autoUpdateMode;
        
        // Only the value that matches the mode is used; for example, MODE_MINUTES with minutes 5
        // stores AutoUpdateMode.time(5) and ignores distance.
        if (mode == MODE_DISTANCE)
        {
            autoUpdateMode = AutoUpdateMode.distance(distance);
        } else if (mode == MODE_MINUTES)
        {
            autoUpdateMode = AutoUpdateMode.time(minutes);
        } else
        {
            autoUpdateMode = AutoUpdateMode.never();
        }
        localSettingsService.setAutoUpdateMode(autoUpdateMode);
    }
    
    private void setRadioChecks()
    {
        switch (currentSelection)
        {
            case MODE_MINUTES:
                imgTopCheck.setVisibility(View.VISIBLE);
                imgMidCheck.setVisibility(View.INVISIBLE);
                imgBotCheck.setVisibility(View.INVISIBLE);
                break;
            case MODE_DISTANCE:
                imgTopCheck.setVisibility(View.INVISIBLE);
                imgMidCheck.setVisibility(View.VISIBLE);
                imgBotCheck.setVisibility(View.INVISIBLE);
                break;
            default:
                imgTopCheck.setVisibility(View.INVISIBLE);
                imgMidCheck.setVisibility(View.INVISIBLE);
                imgBotCheck.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Updated picker according to the current status.
     */
    private void updatePicker()
    {
        if (currentSelection == MODE_DISTANCE)
        {
            if (distanceItems == null)
            {
                distanceItems = generateDistanceItems();
            }
            pkrSlider.setDisplayedValues(distanceItems);
            pkrSlider.setMinValue(0);
            pkrSlider.setMaxValue(distanceItems.length - 1);
            // Converts the distance to a list index; for example, 2.5 gives (2.5 - 0.25) / 0.25 =
            // 9. The cast truncates a value that is not a multiple of 0.25, so 0.6 gives index 1,
            // which shows 0.5.
            pkrSlider.setValue((int)((distanceValue - DIST_MIN_VALUE) / DIST_CHANGE_AMOUNT));
            pkrSlider.setEnabled(true);
            pkrSlider.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            
        } else if (currentSelection == MODE_MINUTES)
        {
            // Clearing the displayed strings makes the picker show plain numbers after distance
            // mode, so its value equals the minute count.
            pkrSlider.setDisplayedValues(null);
            pkrSlider.setMaxValue(TIME_MAX_VALUE);
            pkrSlider.setMinValue(TIME_MIN_VALUE);
            pkrSlider.setValue(minutesValue);
            pkrSlider.setEnabled(true);
            pkrSlider.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else
        {
            // Never mode only disables the picker. Its range and value stay as last set, and
            // readActualSelection ignores the picker in this mode.
            pkrSlider.setEnabled(false);
        }
    }
    
    /**
     * Generates items to display in picker.
     * 
     * @return generated items.
     */
    private String[] generateDistanceItems()
    {
        List<String> listOfItems = new ArrayList<String>();
        // 0.25 is exact in binary, so the double sum reaches 10.0 exactly and the last item is
        // included, giving 40 labels.
        for (double i = DIST_MIN_VALUE; i <= DIST_MAX_VALUE; i += DIST_CHANGE_AMOUNT)
        {
            listOfItems.add(UnitFormatter.formatDistance(i, true));
        }
        String[] arrayString = new String[listOfItems.size()];
        listOfItems.toArray(arrayString);
        return arrayString;
    }
    
    /**
     * Read value from picker and store it in memory.
     */
    private void readActualSelection()
    {
        if (currentSelection == MODE_DISTANCE)
        {
            // Inverse of the index formula in updatePicker; index 9 gives 9 * 0.25 + 0.25 = 2.5.
            distanceValue = (pkrSlider.getValue() * DIST_CHANGE_AMOUNT) + DIST_MIN_VALUE;
        } else if (currentSelection == MODE_MINUTES)
        {
            // In minutes mode the picker value is the minute count itself, 1 to 10.
            minutesValue = pkrSlider.getValue();
        }
    }
    
}
