/*
 * Shows a tilted, zoomed, greyscale map that follows the device location and turns with the
 * rotation-vector sensor, plus a warning text and info icon built from sensor states. Location
 * fixes arrive through MyLocationListener and go to onLocationChanged, which moves the camera,
 * refreshes the magnetic declination and shows or hides the profile marker by fix accuracy.
 * Rotation events turn into a bearing that re-aims the camera around the last stored target. The
 * host must call onCreate first, because it creates mapHelper, and then onResume, onPause and
 * onDestroy. Camera moves wait for onMapLoaded. Sensor states pushed by SensorsRunService while
 * the view is attached decide the warning, the info icon and the go-button handler's error flag.
 */
package com.lorvidex.micoach.ui.home.run;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.maps.SimpleMapHelper;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCameraPosition;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCameraUpdateFactory;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCancelableCallback;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomLatLng;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMapWrapper;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomOnMapLoadedCallback;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomProjection;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.service.gps.GpsHelper;
import com.lorvidex.micoach.ui.components.parallax.SensorInterpreter;
import com.lorvidex.micoach.ui.home.me.profile.MapProfileImageView;
import com.lorvidex.micoach.ui.home.sensor.SensorStatesListener;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.inworkout.SensorState;
import com.lorvidex.micoach.ui.inworkout.SimpleLocationListener;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

/**
 * Listens to the rotation-vector sensor, to map ready and loaded callbacks, and to sensor-state
 * changes; location fixes come through the nested listener.
 */
public class MapWithSensorsView extends FrameLayout implements SensorEventListener, CustomMapStatusCallback, CustomOnMapLoadedCallback, SensorStatesListener {

    /**
     * Magnetic declination in degrees from the latest fix. It is added to the sensor azimuth so
     * the bearing points to true north, and stays 0 until the first fix.
     */
    public float currentDeclination;

