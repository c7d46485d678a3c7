package com.lorvidex.micoach.ui.models;

import com.lorvidex.micoach.client.service.net.communication.task.dto.SportType;

/**
 * A sport offered in the sign-up sport list, shown by its translated name.
 */
public class SportTypeSelection {

    private final SportType sportType;
    private final String name;

    public SportTypeSelection(SportType sportType, String name) {
        this.sportType = sportType;
        this.name = name;
    }

    public SportType getSportType() {
        return sportType;
    }

    @Override
    public String toString() {
        return name;
    }
}
