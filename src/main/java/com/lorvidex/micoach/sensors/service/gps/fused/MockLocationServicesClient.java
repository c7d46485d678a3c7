/*
 * Stands in for the Play services client by replaying a recorded track of coordinates to the
 * listener from a background thread, with no GoogleApiClient involved. requestLocationUpdates()
 * stops any running replay and starts a new one from the first point, ignoring the refresh rate,
 * and removeLocationUpdates() stops the replay and waits for its thread to end. The thread waits
 * five seconds, sends each point after the gap taken from the recorded timestamps, then repeats
 * the last point once a second up to 30 times and ends.
 */
package com.lorvidex.micoach.sensors.service.gps.fused;

import android.location.Location;
import android.location.LocationManager;

import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorRefreshRate;
import com.google.android.gms.location.LocationListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mimics a LocationServicesClient with canned data.
 *
 */
public class MockLocationServicesClient extends LocationServicesClient {

    /**
     * The base class keeps its listener private, so this class holds its own copy for the thread.
     */
    private LocationListener listener;

    /**
     * At most one replay thread exists, and it is replaced or cleared only inside the synchronized
     * methods.
     */
    private MockGpsThread mockGpsThread;

    /**
     * Millisecond times whose consecutive differences set the pause after each point; for example,
     * the first gap is 1427202816908 − 1427202815351 = 1557 ms. The absolute values never reach a
     * Location.
     */
    private static final long[] MOCK_TIME_STAMPS = {1427202815351L,1427202816908L,1427202818950L,1427202820931L,1427202822391L,1427202823988L,1427202825377L,1427202827414L,1427202828400L,1427202829456L,1427202830471L,1427202832375L,1427202833385L,1427202834427L,1427202835446L,1427202837479L,1427202839484L,1427202841510L,1427202843498L,1427202845441L,1427202847394L,1427202848463L,1427202850422L,1427202851460L,1427202853402L,1427202855370L,1427202857444L,1427202859461L,1427202861488L,1427202863390L,1427202864421L,1427202865488L,1427202867412L,1427202869392L,1427202871397L,1427202873461L,1427202875452L,1427202877367L,1427202878392L,1427202879406L,1427202880452L,1427202881468L,1427202883419L,1427202885385L,1427202887415L,1427202889387L,1427202891483L,1427202893511L,1427202895521L,1427202897510L,1427202899465L,1427202901435L,1427202903454L,1427202905489L,1427202907486L,1427202909365L,1427202910385L,1427202911472L,1427202913458L,1427202915455L,1427202917426L,1427202918458L,1427202920437L,1427202922414L,1427202923411L,1427202925464L,1427202927498L,1427202929485L,1427202931468L,1427202933402L,1427202935416L,1427202937384L,1427202939388L,1427202940419L,1427202941500L,1427202943483L,1427202945492L,1427202947446L,1427202948495L,1427202950405L,1427202952483L,1427202954382L,1427202955445L,1427202957460L,1427202959432L,1427202961495L,1427202962497L,1427202964492L,1427202966483L,1427202968469L,1427202969478L,1427202970499L,1427202972428L,1427202973462L,1427202975477L,1427202977491L,1427202978532L,1427202980561L,1427202982502L,1427202984471L,1427202985475L,1427202987445L,1427202989459L,1427202991481L,1427202993506L,1427202995438L,1427202997424L,1427202998524L,1427203000462L,1427203002404L,1427203003412L,1427203005387L,1427203006386L,1427203007435L,1427203009447L,1427203011422L,1427203012433L,1427203014390L,1427203016422L,1427203018443L,1427203019461L,1427203021691L,1427203023490L,1427203025495L,1427203027452L,1427203028481L,1427203030476L,1427203032490L,1427203034453L,1427203035501L,1427203037495L,1427203039499L,1427203041509L,1427203043469L,1427203044491L,1427203046452L,1427203048500L,1427203050485L,1427203051488L,1427203053456L,1427203055446L,1427203057537L,1427203059437L,1427203060511L,1427203062508L};
    /**
     * Latitude and longitude pairs, stored flat: point i sits at indices 2i and 2i+1, so this
     * array must hold two values for every timestamp.
     */
    private static final double[] MOCK_DATA = {47.4859581,19.0772504,47.4859624,19.0772547,47.4859583,19.0773016,47.4859186,19.0773283,47.4858686,19.0773763,47.4858358,19.0774097,47.4858273,19.0774325,47.4858622,19.0774277,47.4858612,19.0774504,47.4858586,19.0774708,47.4858687,19.0774869,47.4858820,19.0775272,47.4858812,19.0775478,47.4858809,19.0775663,47.4858824,19.0775858,47.4858898,19.0776224,47.4858972,19.0776596,47.4859009,19.0776991,47.4859053,19.0777402,47.4859069,19.0777804,47.4859091,19.0778204,47.4859108,19.0778373,47.4859114,19.0778691,47.4859115,19.0778865,47.4859129,19.0779244,47.4859143,19.0779625,47.4859148,19.0780037,47.4859153,19.0780459,47.4859157,19.0780891,47.4859125,19.0781319,47.4859100,19.0781558,47.4859075,19.0781793,47.4859060,19.0782243,47.4859058,19.0782665,47.4859067,19.0783071,47.4859072,19.0783478,47.4859083,19.0783902,47.4859089,19.0784337,47.4859090,19.0784549,47.4859088,19.0784767,47.4859071,19.0784977,47.4859052,19.0785185,47.4859014,19.0785600,47.4859007,19.0785939,47.4859025,19.0785772,47.4859058,19.0785746,47.4859103,19.0785762,47.4859139,19.0785797,47.4859175,19.0785834,47.4859193,19.0785861,47.4859194,19.0785869,47.4859193,19.0785871,47.4859193,19.0785872,47.4859193,19.0785872,47.4859193,19.0785872,47.4859194,19.0785871,47.4859194,19.0785872,47.4859194,19.0785872,47.4859194,19.0785887,47.4859180,19.0786116,47.4859186,19.0786604,47.4859202,19.0786837,47.4859313,19.0787202,47.4859598,19.0787272,47.4859739,19.0787236,47.4860015,19.0787109,47.4860269,19.0787017,47.4860531,19.0786982,47.4860792,19.0786960,47.4860096,19.0786447,47.4860511,19.0786619,47.4860945,19.0786691,47.4861387,19.0786768,47.4862009,19.0786854,47.4862150,19.0786841,47.4862427,19.0786799,47.4862697,19.0786768,47.4862953,19.0786753,47.4863083,19.0786744,47.4863352,19.0786732,47.4863649,19.0786699,47.4863928,19.0786688,47.4864086,19.0786677,47.4864357,19.0786635,47.4864613,19.0786599,47.4864864,19.0786610,47.4864997,19.0786610,47.4865249,19.0786647,47.4865467,19.0786690,47.4865637,19.0786744,47.4865733,19.0786786,47.4865840,19.0786840,47.4866065,19.0786977,47.4866172,19.0787054,47.4866256,19.0787112,47.4866184,19.0787061,47.4866158,19.0787042,47.4866151,19.0786999,47.4866167,19.0786965,47.4866166,19.0786949,47.4866173,19.0786947,47.4866188,19.0786934,47.4866198,19.0786911,47.4866203,19.0786895,47.4866207,19.0786883,47.4866211,19.0786874,47.4866213,19.0786867,47.4866214,19.0786863,47.4866217,19.0786856,47.4866220,19.0786850,47.4866222,19.0786848,47.4866268,19.0786847,47.4866341,19.0786857,47.4866456,19.0786858,47.4866669,19.0786643,47.4866794,19.0786245,47.4866835,19.0786023,47.4866896,19.0785582,47.4866953,19.0785133,47.4866992,19.0784662,47.4867009,19.0784434,47.4867049,19.0784001,47.4867071,19.0783577,47.4867057,19.0783150,47.4867080,19.0782731,47.4867087,19.0782520,47.4867117,19.0782098,47.4867161,19.0781684,47.4867248,19.0781264,47.4867281,19.0781044,47.4867314,19.0780597,47.4867339,19.0780158,47.4867369,19.0779739,47.4867412,19.0779329,47.4867471,19.0779134,47.4867647,19.0778778,47.4867767,19.0778429,47.4867739,19.0778003,47.4867725,19.0777796,47.4867693,19.0777398,47.4867665,19.0776997,47.4867657,19.0776596,47.4867648,19.0776184,47.4867631,19.0775981,47.4867679,19.0775649};

