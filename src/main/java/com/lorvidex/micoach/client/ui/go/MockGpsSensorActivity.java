/*
 * Sets the speed of the mock GPS source to the middle of one of four training zones. Each button
 * gets a colored HTML label and the same click listener. A click maps the button to a zone color
 * id, looks up that zone for the stored user profile, and takes the midpoint of its slow and fast
 * speed boundaries. It converts that midpoint to km/h, passes it to the mock GPS controller, and
 * then closes the activity.
 */
package com.lorvidex.micoach.client.ui.go;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;
import com.lorvidex.micoach.sensors.service.gps.mock.MockGpsController;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class MockGpsSensorActivity extends RoboActivity
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MockGpsSensorActivity.class);

    @InjectView(R.id.MockGpsSensor_Button_runInBlueZone)
    private Button runInBlueZoneButton;

    @InjectView(R.id.MockGpsSensor_Button_runInGreenZone)
    private Button runInGreenZoneButton;

    @InjectView(R.id.MockGpsSensor_Button_runInYellowZone)
    private Button runInYellowZoneButton;

    @InjectView(R.id.MockGpsSensor_Button_runInRedZone)
    private Button runInRedZoneButton;

    @Inject
    private MockGpsController mockGpsController;

    @Inject
    private UserProfileService profileService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, since RoboGuice fills the @InjectView
        // button fields when the layout is set.
        setContentView(R.layout.activity_mock_gps_sensor);
        initViews();
    }

    private void initViews()
    {
        initRunInRedZoneButton();
        initRunInYellowZoneButton();
        initRunInGreenZoneButton();
        initRunInBlueZoneButton();
    }

    private void initRunInBlueZoneButton()
    {
        // Html.fromHtml renders the font tag, so only the color word appears colored.
        runInBlueZoneButton.setText(Html.fromHtml("Run in <font color=\"blue\">BLUE</font> zone"));
        runInBlueZoneButton.setOnClickListener(onClickListener);
    }

    private void initRunInGreenZoneButton()
    {
        runInGreenZoneButton.setText(Html.fromHtml("Run in <font color=\"green\">GREEN</font> zone"));
        runInGreenZoneButton.setOnClickListener(onClickListener);
    }

    private void initRunInYellowZoneButton()
    {
        runInYellowZoneButton.setText(Html.fromHtml("Run in <font color=\"yellow\">YELLOW</font> zone"));
        runInYellowZoneButton.setOnClickListener(onClickListener);
    }

    private void initRunInRedZoneButton()
    {
        runInRedZoneButton.setText(Html.fromHtml("Run in <font color=\"red\">RED</font> zone"));
        runInRedZoneButton.setOnClickListener(onClickListener);
    }

    /**
     * Initialized with the instance, before onCreate runs, so initViews can attach it to every
     * button.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            try {
                // zone color ids: 4 red, 3 yellow, 2 green, 1 blue
                switch (view.getId())
                {
                case R.id.MockGpsSensor_Button_runInRedZone:
                    updateZone(4);
                    break;
                case R.id.MockGpsSensor_Button_runInYellowZone:
                    updateZone(3);
                    break;
                case R.id.MockGpsSensor_Button_runInGreenZone:
                    updateZone(2);
                    break;
                case R.id.MockGpsSensor_Button_runInBlueZone:
                    updateZone(1);
                    break;
                }
            } catch (DataAccessException e) {
                LOGGER.error("Error accessing database", e);
                throw new IllegalStateException(e);
            }

            // A view id that matches no case changes nothing, and the activity still closes.
            finish();
        }
    };

    private void updateZone(int zoneTypeId) throws DataAccessException
    {
        LOGGER.debug("Change mock zone to zoneColorId = " + zoneTypeId);
        // The zone comes from the stored user profile entity, so the resulting speed depends on
        // that user's zone boundaries.
        MiCoachZone zone = ZoneUtils.getZoneForColorId(profileService.getEntity(), zoneTypeId);

        // Integer midpoint, truncated: boundaries of 2000 and 3001 give 5001 / 2 = 2500, which is
        // 2.5 m/s or 9 km/h.
        int zoneCenterSpeedThousandthOfMeterPerSecond = (zone.getFastSpeedBoundary() + zone.getSlowSpeedBoundary()) / 2;

        double zoneCenterSpeedKph = UtilsMath
                .thousandthMetersPerSecToKph(zoneCenterSpeedThousandthOfMeterPerSecond);

        // The controller receives km/h, not thousandths of a meter per second.
        mockGpsController.updateZone(zoneCenterSpeedKph);
    }
}
