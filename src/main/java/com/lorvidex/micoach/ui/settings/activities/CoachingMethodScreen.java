/*
 * Shows the choice between heart-rate and pace/speed coaching, with a checkmark on the method
 * stored in local settings. Below it, it describes four zones, each with its heart-rate range and
 * its speed or pace range. onCreateEx runs initUnits before initItems, because the second row's
 * label and every zone's text depend on the unit and pace-or-speed flags it sets. initCheckmarker
 * runs after both, since it marks the rows initItems created. A row click moves the checkmark and
 * sets the activity result to that row's code; the result starts as RESULT_NOTHING_CHANGE, and
 * nothing here writes the method back to settings.
 */
package com.lorvidex.micoach.ui.settings.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.feed.VerticalMarginRecyclerItem;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.recyclerview.CustomRecyclerItemAnimator;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.settings.SettingsItemClickListener;
import com.lorvidex.micoach.ui.settings.items.CoachingMethodHeaderItem;
import com.lorvidex.micoach.ui.settings.items.CoachingMethodZoneDescriptionItem;
import com.lorvidex.micoach.ui.settings.items.SettingsDescriptionItem;
import com.lorvidex.micoach.ui.settings.items.SettingsSimpleOneLineItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.Locale;

import roboguice.inject.InjectView;

public class CoachingMethodScreen extends AdidasToolbarActivity implements SettingsItemClickListener
{
    
    /**
     * Heart-rate range: for example, 120 and 140 give "120  -  140 " followed by the bpm unit
     * string.
     */
    private static final String FORMAT_HRM_TEXT = "%d  -  %d %s";
    
    private static final String FORMAT_SPEED_PACE_TEXT = "%s  -  %s %s";
    
    /**
     * Joins one zone's heart-rate text and its speed or pace text.
     */
    private static final String FORMAT_HRM_SPEED_PACE_TEXT = "%s    |   %s";
    
    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private GlobalSettingsService globalSettingsService;
    
    @Inject
    private UserProfileService userProfileService;
    
    private LinearLayoutRenderer renderer;
    
    private SettingsSimpleOneLineItem hrmItem;
    
    private SettingsSimpleOneLineItem paceSpeedItem;
    
    private boolean isMetric;
    
    /**
     * True when the run activity's speed display preference is 1; the second row's label and every
     * zone range then use pace instead of speed.
     */
    private boolean paceForSpeed;
    
    private String speedUnit;
    
    private String paceUnit;
    
    private String hrmUnit;
    
    @Override
    protected boolean useParallax()
    {
        return true;
    }
    
    @Override
    protected void onCreateEx(Bundle savedInstanceState)
    {
        setTitle(getString(R.string.kCoachingMethodStr));
        
        this.renderer = new LinearLayoutRenderer(recyclerView);
        recyclerView.setItemAnimator(new CustomRecyclerItemAnimator());
        
        initUnits();
        initItems();
        
        initCheckmarker();
        
        // Default result when no row is clicked; onItemClick replaces it.
        setResult(RESULT_NOTHING_CHANGE);
    }
    