    private View.OnClickListener infoIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) 
        {
            // Reads the error state current at click time, so the popup matches the text on
            // screen.
            openPopup();
        }
    };
    
    /**
     * The injected fields are set by RoboGuice in init and are null before that call.
     */
    @Inject
    private IntentFactory intentFactory;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private GpsHelper gpsHelper;
    @Inject
    private MapService mapService;
    @Inject
    private DisplayMetricsProvider displayMetricsProvider;
    @Inject
    private DisplayMetricsService displayMetricsService;
    @Inject
    private SensorDatabase sensorDatabase;
    @Inject
    private SensorsRunService sensorsRunService;
    
    /**
     * These three flags are false until setEnableCoachingMessages changes them, and together they
     * choose which errors are shown.
     */
    private boolean enableCoachingMessages;
    private boolean checkOnlyForGps;    
    private boolean checkAssessment;
    
    private LocationManager locationManager;
    private SensorManager sensorManager;
    /**
     * Must be set through setScreenOpener before the info icon is tapped; onDestroy clears it.
     */
    private ScreenOpener screenOpener;

    private static final float MAP_TILT = 60f;
    private static final float MAP_ZOOM = 18f;
    private static final int ANIMATION_DURATION = 1500;
    /**
     * In metres: a fix with accuracy of 100 or more hides the marker.
     */
    private static final float MAX_ACCEPTABLE_ACCURACY = 100;
    /**
     * In degrees: a bearing change of 2 or less is ignored, so sensor jitter does not move the
     * camera.
     */
    private static final float MIN_SENSOR_ROTATION = 2f;
    // currentLocation moves the map camera from the center of map
    private static final double DEFAULT_LOCATION_OFF_SET = 0.0005D;

    private HSCoachingErrorState hsCoachingErrorState = HSCoachingErrorState.NONE;

    private MyLocationListener locationListener;

    private Location currentLocation;
    private boolean mapsVisible = false;
    private boolean userImageVisible = false;

    /**
     * In degrees of latitude. It shifts the camera target back from the user so the location sits
     * under the marker; calculateLocationOffset replaces it once.
     */
    private double locationOffset = DEFAULT_LOCATION_OFF_SET;
    private boolean locationOffsetCalculated = false;

    /**
     * When true, the marker is never shown or hidden, the offset is never measured and no layout
     * listener is added; only the flag values change.
     */
    private boolean hideMarkerOnSmallDevices = false;

    private boolean isDestroyed;

    /**
     * Holds a 4x4 matrix, which SensorManager.getOrientation accepts along with the 3x3 form.
     */
    private float[] rotationMatrix = new float[16];

    private TextView tvCoachingError;
    private ImageView infoIcon;

    private ViewGroup mapContainer;

    private MapProfileImageView userImageMarker;

    private SimpleMapHelper mapHelper;
    private CustomCameraPosition currentCameraPosition;

    /**
     * Records a whole-world request made before the map loaded, so onMapLoaded can carry it out.
     */
    private boolean showWholeWorld = false;

    private static final float MAP_BEARING = 0f;

    private boolean isRotationSensorAdded = false;

    private Sensor rotationVectorSensor;

    /**
     * Counts the requestLocationUpdates calls, so onPause calls removeUpdates the same number of
     * times.
     */
    private int locationListenerCount;

    private static final Logger LOGGER = LoggerFactory.getLogger(MapWithSensorsView.class);

    private boolean isMapLoaded = false;

    /**
     * Degrees. It is used both as the camera bearing and as the direction of the target offset.
     */
    private float lastKnownBearing = 0;

    private boolean isGoButtonEnabled = true;

    /**
     * Told whether a serious coaching error is present; set through setGoButtonHandler.
     */
    private CoachingErrorStateHandler goButtonHandler;

    /**
     * True while an animated camera move runs, so rotation events do not interrupt it; the
     * animation's onFinish clears it.
     */
    private boolean disableUpdateCameraRotation;

    /**
     * Replaced as a whole on each sensorStateChanged; starts with every tracked service disabled.
     */
    private Map<ProvidedService, SensorState> senorStates;

    /**
     * Set only when poor accuracy hid the marker, so a later good fix shows it again only in that
     * case.
     */
    private boolean maxAccuracyReached;

    public MapWithSensorsView(Context context) {
        this(context, null);
    }

    public MapWithSensorsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapWithSensorsView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout must be inflated before the findViewById calls. Injection must run before
     * displayMetricsProvider and displayMetricsService are read.
     */
    private void init(final Context context) {
        locationListener = new MyLocationListener(this);

        View.inflate(context, R.layout.map_sensors_layout, this);
        
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        tvCoachingError = (TextView) findViewById(R.id.tv_home_screen_sensor_warning_message);
        infoIcon = (ImageView) findViewById(R.id.info_image);
        infoIcon.setOnClickListener(infoIconClickListener);
        
        userImageMarker = (MapProfileImageView) findViewById(R.id.stroke_circle_image_view);
        mapContainer = (ViewGroup) findViewById(R.id.run_now_map_container);

        hideMarkerOnSmallDevices = displayMetricsProvider.isSmallScreen();

        // The system services are taken from the application context, so the view does not hold
        // them through its own context.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // Null on devices without this sensor; registerRotationSensor checks for that.
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        if (displayMetricsService.isTinyScreen()) {
            // Uses pixel units because getDimensionPixelSize already returns pixels.
            tvCoachingError.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_tiny));
        }
        defaultSensorStates();

    }

    /**
     * With all four disabled, getCoachingErrorState reports no enabled sensor until the first
     * sensorStateChanged arrives.
     */
    private void defaultSensorStates() 
    {
        senorStates = new HashMap<ProvidedService, SensorState>();
        senorStates.put(ProvidedService.STRIDE, SensorState.SENSOR_DISABLED);
        senorStates.put(ProvidedService.LOCATION, SensorState.SENSOR_DISABLED);
        senorStates.put(ProvidedService.HEART_RATE, SensorState.SENSOR_DISABLED);
        senorStates.put(ProvidedService.BATELLI_SERVICE, SensorState.SENSOR_DISABLED);
    }

    private void onLocationChanged(Location location) {
        // Only the first fix animates the camera; later fixes jump straight there.
        boolean firstLocation = (currentLocation == null);
        currentLocation = location;
        moveMapCamera(currentLocation, firstLocation);
        // GeomagneticField takes altitude in metres and time in epoch milliseconds. The camera has
        // already moved, so the new declination first affects the next rotation event.
        GeomagneticField geomagneticField = new GeomagneticField((float) location.getLatitude(),
                (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
        currentDeclination = geomagneticField.getDeclination();
        checkAccuracyAndShowUserImage(location);
    }

    /**
     * Hides the marker on a poor fix and shows it again on a good one. moveMapCamera runs first
     * and may have made it visible, so a poor fix leaves it hidden again. For example, accuracy
     * 150 while visible hides it and sets the flag; a later fix at 20 shows it and clears the
     * flag.
     */
    private void checkAccuracyAndShowUserImage(Location location) {
        if (location.getAccuracy() >= MAX_ACCEPTABLE_ACCURACY) {
            if (userImageVisible) {
                maxAccuracyReached = true;
                setUserImageVisible(false);
            }
        }
        else if (maxAccuracyReached && !userImageVisible) {
            setUserImageVisible(true);
            maxAccuracyReached = false;
        }
    }

    private void addImageMarkerToMap() {
        if (userImageMarker != null) {
            userImageMarker.requestImage();
        }
    }

    /**
     * Needs mapHelper, so it must not be called before onCreate or after onDestroy.
     */
    public void setMapsVisible(boolean visible) {
        this.mapsVisible = visible;
        mapHelper.setMapViewVisible(visible);
        setUserImageVisible(visible);
    }

    private void setUserImageVisible(boolean visible) {
        this.userImageVisible = visible;
        // On small screens only the flag changes and the marker view is left as it is.
        if (!hideMarkerOnSmallDevices) {
            userImageMarker.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Does nothing until the map has loaded or after destroy. The first move here also makes the
     * map and marker visible and starts rotation tracking.
     */
    private void moveMapCamera(Location location, boolean animate) {
        if (isMapLoaded && !isDestroyed) {
            if (!mapsVisible) {
                setMapsVisible(true);
            }
            if (!userImageVisible) {
                setUserImageVisible(true);
            }
            if (!isRotationSensorAdded) {
                registerRotationSensor();
            }
            moveCameraToLatLon(location.getLatitude(), location.getLongitude(), true, animate);
        }
    }

    /**
     * Shifts the camera target back along the bearing by locationOffset, so the location appears
     * at the marker and not at the map centre. With bearing 0 and offset 0.0005 the target
     * latitude drops by 0.0005 and longitude is unchanged; with bearing 90 only longitude drops by
     * 0.0005.
     */
    private void moveCameraToLatLon(final double latitude, final double longitude, boolean calledFromMoveCamera, boolean animate) {
        if (mapHelper != null) {
            final double newLatitude = latitude - locationOffset * Math.cos(Math.toRadians(lastKnownBearing));
            final double newLongitude = longitude - locationOffset * Math.sin(Math.toRadians(lastKnownBearing));

            // Only location-driven moves store the unshifted position. Rotation updates reuse it,
            // so the offset is never applied on top of an already shifted target.
            if (calledFromMoveCamera) {
                currentCameraPosition = getCustomCameraPosition(latitude, longitude);
                mapHelper.setLastKnownCameraPosition(currentCameraPosition);
            }

            if (animate) 
            {
                // Rotation updates are skipped during the 1500 ms animation.
                disableUpdateCameraRotation = true;
                mapHelper.getMap().animateCamera(
                        CustomCameraUpdateFactory.newCameraPosition(mapService.getMapServiceType(), getCustomCameraPosition(newLatitude, newLongitude)),
                        ANIMATION_DURATION,
                        new CustomCancelableCallback() 
                        {
                            @Override
                            public void onFinish() 
                            {
                                disableUpdateCameraRotation = false;
                            }
                        });
            } 
            else {
                mapHelper.getMap().moveCamera(
                        CustomCameraUpdateFactory.newCameraPosition(mapService.getMapServiceType(), getCustomCameraPosition(newLatitude, newLongitude)));
            }
        }
    }

    /**
     * Every position uses the fixed tilt of 60 and zoom of 18 together with the current bearing.
     */
    private CustomCameraPosition getCustomCameraPosition(final double latitude, final double longitude) {
        return new CustomCameraPosition.Builder(mapService.getMapServiceType())
                .target(CustomLatLng.newInstance(
                            mapService.getMapServiceType(),
                            latitude,
                            longitude))
                .tilt(MAP_TILT)
                .zoom(MAP_ZOOM)
                .bearing(lastKnownBearing)
                .build();
    }

    /**
     * Keeps the same target and changes only the bearing. If no position is stored yet, it falls
     * back to the map's current camera position.
     */
    private void updateCameraRotation(float newBearing) 
    {
        if (isMapLoaded) 
        {
            lastKnownBearing = newBearing;
            if (currentCameraPosition == null) {
                currentCameraPosition = mapHelper.getMap().getCameraPosition();
            }
            moveCameraToLatLon(currentCameraPosition.getTarget().getLat(), currentCameraPosition.getTarget().getLng(), false, false);
        }
    }

    /**
     * GPS is tried first. The network provider is used only when GPS gave no last-known fix, and a
     * listener is registered on each provider it asks. With no fix at all, the world view is shown
     * and the stored position is kept.
     */
    public void requestLocationUpdates() 
    {
        boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gpsProviderEnabled) {
            currentLocation = requestLocationFromProvider(LocationManager.GPS_PROVIDER);
        }

        if (currentLocation == null && networkProviderEnabled) {
            currentLocation = requestLocationFromProvider(LocationManager.NETWORK_PROVIDER);
        }

        setMapsVisible(true);
        if (currentLocation != null) {
            checkAccuracyAndShowUserImage(currentLocation);
            moveMapCamera(currentLocation, false);
        } else {
            showWholeWorld(true);
        }
    }

    /**
     * The public form also clears the stored location and camera position.
     */
    public void showWholeWorld() {
        showWholeWorld(false);
    }

    /**
     * If the map is not loaded yet, only the flag is set and onMapLoaded finishes the work.
     */
    private void showWholeWorld(boolean resumeCurrentLocation) {
        setMapsVisible(true);
        if (!resumeCurrentLocation) {
            currentCameraPosition = null;
            currentLocation = null;
        }
        if (isMapLoaded) {
            unregisterRotationSensor();
            setUserImageVisible(false);
            mapHelper.setLastKnownCameraPosition(null);
            mapHelper.showWholeWorld();
            showWholeWorld = false;
        } else {
            showWholeWorld = true;
        }
    }

    /**
     * Zero minimum time and distance request every fix; the returned last-known location may be
     * null.
     */
    private Location requestLocationFromProvider(String provider) {
        locationListenerCount++;
        locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
        return locationManager.getLastKnownLocation(provider);
    }

    /**
     * Aims the camera at the given point, then projects the marker's centre back to a latitude;
     * the absolute latitude difference becomes the offset. It needs a laid-out marker with a
     * positive centre and a projection with a base object, and otherwise leaves the flag unset. It
     * also stores the given point as currentCameraPosition.
     */
    private void calculateLocationOffset(final Location location) {
        if (!locationOffsetCalculated && !hideMarkerOnSmallDevices) {

            moveCameraToLatLon(location.getLatitude(), location.getLongitude(), true, false);

            int userImageVerticalCenter = userImageMarker.getTop() + userImageMarker.getHeight() / 2;
            int userImageHorizontalCenter = userImageMarker.getLeft() + userImageMarker.getWidth() / 2;

            if (userImageHorizontalCenter > 0 && userImageVerticalCenter > 0) 
            {
                CustomProjection projection = mapHelper.getMap().getProjection();
                if (projection.getBaseObject() != null) {
                    CustomLatLng latLng = projection.fromScreenLocation(new Point(userImageHorizontalCenter, userImageVerticalCenter));
                    // For example, with the camera aimed at latitude 0 and the marker centre
                    // projecting to 0.0004, the offset becomes 0.0004.
                    locationOffset = Math.abs(latLng.getLat() - location.getLatitude());
                    locationOffsetCalculated = true;
                }
            }
        }
    }

    /**
     * Must be called before the other lifecycle methods.
     */
    public void onCreate(Bundle savedInstanceState) {
        mapHelper = new SimpleMapHelper(getContext(), mapContainer, this, mapService);
        mapHelper.onCreate(savedInstanceState);
        if (!hideMarkerOnSmallDevices) {
            // A one-time layout listener: once the marker is laid out, it re-animates the camera
            // to a fix that is already known.
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // this thing removes the listener on pre and post Jelly Bean platforms
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            if (currentLocation != null && MapWithSensorsView.this.isMapLoaded) {
                                moveMapCamera(currentLocation, true);
                            }

                        }
                    });
            // Asks the marker to load its image; this is skipped on small screens.
            addImageMarkerToMap();
        }
    }

    @Override
    public void onMapReady(CustomMapWrapper map) 
    {
        // Gestures are off, so the user cannot pan away from the followed location.
        mapHelper.getMapView().setGreyScaleEnabled(true);
        map.getUiSettings().setAllGesturesEnabled(false);
        map.setBuildingsEnabled(true);
        map.getUiSettings().setCompassEnabled(false);
        map.setOnMapLoadedCallback(this);
    }

    @Override
    public void onMapLoaded() {
        // Set first, because moveMapCamera and showWholeWorld both check it.
        isMapLoaded = true;
        // A Location built with a null provider has latitude and longitude 0, so the offset is
        // measured around that point.
        calculateLocationOffset(new Location((String) null));
        if (currentLocation != null) {
            moveMapCamera(currentLocation, false);
        }
        else if (showWholeWorld) {
            showWholeWorld(false);
        }
    }

    public void onResume() 
    {
        mapHelper.onResume();
        // The rotation sensor is re-registered only if the camera has been placed at some point.
        if (currentCameraPosition != null) {
            registerRotationSensor();
        }
    }


    /**
     * Skipped when there is no sensor or for one excluded map service type; then the flag stays
     * false and each moveMapCamera tries again.
     */
    private void registerRotationSensor() {
        if (rotationVectorSensor != null && 
                mapService.getMapServiceType() != MapServiceType.Baidu &&
                sensorManager != null) {
            sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
            isRotationSensorAdded = true;
        }
    }


    /**
     * unregisterListener with only the listener removes it from every sensor it was registered
     * for.
     */
    private void unregisterRotationSensor() {
        if (isRotationSensorAdded && 
                mapService.getMapServiceType() != MapServiceType.Baidu &&
                sensorManager != null) 
        {
            sensorManager.unregisterListener(this);
            isRotationSensorAdded = false;
        }
    }

    public void onPause() {

        if (mapHelper != null) {
            mapHelper.onPause();
        }

        // Calls removeUpdates once for each earlier request. Without GPS permission the count is
        // kept.
        if (PermissionHelper.hasGPSPermission(getContext()) && locationManager != null) {
            while (locationListenerCount > 0) {
                locationManager.removeUpdates(locationListener);
                locationListenerCount--;
            }
        }
        unregisterRotationSensor();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapHelper.onSaveInstanceState(outState);
    }

    /**
     * onPause runs first, while the managers are still referenced. Clearing isMapLoaded then stops
     * late listener callbacks from moving the camera.
     */
    public void onDestroy() {

        onPause();
        isDestroyed = true;
        mapHelper.onDestroy();
        mapHelper = null;
        isMapLoaded = false;
        locationManager = null;
        sensorManager = null;
        goButtonHandler = null;
        screenOpener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorInterpreter.getRotationMatrixFromVector(rotationMatrix, event.values);
            float[] orientations = new float[3];
            SensorManager.getOrientation(rotationMatrix, orientations);
            // orientations[0] is the azimuth in radians. For example, 0.5 rad is about 28.6
            // degrees, and with a declination of 3 the bearing is about 31.6.
            final float newBearing = (float) (Math.toDegrees(orientations[0]) + (double)currentDeclination);
            // For example, with the last bearing at 30, a new bearing of 31.5 is ignored and 33
            // re-aims the camera.
            if (!disableUpdateCameraRotation && (Math.abs(lastKnownBearing - newBearing) > MIN_SENSOR_ROTATION)) {
                updateCameraRotation(newBearing);
            }
        }
    }

    /**
     * Not implemented
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Holds the view weakly, so the LocationManager registration does not keep a discarded view
     * alive.
     */
    private static class MyLocationListener extends SimpleLocationListener {

        private WeakReference<MapWithSensorsView> mapWithSensorsViewRef;

        MyLocationListener(final MapWithSensorsView mapWithSensorsView) {
            mapWithSensorsViewRef = new WeakReference<MapWithSensorsView>(mapWithSensorsView);
        }

        @Override
        public void onLocationChanged(Location location) 
        {
            MapWithSensorsView mapWithSensorsView = mapWithSensorsViewRef != null ? mapWithSensorsViewRef.get() : null;
            if (mapWithSensorsView != null) {
                mapWithSensorsView.onLocationChanged(location);
            }
        }
    }

    /** hides the maps view. */
    public void hideMap(boolean hideMap) {
        // Only the container is hidden; location and sensor updates keep running.
        UIHelper.setViewVisibility(mapContainer, !hideMap);
    }
    
    /**
     * Registers the SensorStateListeners
     */
    @Override
    protected void onAttachedToWindow() 
    {
        super.onAttachedToWindow();
        sensorsRunService.addListener(this);
    }
    
    /**
     * Unregisters the SensorStateListeners
     */
    @Override
    protected void onDetachedFromWindow() 
    {
        super.onDetachedFromWindow();
        sensorsRunService.removeListener(this);
    }
    
    /**
     * Checks in priority order. First, a GPS-off location state when checkOnlyForGps or
     * checkAssessment is set. Next, all four services disabled. Then, for HR coaching, neither HR
     * nor BATELLI online; otherwise none of location, BATELLI or stride online; otherwise a
     * non-running activity type. A missing map entry returns null and matches none of the states
     * compared.
     */
    private HSCoachingErrorState getCoachingErrorState()
    {
        HSCoachingErrorState state = HSCoachingErrorState.NONE;
        SensorState locationSensorState = senorStates.get(ProvidedService.LOCATION);
        SensorState batelliSensorState = senorStates.get(ProvidedService.BATELLI_SERVICE);
        SensorState hrSensorState = senorStates.get(ProvidedService.HEART_RATE);
        SensorState strideSensorState = senorStates.get(ProvidedService.STRIDE);

        // && binds tighter than ||, so this is true when the location state is GPS off and either
        // flag is set.
        if (checkOnlyForGps && (locationSensorState == SensorState.SENSOR_GPS_OFF) ||
            checkAssessment && (locationSensorState == SensorState.SENSOR_GPS_OFF))
        {
            state = HSCoachingErrorState.GPS_DEVICE_SETTINGS_ISSUE;
        }
        else if (locationSensorState == SensorState.SENSOR_DISABLED && 
                batelliSensorState == SensorState.SENSOR_DISABLED && 
                strideSensorState == SensorState.SENSOR_DISABLED && 
                hrSensorState == SensorState.SENSOR_DISABLED)
        {
            if (checkAssessment)
            {
                state = HSCoachingErrorState.NO_SENSOR_ASSESSMENT;
            }
            else 
            {
                state = HSCoachingErrorState.NO_SENSOR_ENABLED;
            }
        }
        else 
        {
            boolean isHrCoaching = (localSettingsService.getCoachingMethod() == CoachingMethod.HR);
            
            if (isHrCoaching)
            {
                //only check the hr sensor state if coaching method is hr
                if (hrSensorState != SensorState.SENSOR_ONLINE && batelliSensorState != SensorState.SENSOR_ONLINE) 
                {
                    state = HSCoachingErrorState.HR_COACHING_SENSOR_ISSUE;
                }
            }
            else
            {
                if (locationSensorState != SensorState.SENSOR_ONLINE && batelliSensorState != SensorState.SENSOR_ONLINE && strideSensorState != SensorState.SENSOR_ONLINE) 
                {
                    state = HSCoachingErrorState.PACE_COACHING_SENSOR_ISSUE;
                }
                else 
                {
                    // check the last selected activity type
                    int actTypeId = localSettingsService.getRawUserInfoInt(4142299750278606518L, ActivityTypeId.RUN.getId());
                    boolean isRunningActivityType = ActivityTypeId.isRunningActivityType(actTypeId);
                    if (!isRunningActivityType) 
                    {
                        state = HSCoachingErrorState.WRONG_ACTIVITY_TYPE;
                    }
                }
            }
        }
        
        // A GPS-off state still surfaces when nothing else is wrong. For example, HR coaching with
        // HR online and GPS off gives NONE at first, then a GPS settings issue here.
        if (state == HSCoachingErrorState.NONE && locationSensorState == SensorState.SENSOR_GPS_OFF) 
        {
            state = HSCoachingErrorState.GPS_DEVICE_SETTINGS_ISSUE;
        }
        
        return state;
    }
    
    /**
     * The message shows for an assessment error or a shown coaching state; the info icon shows
     * only for the latter. With coaching messages off, only the GPS settings issue is shown. The
     * text is set even while hidden.
     */
    private void showCoachingErrorState() 
    {
        hsCoachingErrorState = getCoachingErrorState();

        boolean isAssessmentError = (checkAssessment && getCoachingErrorState() == HSCoachingErrorState.NO_SENSOR_ASSESSMENT);
        
        boolean showCoachingState = ((!isAssessmentError && enableCoachingMessages && hsCoachingErrorState != HSCoachingErrorState.NONE) || 
                                     (!enableCoachingMessages && hsCoachingErrorState == HSCoachingErrorState.GPS_DEVICE_SETTINGS_ISSUE));
        boolean showErrorMessage = (isAssessmentError || showCoachingState);
        boolean showErrorInfoIcon = showCoachingState; 
        
        UIHelper.setViewVisibilityInv(tvCoachingError, showErrorMessage);
        UIHelper.setViewVisibilityInv(infoIcon, showErrorInfoIcon);

        tvCoachingError.setText(hsCoachingErrorState.getHsErrorMsgResId());

        // if the warning shows saying that the GPS has been disabled
        // this message does not inhibit the start button!
        isGoButtonEnabled = !isAssessmentError;
        
        if (goButtonHandler != null) 
        {
            goButtonHandler.setSeriousCoachingError(!isGoButtonEnabled);
        }
    }

    /**
     * The views are refreshed only when the computed state differs from the stored one.
     */
    public void updateCoachingState() 
    {
        HSCoachingErrorState newState = getCoachingErrorState();

        if (newState != hsCoachingErrorState)
        {
            LOGGER.debug("coaching error state changed: {}", newState);
            hsCoachingErrorState = newState;
            showCoachingErrorState();
        }
    }

    @Override
    public void sensorStateChanged(Map<ProvidedService, SensorState> senorStates) {
        // Copies the map, so later changes to the caller's map do not affect the stored states.
        this.senorStates = new HashMap<ProvidedService, SensorState>(senorStates);
        updateCoachingState();
        
    }

    /**
     * Returns true only when at least one flag changed and the views were refreshed.
     */
    public boolean setEnableCoachingMessages(boolean enableCoachingMessages, boolean isAssessment, boolean checkOnlyForGps) 
    {   
        boolean ret = false;
        if (this.enableCoachingMessages != enableCoachingMessages || this.checkOnlyForGps != checkOnlyForGps ||
            this.checkAssessment != isAssessment)
        {
            ret = true;
            this.enableCoachingMessages = enableCoachingMessages;
            this.checkOnlyForGps = checkOnlyForGps;
            this.checkAssessment =isAssessment;
            showCoachingErrorState();
        }
        return ret;
    }

    private void openPopup()
    {
        // The request code comes from the current error state and is also passed back with the
        // popup's result.
        int requestCode = hsCoachingErrorState.getRequestCode();
        // request code of the GPS alert dialog
        if (requestCode == 8892)
        {   
            // From API 23 on, without location permission, it opens the app settings screen so the
            // permission can be granted; otherwise it opens the GPS enable screen.
            if (!PermissionHelper.hasGPSPermission(getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                UIHelper.startAndroidAppSettingsScreen(getContext());
            }
            else
            {
                screenOpener.openActivity(gpsHelper.createEnableGpsIntent());
            }
        }
        else
        {
            // The popup's button and message texts come from the current error state; the result
            // returns to the opener under requestCode.
            Intent intent = intentFactory.createPopUpDialogIntent(hsCoachingErrorState.getPopYesButtonText(),  hsCoachingErrorState.getPopUpNoButtonResId(), hsCoachingErrorState.getPopupMsgResId(), R.string.ready_camel_case);
            screenOpener.openActivityForResult(intent, requestCode);
        }
    }

    public void setScreenOpener(ScreenOpener screenOpener) {
        this.screenOpener = screenOpener;
    }

    /**
     * A new handler is told the current state at once; setting the same handler again does
     * nothing.
     */
    public void setGoButtonHandler(CoachingErrorStateHandler goButtonHandler) {
        if (this.goButtonHandler != goButtonHandler) {
            this.goButtonHandler = goButtonHandler;
            goButtonHandler.setSeriousCoachingError(!isGoButtonEnabled);
        }
    }

    public boolean isGoButtonEnabled() {
        return isGoButtonEnabled;
    }


}
