/*
 * Maps each primary sport to the string resource of its displayed name through a switch on the
 * enum.
 */
package com.lorvidex.micoach.ui.signup.controller;

import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SportType;

/**
 * Name shown for each primary sport.
 */
public final class SportTypeMapping {

    /**
     * There are no instances; only the static lookup is used.
     */
    private SportTypeMapping() {
    }

    /**
     * A null sportType throws NullPointerException, because switching on a null enum does. OTHER,
     * NONE and any enum value without its own case all fall through to the "other" name.
     */
    @StringRes
    public static int getSportTypeByResourceId(SportType sportType) {
        switch (sportType) {
            case RUN:
                return R.string.sport_type_run;
            case WALK:
                return R.string.sport_type_walk;
            case CYCLE:
                return R.string.sport_type_cycle;
            case GOLF:
                return R.string.sport_type_golf;
            case SOCCER:
                return R.string.sport_type_soccer;
            case AMERICAN_FOOTBALL:
                return R.string.sport_type_american_football;
            case TENNIS:
                return R.string.sport_type_tennis;
            // Swimming, like hiking and Nordic skiing below, takes its name from an activity-type
            // string rather than a sport-type string.
            case SWIMMING:
                return R.string.activity_type_swimming;
            case SQUASH:
                return R.string.sport_type_squash;
            case BASKETBALL:
                return R.string.sport_type_basketball;
            case WEIGHT_TRAINING:
                return R.string.sport_type_weight_training;
            case SKIING_BOARDING:
                return R.string.sport_type_skiing_boarding;
            case HIKING:
                return R.string.activity_type_hiking;
            case NORDIC_SKIING:
                return R.string.activity_type_skiing_nordic_cross_country;
            case STRENGTH_AND_FLEXIBILITY:
                return R.string.sport_type_strength_and_flexibility;
            case HANDBALL:
                return R.string.sport_type_handball;
            case RUGBY:
                return R.string.sport_type_rugby;
            case HOCKEY:
                return R.string.sport_type_hockey;
            // Listing OTHER and NONE beside default makes it explicit that both get the generic
            // name.
            case OTHER:
            case NONE:
            default:
                return R.string.sport_type_other;
        }
    }
}