    private void initItems()
    {
        Resources resources = getResources();
        int colorWhite = UIHelper.getColor(this, R.color.white);
        // The same white at 70% alpha, used for the explanation text.
        int colorWhite70 = UIHelper.adjustAlpha(colorWhite, 0.7f);
        
        int marginTopNormal = resources.getDimensionPixelSize(R.dimen.material_medium_margin);
        int marginTopZones = resources.getDimensionPixelSize(R.dimen.your_zones_top_margin);
        
        renderer.addItem(new CoachingMethodHeaderItem(getString(R.string.activity_coaching_method_choose_your_method),
                marginTopNormal, marginTopNormal));
        
        // The id given to each row is also the result code onItemClick sets, so
        // RESULT_HRM_SELECTED and RESULT_PACE_SPEED_SELECTED serve both roles.
        hrmItem = new SettingsSimpleOneLineItem(getString(R.string.kCoachingMethodHRStr),
                R.drawable.ic_settings_heart_rate, colorWhite, R.color.settings_separator_color, RESULT_HRM_SELECTED,
                this);
        
        paceSpeedItem = new SettingsSimpleOneLineItem ( getString ( this.paceForSpeed ? R.string.kCoachingMethodPaceStr : R.string.charts_speed ), R.drawable.ic_settings_pace,
                colorWhite, R.color.settings_separator_color, RESULT_PACE_SPEED_SELECTED, this );
        
        renderer.addItem ( hrmItem );
        renderer.addItem ( paceSpeedItem );
        
        renderer.addItem(new SettingsDescriptionItem(R.string.focus_ftu_coaching_method_explanation, colorWhite70));
        
        renderer.addItem(new CoachingMethodHeaderItem(getString(R.string.activity_coaching_method_your_zones),
                marginTopZones, 0));
                
        // Zones are requested by ids 1 to 4 and shown as blue, green, yellow and red in that
        // order; a null zone shows an empty range through formatValues.
        renderer.addItem(new CoachingMethodZoneDescriptionItem(UIHelper.getColor(this, R.color.zone_blue),
                getString(R.string.inworkout_blue_zone), formatValues(userProfileService.getZoneForColorId(1)),
                getString(R.string.activity_coaching_method_blue_zone_description)));
                
        renderer.addItem(new CoachingMethodZoneDescriptionItem(UIHelper.getColor(this, R.color.zone_green),
                getString(R.string.inworkout_green_zone), formatValues(userProfileService.getZoneForColorId(2)),
                getString(R.string.activity_coaching_method_green_zone_description)));
                
        renderer.addItem(new CoachingMethodZoneDescriptionItem(UIHelper.getColor(this, R.color.zone_yellow),
                getString(R.string.inworkout_yellow_zone), formatValues(userProfileService.getZoneForColorId(3)),
                getString(R.string.activity_coaching_method_yellow_zone_description)));
                
        renderer.addItem(new CoachingMethodZoneDescriptionItem(UIHelper.getColor(this, R.color.zone_red),
                getString(R.string.inworkout_red_zone), formatValues(userProfileService.getZoneForColorId(4)),
                getString(R.string.activity_coaching_method_red_zone_description)));
                
        renderer.addItem(new VerticalMarginRecyclerItem(resources.getDimensionPixelSize(R.dimen.material_medium_margin)));
        
        // One full refresh after all rows are added.
        renderer.notifyDataSetChanged();
    }
    
    private void initCheckmarker()
    {
        // Any stored method other than HR puts the checkmark on the pace/speed row.
        if (this.localSettingsService.getCoachingMethod() == CoachingMethod.HR)
        {
            this.hrmItem.setCheckmarkVisible(true);
        } else
        {
            this.paceSpeedItem.setCheckmarkVisible(true);
        }
    }
    
    @Override
    protected int getLayoutResId()
    {
        return R.layout.recycler_view;
    }
    
    @Override
    protected String getScreenFlurryId()
    {
        return "Coaching Method Screen";
    }
    
    private void initUnits()
    {
        isMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        
        paceForSpeed =     this.globalSettingsService.getGlobalSettings().getSpeedDisplayPrefForActivityID ( ActivityTypeId.RUN.getId()) == 1;
        
        hrmUnit = getString(R.string.unit_uppercase_beats_per_minute);
        // Pace and speed units follow the metric/imperial preference; the heart-rate unit does not
        // depend on it.
        paceUnit = getString(isMetric ? R.string.unit_uppercase_min_per_kilometer : R.string.unit_uppercase_min_per_mile);
        speedUnit = getString(isMetric ? R.string.unit_uppercase_km_per_hour : R.string.unit_uppercase_mile_per_hour);
    }
    
