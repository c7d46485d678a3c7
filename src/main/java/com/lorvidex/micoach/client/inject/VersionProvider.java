/*
 * Supplies the app's package version code, as a string, for the named networking-version binding.
 * The constructor loads a classpath properties resource before injection happens. Guice fills the
 * Context field afterwards, and only get() uses it, asking PackageManager for the versionCode on
 * each call.
 */
package com.lorvidex.micoach.client.inject;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the application version code as the networking version string.
 */
public class VersionProvider implements Provider<String> {

    /**
     * NetworkModule binds the String provided here under this name.
     */
    public static final String LIBRARY_VERSION = "micoach.networking.version";
    private static final Logger LOGGER = LoggerFactory.getLogger(VersionProvider.class);

    private static final String UNKNOWN_VERSION = "UnknownVersion";
    // Classpath resource holding the network library version.
    private static final String VERSION_PROPERTIES = "micoach_network_version.properties";

    /**
     * Field injection runs after the constructor, so Context is still null inside load() and is
     * usable only once Guice has finished injecting.
     */
    @Inject
    private Context context;

    private Properties properties;

    public VersionProvider() {
        load();
    }

    /**
     * An IOException while reading is logged and reported rather than thrown, so construction
     * still completes.
     */
    private void load() {
        InputStream is = null;
        try {
            is = getClass().getClassLoader().getResourceAsStream(VERSION_PROPERTIES);
            properties = new Properties();
            properties.load(is);
        } catch (IOException e) {
            final String message = "Error loading network library version";
            LOGGER.error(message);
            ReportUtil.logHandledException(message, e);
        } finally {
            // The null check covers a failure before the stream was obtained. A close error is
            // also logged and reported, never thrown.
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                    final String message = "Cannot close resource " + VERSION_PROPERTIES;
                    LOGGER.error(message, e);
                    ReportUtil.logHandledException(message, e);
                }
            }
        }
    }

    @Override
    public String get() {
        // Stays 0 when the package lookup fails, so the caller then receives "0" rather than an
        // exception.
        int version = 0;
        try {
            // The version is looked up again on each call; nothing is cached between calls.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            version = pInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            LOGGER.error("Unable to retrieve application version due to error: {}", e.getMessage());
        }

        return String.valueOf(version);
    }

}