    /**
     * Constructor
     *
     * @param listener Listener for mock location data
     */
    public MockLocationServicesClient(LocationListener listener) {
        // The base class gets a null client, which works only because both of its methods are
        // overridden here and never call up to it.
        super(null, listener);
        this.listener = listener;
    }

    @Override
    public synchronized void requestLocationUpdates(GpsSensorRefreshRate refreshRate) {
        // Stopping first means a second request restarts the replay instead of running two threads
        // that both call the listener.
        removeLocationUpdates();
        mockGpsThread = new MockGpsThread(listener);
        // From here on, onLocationChanged() runs on this thread, not on the caller's thread.
        mockGpsThread.start();
    }

    @Override
    public synchronized void removeLocationUpdates() {
        // Does nothing when no replay is running, such as before the first request or after an
        // earlier stop.
        if (mockGpsThread != null) {
            mockGpsThread.exit();
            mockGpsThread = null;
        }
    }

    private static class MockGpsThread extends Thread {

        private static final Logger LOGGER = LoggerFactory.getLogger(MockGpsThread.class);

        private LocationListener listener;
        /**
         * Volatile so the loops see the flag that exit() sets from another thread; it is checked
         * only between points, never during a sleep.
         */
        private volatile boolean interrupted = false;

        public MockGpsThread(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // An InterruptedException from any sleep ends the replay with no further broadcasts;
            // exit() itself only sets the flag and never interrupts the thread.
            try {
                // No location is sent for the first five seconds, and an exit() issued during this
                // time waits until the sleep ends.
                Thread.sleep(5000);

                int i = 0;
                while (i < MOCK_TIME_STAMPS.length && !interrupted) {
                    broadcastMockLocation(i);
                    // Sleeps for the recorded gap to the next point, so the replay keeps the
                    // original spacing; the last point gets the default of 1000 ms.
                    Thread.sleep(getMockTimeDelta(i));
                    i++;
                }

                // after the list of mock lat/longs has been broadcast,
                // broadcast the last one up to 30 more times, once a second, until we stop the mock
                i = 0;
                while (i < 30 && !interrupted) {
                    // Index length−1 is the last recorded point, so the position stays fixed;
                    // after 30 repeats, about 30 seconds, the thread ends and no more locations
                    // arrive even if updates were never removed.
                    broadcastMockLocation(MOCK_TIME_STAMPS.length-1);
                    Thread.sleep(1000);
                    i++;
                }
            } catch (InterruptedException e) {

            }
        }