    /**
     * Returns an empty string for a null zone; otherwise it returns the heart-rate text and the
     * speed or pace text joined by FORMAT_HRM_SPEED_PACE_TEXT.
     */
    private String formatValues(MiCoachZone zone)
    {
        String retText = "";
        
        if (zone != null)
        {
            retText = String.format(Locale.getDefault(), FORMAT_HRM_SPEED_PACE_TEXT,
                    formatHrm(zone.getLowerBpmBoundary(), zone.getUpperBpmBoundary()),
                    formatSpeedPace(zone.getSlowSpeedBoundary(), zone.getFastSpeedBoundary()));
        }
        
        return retText;
    }
    
    private String formatHrm(int low, int high)
    {
        return String.format(Locale.getDefault(), FORMAT_HRM_TEXT, low, high, hrmUnit);
    }
    
    /**
     * Each boundary is converted with thousandthMetersPerSecToKph or thousandthMetersPerSecToMph,
     * chosen by the unit preference. With pace on, that speed goes through speedToPace; otherwise
     * it is rounded to one decimal. Both numbers are then formatted by getSpeedOrPaceValue and
     * joined with the pace or speed unit.
     */
    private String formatSpeedPace(float lowMetersPerSeconds, float highMetersPerSeconds)
    {
        double lowSpeedPaceValue, highSpeedPaceValue;
        
        if (paceForSpeed)
        {
            lowSpeedPaceValue = (isMetric) ? UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(lowMetersPerSeconds)) : UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(lowMetersPerSeconds));
            highSpeedPaceValue = (isMetric) ? UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(highMetersPerSeconds)) : UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(highMetersPerSeconds));
        }
        else
        {
            lowSpeedPaceValue = (isMetric) ? UtilsMath.round(UtilsMath.thousandthMetersPerSecToKph(lowMetersPerSeconds), 1) : UtilsMath.round(UtilsMath.thousandthMetersPerSecToMph(lowMetersPerSeconds), 1);
            highSpeedPaceValue = (isMetric) ? UtilsMath.round(UtilsMath.thousandthMetersPerSecToKph(highMetersPerSeconds), 1) : UtilsMath.round(UtilsMath.thousandthMetersPerSecToMph(highMetersPerSeconds), 1);
        }
        
        String lowValue = getSpeedOrPaceValue(lowSpeedPaceValue);
        String highValue = getSpeedOrPaceValue(highSpeedPaceValue);
        
        return String.format(Locale.getDefault(), FORMAT_SPEED_PACE_TEXT, lowValue, highValue,
                (this.paceForSpeed) ? paceUnit : speedUnit);
    }
    
    /**
     * Picks the formatter by the same flag, so the number matches the unit formatSpeedPace
     * appends.
     */
    private String getSpeedOrPaceValue(double speedOrPace)
    {
        return (paceForSpeed) ? UnitFormatter.formatPace(speedOrPace) : UnitFormatter.formatSpeed(speedOrPace, true);
    }

    @Override
    public void onItemClick(BaseRecyclerViewItem item, int id) {

        // Both rows are notified after each choice, so the old checkmark is cleared and the new
        // one drawn; ids other than the two result codes are ignored.
        switch ( id ) {
            case RESULT_HRM_SELECTED:
                this.hrmItem.setCheckmarkVisible(true);
                this.paceSpeedItem.setCheckmarkVisible(false);
                this.renderer.notifyItemChanged(this.hrmItem);
                this.renderer.notifyItemChanged(this.paceSpeedItem);
                setResult(RESULT_HRM_SELECTED);
                break;
            case RESULT_PACE_SPEED_SELECTED:
                this.hrmItem.setCheckmarkVisible(false);
                this.paceSpeedItem.setCheckmarkVisible(true);
                this.renderer.notifyItemChanged(this.hrmItem);
                this.renderer.notifyItemChanged(this.paceSpeedItem);
                setResult(RESULT_PACE_SPEED_SELECTED);
                break;
        }

    }

    /**
     * Result codes, also used as the rows' click ids; RESULT_NOTHING_CHANGE is the value set on
     * create.
     */
    public static final int RESULT_HRM_SELECTED = 0;

    public static final int RESULT_PACE_SPEED_SELECTED = 1;

    public static final int RESULT_NOTHING_CHANGE = -1;

}
