/*
 * Turns ActivityTypeId values into ActivityType objects for callers. getTypeById wraps one id
 * together with its text value. getAllActivityTypes passes every id except a fixed few through
 * getTypeById and collects the results in a TreeSet, so the collection follows ActivityType's
 * natural ordering.
 */
package com.lorvidex.micoach.calories.service;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Provides the supported activity types
 */
public class CaloriesNativeImpl implements CaloriesApi {

    @Inject
    public CaloriesNativeImpl() {
    }

    @Override
    public ActivityType getTypeById(final int activityTypeId) {
    	ActivityTypeId id = ActivityTypeId.fromInt(activityTypeId);
    	
        // Each call builds a new ActivityType, labelled with the id's text value.
        return new ActivityType(id, id.getTextValue());
    }


	@Override
	public Collection<ActivityType> getAllActivityTypes() {
        Collection<ActivityType> types = new TreeSet<ActivityType>();
        
        for (ActivityTypeId nativeTypeId : ActivityTypeId.values()) {
        	
        	// These types are not offered
        	switch (nativeTypeId) {
        	// These five ids are left out of the set, but getTypeById still accepts them when
        	// called directly.
        	case DANCING:
        	case HORSE_RIDING:
        	case KAYAKING:
        	case SWIMMING:
        	case NONE:
        		break;
        	default:
        		types.add(getTypeById(nativeTypeId.getId()));
        		break;
        	
        	}
        	
        }
        
        return types;
	}
}