        /**
         * Below the last index this returns the gap to the next timestamp, so i = 0 gives 1557;
         * the last index has no next timestamp and gets 1000.
         */
        private long getMockTimeDelta(int i) {
            long result = 1000;
            if (i < MOCK_TIME_STAMPS.length-1) {
                result = MOCK_TIME_STAMPS[i+1] - MOCK_TIME_STAMPS[i];
            }
            return result;
        }

        private void broadcastMockLocation(int i) {
            LOGGER.debug("Broadcasting mock location.");
            // Accuracy is fixed at 2 m, and the time is the current clock rather than the recorded
            // timestamp, so each fix looks fresh to the listener.
            Location location = new Location(LocationManager.GPS_PROVIDER );
            location.setLatitude(MOCK_DATA[i*2]);
            location.setLongitude(MOCK_DATA[i*2+1]);
            location.setAccuracy(2.0f);
            location.setTime(System.currentTimeMillis());
            listener.onLocationChanged(location);
        }

        /**
         * Through join(), removeLocationUpdates() normally returns only after the thread has
         * finished, so no callback follows it; because this runs while the outer lock is held,
         * other calls on the client wait as well.
         */
        public void exit() {
            interrupted = true;
            try {
                join();
            } catch (InterruptedException e) {

            }
        }
    }


}
