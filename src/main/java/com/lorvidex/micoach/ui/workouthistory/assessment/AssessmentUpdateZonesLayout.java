/*
 * Shows one zone's old and new ranges side by side. The constructors inflate a layout and keep its
 * two text views. setZoneData then fills both views with the zone's background color and either a
 * heart-rate range or a pace range. Colors come from each zone's color id through
 * getColorFromZone. The pace text is derived from the zone's speed boundaries, converted with the
 * metric or imperial helper before being formatted.
 */
package com.lorvidex.micoach.ui.workouthistory.assessment;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.utils.MiCoachZoneColorMapper;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.Locale;

public class AssessmentUpdateZonesLayout extends RelativeLayout
{
    /**
     * Both formats join a lower and an upper value with a hyphen; for example, bounds 120 and 140
     * render as "120-140".
     */
    private static final String HR_FORMAT = "%d-%d";
    private static final String PACE_FORMAT = "%s-%s";
    private TextView tvOldZone = null;
    private TextView tvNewZone = null;

    public AssessmentUpdateZonesLayout(Context context)
    {
        this(context, null, 0);
    }
    
    public AssessmentUpdateZonesLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AssessmentUpdateZonesLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Every constructor funnels into this call, so both text views are found before
        // setZoneData can run.
        init(context);
    }

    private void init(Context context)
    {
        // inflate attaches the layout to this view and returns this view, so the lookups below
        // search the inflated children.
        View root = inflate(context, R.layout.assessment_update_zone_layout, this);
        tvOldZone = (TextView)root.findViewById(R.id.old_zone_values);
        tvNewZone = (TextView)root.findViewById(R.id.new_zone_value);
    }
    
    /**
     * Both zones must be non-null. isMetric matters only on the pace branch, where it chooses the
     * Kph or Mph conversion before speedToPace.
     */
    public void setZoneData(MiCoachZone oldZone, MiCoachZone newZone, boolean isHeartRate, boolean isMetric)
    {
        tvOldZone.setBackgroundColor(getColorFromZone(oldZone));
        tvNewZone.setBackgroundColor(getColorFromZone(newZone));
        
        if (isHeartRate)
        {
            // Locale.ENGLISH keeps the digits in Western form whatever the device locale is.
            tvOldZone.setText(String.format(Locale.ENGLISH, HR_FORMAT, oldZone.getLowerBpmBoundary(), oldZone.getUpperBpmBoundary()));
            tvNewZone.setText(String.format(Locale.ENGLISH, HR_FORMAT, newZone.getLowerBpmBoundary(), newZone.getUpperBpmBoundary()));
        }
        else
        {
            int  lowSpeedOld = oldZone.getSlowSpeedBoundary();
            int  highSpeedOld = oldZone.getFastSpeedBoundary();
            int  lowSpeedNew = newZone.getSlowSpeedBoundary();
            int  highSpeedNew = newZone.getFastSpeedBoundary();            
            
            // Each pace is computed in two steps: the speed boundary goes through the unit helper
            // chosen by isMetric, and the result goes through speedToPace. The slow boundary gives
            // the first value shown and the fast boundary gives the second.
            float lowPaceOld = isMetric ? UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(lowSpeedOld)) : UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(lowSpeedOld));
            float lowPaceNew = isMetric ? UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(lowSpeedNew)) : UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(lowSpeedNew));
            
            float  highPaceOld = isMetric ? UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(highSpeedOld)) : UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(highSpeedOld));
            float  highPaceNew = isMetric ? UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(highSpeedNew)) : UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(highSpeedNew));

            tvOldZone.setText(String.format(Locale.ENGLISH, PACE_FORMAT, UnitFormatter.formatPace(lowPaceOld), UnitFormatter.formatPace(highPaceOld)));
            tvNewZone.setText(String.format(Locale.ENGLISH, PACE_FORMAT, UnitFormatter.formatPace(lowPaceNew), UnitFormatter.formatPace(highPaceNew)));
        }
    }
    
    @ColorInt
    private int getColorFromZone(MiCoachZone zone)
    {
        // The color id decides the type. NONE gets the black_90transparent resource, and every
        // other type asks the color mapper for its resource id.
        MiCoachZoneType zoneType = MiCoachZoneType.fromValue(zone.getColorId());

        int colorResId;
        switch (zoneType)
        {
            case NONE :
                colorResId = R.color.black_90transparent;

                break;
            default :
                colorResId = MiCoachZoneColorMapper.getColorResIdForMiCoachZoneType(zoneType);

                break;
        }

        // The resource id is resolved to a color int, which is what setBackgroundColor expects.
        return UIHelper.getColor(getContext(), colorResId);
    }
}
