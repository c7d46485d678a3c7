package com.lorvidex.micoach.ui.home.me.profile;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Intent service class that will convert user location (coordinates) to nearest address
 */
public class FetchLocationAddressService extends IntentService {

    /**
     * Constant that will be used for storing address in {@link ResultReceiver}'s {@link Bundle}
     */
    public static final String KEY_RETURN_ADDRESS = "FetchLocationAddressService.Address";

    /**
     * Constant that will be used for storing passed {@link ResultReceiver}'s object to intent
     */
    public static final String KEY_RECEIVER = "FetchLocationAddressService.Receiver";

    /**
     * Constant that will be used for storing passed user location for fetching address
     */
    public static final String KEY_LAST_KNOWN_LOCATION = "FetchLocationAddressService.LastKnownLocation";

    /**
     * Constant that will be used for returning result code in {@link ResultReceiver}
     */
    public static final int KEY_RESULT_CODE = -1;

    /**
     * Constant specifying we want only a single address to be return from geocoder
     */
    private static final int ONE_ADDRESS = 1;

    /**
     * SLF4J logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(FetchLocationAddressService.class);

    /**
     * The name labels the worker thread that runs onHandleIntent.
     */
    public FetchLocationAddressService() {
        super(FetchLocationAddressService.class.getSimpleName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread one intent at a time, so the blocking geocoder call stays off
        // the main thread.
        Location loc = intent.getParcelableExtra(KEY_LAST_KNOWN_LOCATION);
        ResultReceiver receiver = intent.getParcelableExtra(KEY_RECEIVER);

        LOGGER.debug("Receiver: {} location {}", receiver, loc);

        // Without a location nothing is sent, and the receiver gets no callback at all.
        if (loc != null) {
            List<Address> addresses;
            Geocoder gc = new Geocoder(this, Locale.getDefault());

            // Starts empty so that an IOException from the geocoder leads to a null address rather
            // than a failure.
            addresses = new ArrayList<>();

            try {
                addresses = gc.getFromLocation(loc.getLatitude(), loc.getLongitude(), ONE_ADDRESS);
            } catch (IOException e) {
                LOGGER.debug("Can't get address ", e);
            }

            // Stays null when neither locality nor country code is present, and is still sent in
            // that case.
            String returnValue = null;

            // The geocoder can return null or an empty list when nothing matches.
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                if (address != null) {
                    // Only City + Country are kept
                    String countryCode = address.getCountryCode();
                    String locality = address.getLocality();
                    // Example: locality "Munich" with code "DE" gives "Munich, DE".
                    if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(locality)) {
                        // Both locality and country code are valid. Concatenate them.
                        returnValue = String.format(Locale.getDefault(), "%s%s%s", locality, ", ", countryCode);
                    } else if (!TextUtils.isEmpty(countryCode)) {
                        // country code is the only valid info available. Set it to return value
                        returnValue = countryCode;
                    } else if (!TextUtils.isEmpty(locality)) {
                        // locality is the only valid info available. Set it to return value
                        returnValue = locality;
                    }
                }
            }

            final Bundle bundle = new Bundle();
            bundle.putString(KEY_RETURN_ADDRESS, returnValue);

            // The result code is always -1, whatever the address.
            if (receiver != null) {
                receiver.send(KEY_RESULT_CODE, bundle);
            }
        }
    }
}
