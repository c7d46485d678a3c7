/*
 * Loads a java.util.Properties file from the Android assets and answers string lookups from it.
 * open must run before getString. Each call to open drops the earlier contents first, so after a
 * failed open getString returns null for every key. Any load error reaches the caller as a
 * FileNotFoundException.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.content.Context;

import com.google.inject.Inject;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for locating and opening a property file from the assets folder.
 * 
 */
public class AssetsPropertyFile {
    
    /** logger. **/
    private static final Logger LOGGER = LoggerFactory.getLogger(AssetsPropertyFile.class);
    
    /** properties object. **/
    private Properties properties;
    
    /** context. **/
    private Context context;
    
    /**
     * default constructor.
     * 
     * @param context .
     */
    @Inject
    public AssetsPropertyFile(Context context) {
        // Keeps the application context, not the caller's, so an injected activity context is not
        // held by this object.
        this.context = context.getApplicationContext();
    }
    
    /**
     * open property file.
     * 
     * @param bundleName .
     * @throws FileNotFoundException .
     */
    public void open(String bundleName) throws FileNotFoundException {

        // Cleared before loading so that a failed open cannot leave the previous file's values in
        // place.
        properties = null;
        
        try {
            Properties p = new Properties();
            InputStream is = context.getAssets().open(bundleName);
            
            try {
                p.load(is);
            } finally {
                try {
                    is.close();
                } catch (Exception closeException) {
                    // A close failure is only logged; the values already loaded are still kept.
                    LOGGER.debug("Unable to close property file from assets {}", bundleName, closeException);
                }
            }
            // Assigned only after a complete load, so getString never sees a half-read file.
            properties = p;
        } catch (Exception e) {
            LOGGER.debug("Unable to load property file from assets {}", bundleName, e);
            // The cause is logged, not chained; the caller's exception carries only the asset
            // name.
            throw new FileNotFoundException("Unable to load property file from assets: " + bundleName);
        }
    }
    
    /**
     * get string.
     * 
     * @param key .
     * 
     * @return the string.
     */
    public String getString(String key) {
        String retval = null;
        // Stays null until an open succeeds.
        if (properties != null) {
            retval = properties.getProperty(key);
        }
        return retval;
    }
}
