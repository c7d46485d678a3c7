/*
 * Keeps one legacy user profile object in a file through GenericObjectStore and answers zone
 * questions from that profile's zones. The constructor supplies a blank profile and createObject
 * makes another. getEntity casts whatever object the base class holds back to LegacyUserProfile.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.user.LegacyUserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Legacy store of the user profile.
 */
@Singleton
@Deprecated
public class UserProfileStore extends GenericObjectStore {

    private static final String DEFAULT_STORE_NAME = "mi_user_profile.dat";

    @Inject
    public UserProfileStore(FilePathProvider filePathProvider) {
        super(filePathProvider, DEFAULT_STORE_NAME, new LegacyUserProfile());
    }

    @Override
    public LegacySerializable createObject() {
        return new LegacyUserProfile();
    }

    public LegacyUserProfile getEntity() {
        return (LegacyUserProfile) getObject();
    }

    /**
     * Both color lookups pass the copied zone list to ZoneUtils, which does the matching.
     */
    public int getZoneColorForHeartRate(int hr) {
        return ZoneUtils.getZoneColorForHeartRate(getZones(), hr);
    }

    public int getZoneColorForSpeed(int speed) {
        return ZoneUtils.getZoneColorIdForSpeed(getZones(), speed);
    }

    /**
     * @return the zone with the color id, or null
     */
    public MiCoachZone getZoneForColorId(int colorId) {
        // Returns the first zone whose color id matches and skips null entries; with no match or
        // no zones the result is null.
        for (MiCoachZone zone : getZones()) {
            if (zone != null && zone.getColorId() == colorId) {
                return zone;
            }
        }
        return null;
    }

    private List<MiCoachZone> getZones() {
        // A copy, so iterating it is not affected by later changes to the profile's own list.
        return new ArrayList<MiCoachZone>(getEntity().getMiCoachZones());
    }
}
