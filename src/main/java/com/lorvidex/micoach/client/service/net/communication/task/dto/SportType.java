/*
 * Lists the sport types with their camelCase text values; toString returns the text and fromValue
 * maps text back to the constant through a map built once when the enum loads.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.HashMap;
import java.util.Map;

public enum SportType {

    NONE("none"),
    RUN("run"), 
    WALK("walk"), 
    CYCLE("cycle"), 
    GOLF("golf"), 
    SOCCER("soccer"), 
    AMERICAN_FOOTBALL("americanFootball"), 
    TENNIS("tennis"), 
    SWIMMING("swimming"), 
    SQUASH("squash"), 
    BASKETBALL("basketball"), 
    WEIGHT_TRAINING("weightTraining"), 
    SKIING_BOARDING("skiingBoarding"), 
    HIKING("hiking"), 
    NORDIC_SKIING("nordicSkiing"), 
    STRENGTH_AND_FLEXIBILITY("strengthAndFlexibility"), 
    HANDBALL("handball"), 
    RUGBY("rugby"), 
    HOCKEY("hockey"), 
    OTHER("other");
    
    /**
     * Filled by the static block from every constant, keyed by its text value; two constants
     * sharing a text would keep only the later one.
     */
    private static Map<String, SportType> constants = new HashMap<String, SportType>();
    
    static {
        for (SportType c: values()) {
            constants.put(c.value, c);
        }
    }
    
    private final String value;
    
    private SportType(String value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        return this.value;
    }
    
    /**
     * Exact, case-sensitive lookup: "weightTraining" gives WEIGHT_TRAINING, but "WEIGHT_TRAINING"
     * or null throws IllegalArgumentException.
     */
    public static SportType fromValue(String value) {
        SportType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
