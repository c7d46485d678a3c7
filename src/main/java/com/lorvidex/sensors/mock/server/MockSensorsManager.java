/*
 * Singleton that owns four fixed mock sensors and, on first use, an HTTP server with one route per
 * mock sensor module. The sensors are built once in a static block from mock URIs and kept in
 * insertion order. startScan and registerMockServiceProvider both start the server lazily, which
 * also creates the modules, and then walk the modules in registration order. stop() ends
 * notifications and the server and clears the started flag, so the next scan or provider
 * registration builds a new server and a fresh set of modules.
 */
package com.lorvidex.sensors.mock.server;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvidex.micoach.R;
import com.lorvidex.sensors.api.BatteryService;
import com.lorvidex.sensors.api.DeviceInformationService;
import com.lorvidex.sensors.api.HeartRateService;
import com.lorvidex.sensors.api.RunningSpeedAndCadenceService;
import com.lorvidex.sensors.api.Sensor;
import com.lorvidex.sensors.api.SensorFactory;
import com.lorvidex.sensors.api.btle.ScanEvent;
import com.lorvidex.sensors.api.btle.SensorScanListener;
import com.lorvidex.sensors.api.btle.SensorScanner;
import com.lorvidex.sensors.mock.MockServiceDataProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used in tests as a service for mock service data providers. Responsible for
 * <ul>
 * <li>starting and stopping of HTTP server</li>
 * <li>creation of mock sensor services
 * <li>simulating results of {@link SensorScanner#startScan(com.lorvidex.sensors.api.btle.SensorScanner.ScanConfiguration, SensorScanListener)}</li>
 * <li>registering mock service data providers</li>
 * <li>publishing intents</li>
 * </ul>
 */
public class MockSensorsManager {
    /**
     * The two Bluetooth-style addresses and the two plain names are the keys of mockSensors and
     * the path part of each sensor's URI.
     */
    private static final String MOCKED_HEART_RATE_SENSOR_ADDRESS = "00:11:22:33:AA:00";
    private static final String MOCKED_STRIDE_RATE_SENSOR_ADDRESS = "00:11:22:33:AA:01";
    private static final String MOCKED_GPS_GPX_ADDRESS = "gpsGpx";
    private static final String MOCKED_GPS_SPEED_ADDRESS = "gpsSpeed";
    private static final int DEFAULT_SERVER_PORT = 8080;
    /**
     * Filled once by the static block; LinkedHashMap keeps the order heart rate, stride rate, GPX,
     * speed.
     */
    private static final Map<String, Sensor> mockSensors = new LinkedHashMap<>();

    private static final Logger LOGGER = LoggerFactory.getLogger(MockSensorsManager.class);
    /**
     * Guards singleton creation and the module list while notifications are started or stopped.
     */
    private static final Object lock = new Object();
    private static MockSensorsManager mockSensorsManager;

    static {

        // The heart rate sensor advertises heart rate, battery and device information services,
        // and its URI also carries the /heart_rate/controlled path.
        Uri mockedHeartRateSensorUri = SensorHelper.createUri(MOCKED_HEART_RATE_SENSOR_ADDRESS,
                Arrays.asList(HeartRateService.HEART_RATE_SERVICE_UUID, BatteryService.BATTERY_SERVICE_UUID,
                        DeviceInformationService.DEVICE_INFORMATION_SERVICE_UUID), "/heart_rate/controlled");

        Sensor mockedHeartRateSensor = SensorFactory.createSensor(mockedHeartRateSensorUri.toString(),
                "Controlled Mock Heart Rate");
        mockSensors.put(MOCKED_HEART_RATE_SENSOR_ADDRESS, mockedHeartRateSensor);

        Uri mockedStrideRateSensorUri = SensorHelper.createUri(MOCKED_STRIDE_RATE_SENSOR_ADDRESS,
                Arrays.asList(RunningSpeedAndCadenceService.RUNNING_SPEED_CADENCE_SERVICE_UUID, BatteryService.BATTERY_SERVICE_UUID,
                        DeviceInformationService.DEVICE_INFORMATION_SERVICE_UUID), "/stride_rate/controlled");

        Sensor mockedStrideRateSensor = SensorFactory.createSensor(mockedStrideRateSensorUri.toString(),
                "Controlled Mock Stride Rate");
        mockSensors.put(MOCKED_STRIDE_RATE_SENSOR_ADDRESS, mockedStrideRateSensor);

        // The GPS sensors are given null services, so their URIs carry only the path query
        // parameter and no services parameter.
        Uri mockedGpsGpxSensorUri = SensorHelper.createUri(MOCKED_GPS_GPX_ADDRESS, null, "/location/gpx");

        Sensor mockedGpsGpxSensor = SensorFactory.createSensor(mockedGpsGpxSensorUri.toString(), "Location GPX mock");
        mockSensors.put(MOCKED_GPS_GPX_ADDRESS, mockedGpsGpxSensor);

        Uri mockedGpsSpeedSensorUri = SensorHelper.createUri(MOCKED_GPS_SPEED_ADDRESS, null, "/location/speed");

        Sensor mockedGpsSpeedSensor = SensorFactory.createSensor(mockedGpsSpeedSensorUri.toString(), "Location Speed mock");
        mockSensors.put(MOCKED_GPS_SPEED_ADDRESS, mockedGpsSpeedSensor);

    }

    private final Context applicationContext;
    /**
     * Null until the first server start; rebuilt on every start.
     */
    private List<MockSensorServerModule> mockSensorServerModules;
    /**
     * Left null when the server fails to start.
     */
    private WebServer webServer;
    /**
     * Set at the end of every startWebServer call and cleared by stop; it decides whether the next
     * scan or registration starts the server.
     */
    private boolean webServerStarted;

    /**
     * Rejects a null context with IllegalStateException before anything else, then creates the
     * instance once with double-checked locking on lock; later calls return that same instance
     * whatever context they pass.
     */
    public static MockSensorsManager getSensorService(Context context) throws IllegalStateException {

        if (context == null) {
            throw new IllegalStateException("Context should not be null.");
        }

        if (mockSensorsManager == null) {
            synchronized (lock) {
                if (mockSensorsManager == null) {
                    mockSensorsManager = new MockSensorsManager(context.getApplicationContext());
                }
            }
        }

        return mockSensorsManager;
    }

    private MockSensorsManager(Context applicationContext) {

        this.applicationContext = applicationContext;
    }

    /**
     * The order here is the order in which startScan reports matches and
     * registerMockServiceProvider starts notifications; each module is built around the sensor
     * stored in mockSensors under its address.
     */
    private void registerSensorModules() {
        mockSensorServerModules = new ArrayList<>();

        mockSensorServerModules.add(new HeartRateMockSensorServerModule(getHeartRateMockSensor(), applicationContext));
        mockSensorServerModules.add(new RunningSpeedAndCadenceMockSensorServerServerModule(getStrideRateMockSensor(), applicationContext));

        mockSensorServerModules.add(new LocationGpxMockServerModule(getMockSensorForAddress(MOCKED_GPS_GPX_ADDRESS), applicationContext));
        mockSensorServerModules.add(new LocationSpeedMockServerModule(getMockSensorForAddress(MOCKED_GPS_SPEED_ADDRESS), applicationContext));
    }

    /**
     * Builds the server, creates the modules and registers each module's handler; it runs on the
     * first startScan or registerMockServiceProvider after construction or after stop.
     */
    private void startWebServer() {

        try {
            // Routes are added after construction and before start() so that the first request is
            // already routed.
            // The address comes from the mockSensorsServerHost setting; left empty, the device's
            // IPv4 address is used.
            String host = applicationContext.getString(R.string.mockSensorsServerHost);
            webServer = new WebServer(applicationContext,
                    host.isEmpty() ? WebServerUtils.getLocalV4IpAddress() : host, DEFAULT_SERVER_PORT);

            registerSensorModules();

            for (MockSensorServerModule mockSensorServerModule : mockSensorServerModules) {
                MockSensorHandler mockSensorHandler = mockSensorServerModule.getMockSensorHandler();

                String mockSensorRootPath = mockSensorHandler.getPath();

                // The "(.)*" suffix lets the route match the handler's root path followed by any
                // text, so both the page and its /value or /data sub-URIs reach the same handler.
                webServer.addRoute(mockSensorRootPath + "(.)*", mockSensorHandler.getClass(), mockSensorHandler);
            }

            webServer.start();
        } catch (IOException ioe) {

            // On IOException the error is logged and webServer is cleared, so stop() skips it.
            LOGGER.error("Couldn't start server.", ioe);
            webServer = null;
        }

        webServerStarted = true;
    }

    /**
     * Simulates results of {@link SensorScanner#startScan(com.lorvidex.sensors.api.btle.SensorScanner.ScanConfiguration, SensorScanListener)}.
     * Reports each matching mock sensor to the given {@link SensorScanListener}.
     *
     * @param scanConfiguration determines the scanned services
     */
    public void startScan(SensorScanner.ScanConfiguration scanConfiguration, SensorScanListener sensorScanListener) {

        // The first call builds the server and the module list that the loop below reads.
        if (!webServerStarted) {
            startWebServer();
        }

        Set<UUID> filterServices = scanConfiguration.getServices();
        String filterAddress = scanConfiguration.getFilterAddress();

        for (MockSensorServerModule mockSensorServerModule : mockSensorServerModules) {

            Sensor mockSensor = mockSensorServerModule.getMockSensor();

            // An address match reports that sensor and ends the whole loop, so modules after it
            // are not checked, even for services.
            if (filterAddress != null && filterAddress.equals(mockSensor.getAddress())) {
                simulateDiscoverEvent(mockSensor, sensorScanListener);
                break;
            }

            // With a service filter, a sensor is reported once as soon as any filter UUID is among
            // its provided services, however many match; a null filter reports nothing here.
            if (filterServices != null) {
                for (UUID mockServiceUUID : filterServices) {

                    if (mockSensor.getProvidedServices().contains(mockServiceUUID)) {

                        simulateDiscoverEvent(mockSensor, sensorScanListener);
                        break;
                    }
                }
            }
        }
    }

    private void simulateDiscoverEvent(Sensor mockSensor, SensorScanListener sensorScanListener) {
        Random rand = new Random();
        // random RSSI between -89 and -40
        int negRssi = (Math.abs(rand.nextInt()) % 50 + 40) * -1;
        ScanEvent scanResult = new ScanEvent(mockSensor, negRssi);
        // The event carries the sensor's own provided services, not the scan filter.
        scanResult.setProvidedServices(mockSensor.getProvidedServices());

        sensorScanListener.onSensorFound(scanResult);
    }

    /**
     * Stops the mocks service.
     */
    public void stop() {
        // Notifications are stopped under lock, the same lock registerMockServiceProvider holds
        // while starting them, so the two do not interleave over the module list.
        synchronized (lock) {
            if (mockSensorServerModules != null) {
                for (MockSensorServerModule mockSensorServerModule : mockSensorServerModules) {
                    mockSensorServerModule.stopNotify();
                }
            }
        }

        if (webServer != null) {
            webServer.stop();
        }
        // Clearing the flag makes the next startScan or registerMockServiceProvider build a new
        // server and new modules.
        webServerStarted = false;

        LOGGER.info("Service stopped.");
    }

    /**
     * Returns null for an address that is not one of the four keys.
     */
    public static Sensor getMockSensorForAddress(String address) {
        return mockSensors.get(address);
    }

    public static Sensor getHeartRateMockSensor() {
        return getMockSensorForAddress(MOCKED_HEART_RATE_SENSOR_ADDRESS);
    }

    public static Sensor getStrideRateMockSensor() {
        return getMockSensorForAddress(MOCKED_STRIDE_RATE_SENSOR_ADDRESS);
    }

    /**
     * Registers mock data provider for particular service.
     * @param serviceDataProvider responsible for providing mock data for particular service.
     * */
    public void registerMockServiceProvider(MockServiceDataProvider serviceDataProvider) {

        // Needs the module list, so the server is started first if it is not running.
        if (!webServerStarted) {
            startWebServer();
        }

        synchronized (lock) {
            for (MockSensorServerModule mockSensorServerModule : mockSensorServerModules) {

                Sensor mockSensor = mockSensorServerModule.getMockSensor();

                // A module starts notifying at most once per call, on the first of its sensor's
                // services for which the provider returns a service; modules whose sensors match
                // none are left as they were.
                for (UUID providedService : mockSensor.getProvidedServices()) {
                    if (serviceDataProvider.getService(providedService) != null) {

                        mockSensorServerModule.startNotify();
                        break;
                    }
                }
            }
        }
    }

    /**
     * @return {@link IntentFilter} used to register the publishing receiver.
     * @see MockSensorsManager#MOCK_SENSOR_DATA_CHANGED
     */
    public static IntentFilter getDataChangedActionFilter() {
        // Receivers registered with this filter on LocalBroadcastManager get the intents sent by
        // sendMockSensorDataChanged.
        return new IntentFilter(MockSensorsManager.MOCK_SENSOR_DATA_CHANGED);
    }

    /**
     * Action and extra key shared by sendMockSensorDataChanged and getMockSensorDataFromIntent;
     * both are private, so receivers go through getDataChangedActionFilter and
     * getMockSensorDataFromIntent rather than the strings.
     */
    private static final String MOCK_SENSOR_DATA_CHANGED = "AbstractMockSensorServerModule.actions.dataChanged";

    private static final String MOCK_SENSOR_BUNDLE = "AbstractMockSensorServerModule.keys.bundle";

    public void sendMockSensorDataChanged(Bundle mockSensorData) {
        Intent mockSensoridataChanged = new Intent(MOCK_SENSOR_DATA_CHANGED);
        mockSensoridataChanged.putExtra(MOCK_SENSOR_BUNDLE, mockSensorData);

        // LocalBroadcastManager delivers only within this app's process.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(mockSensoridataChanged);
    }

    public Bundle getMockSensorDataFromIntent(Intent intent) {

        // Returns null when the intent has no bundle under MOCK_SENSOR_BUNDLE.
        return intent.getBundleExtra(MOCK_SENSOR_BUNDLE);
    }

}
