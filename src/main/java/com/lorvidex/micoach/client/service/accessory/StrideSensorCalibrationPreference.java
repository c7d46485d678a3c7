package com.lorvidex.micoach.client.service.accessory;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.inject.Inject;

/**
 * Preference data to hold information on currently known calibration factor.
 * 
 */
public class StrideSensorCalibrationPreference {

    /**
     * File on local storage for preference.
     */
    private static final String FILE = "stride_calibration_local";

    /**
     * Application instance, for retrieving context etc
     * */
    private Application application;
    
    /**
     * Json serializing/deserializing.
     */
    private Gson gson;

    /**
     * Construct new preferences instance.
     * 
     * @param context
     *            application context.
     */
    @Inject
    public StrideSensorCalibrationPreference(Application context, Gson gson) {
        this.application = context;
        this.gson = gson;
    }

    /**
     * Load the serialized {@link Calibration} properties for the given serial number.
     * 
     * @param serial
     *            the serial.
     * @return properties found or null.
     */
    public Calibration loadCalibrationProperties(String serial) {
        Calibration retval = null;

        // One entry per serial number, holding Calibration as JSON.
        String entry = sp().getString(serial, null);
        if (entry != null) {
            retval = gson.fromJson(entry, Calibration.class);
        }

        return retval;
    }

    /**
     * Save calibration factor for the given serial number.
     * 
     * @param serial
     *            the serial number.
     * @param calibrationProperties
     *            the calibration factor and timestamp.
     */
    public void save(String serial, Calibration calibrationProperties) {
        // commit() writes synchronously. Its success flag is ignored.
        sp().edit().putString(serial, gson.toJson(calibrationProperties)).commit();
    }

    public void remove(String serial) {
        // Removes only this serial's entry.
        sp().edit().remove(serial).commit();
    }

    /**
     * @return the shared preference for this class.
     */
    private SharedPreferences sp() {
        // Private preference file shared by all serials.
        return application.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
    

	public void resetPreferences(){
		// Drops the stored calibration for every serial.
		sp().edit().clear().commit();
	}

    /**
     * Holds information on the currently known calibration factor and the timestamp on when it was updated.
     * 
     */
    public static class Calibration {
        /**
         * The calibration factor.
         */
        private float cf;

        /**
         * The date on which it was updated.
         */
        private long lastUpdated;

        /**
         * @param cf
         *            the calibration factor.
         * @param lastUpdated
         *            the updated date.
         */
        public Calibration(float cf, long lastUpdated) {
            super();
            this.cf = cf;
            this.lastUpdated = lastUpdated;
        }

        /**
         * @return Returns the cf.
         */
        public float getCf() {
            return cf;
        }

        /**
         * @param cf
         *            The cf to set.
         */
        public void setCf(float cf) {
            this.cf = cf;
        }

        /**
         * @return Returns the lastUpdated.
         */
        public long getLastUpdated() {
            return lastUpdated;
        }

        /**
         * @param lastUpdated
         *            The lastUpdated to set.
         */
        public void setLastUpdated(long lastUpdated) {
            this.lastUpdated = lastUpdated;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object o) {
            boolean equal = true;
            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    equal = false;
                } else {
                    Calibration that = (Calibration) o;
                    // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f.
                    if (Float.compare(that.cf, cf) != 0 || lastUpdated != that.lastUpdated) {
                        equal = false;
                    }
                }
            }
            return equal;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // -0.0f == +0.0f, so both zeros hash to 0. Equal objects still get equal hashes. The
            // long is folded by XOR of its two halves.
            return (cf != +0.0f ? Float.floatToIntBits(cf) : 0) * 31 + (int) (lastUpdated ^ (lastUpdated >>> 32));
        }
    }
}
