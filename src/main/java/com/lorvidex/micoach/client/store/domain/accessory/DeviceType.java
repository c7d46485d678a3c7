/*
 * Maps device kinds to an int id and a text name. fromId and fromTextValue scan the constants in
 * declaration order and return NONE when nothing matches, so unmatched input looks the same as an
 * explicit NONE.
 */
package com.lorvidex.micoach.client.store.domain.accessory;

/**
 * Enumeration describing Device types
 */
public enum DeviceType {
    
    NONE (0, "none"),
    
    V1_PHONE(1, "v1Phone"),
    
    V2_PHONE(2, "v2Phone"),
    
    PACER(3, "pacer"),
    
    ZONE(4, "zone"),
    
    MOBILE(5, "mobile"),
    
    XBOX(6, "xbox"),
    
    PS3(7, "ps3"),
    
    SPEED_CELL(8, "speedcell"),
    
    MOBILE_FOOTBALL_APP(9, "mobileFootballApp"),
    
    MOBILE_RUNNING_APP(10, "mobileRunningApp"),
     
    MOBILE_BASKETBALL_APP(11, "mobileBasketballApp"),
    
    MOBILE_TENNIS_APP(12, "mobileTennisApp"),
    
    XCELL(13, "xcell"),
    
    BOB(14, "smartRun"),
    
    WP8 (15, "wp8"),
    
    MSA (16, "mSA"),

    IOS(17, "iOS"),

    ANDROID(18, "android"),
    
    BATELLI(19, "batelli");


    private int id;
    
    private String textValue;
    
    DeviceType(int id, String textValue) {
        this.id = id;
        this.textValue = textValue;
    }
    
    public int getId() {
        return id;
    }

    public String getTextValue() {
		return textValue;
	}


	/**
	 * For example, id 20 matches no constant and gives NONE.
	 */
	public static DeviceType fromId(int id) {
        for (DeviceType type : DeviceType.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        
        return NONE;
    }
	
	/**
	 * Matching is case-sensitive: "iOS" gives IOS, but "IOS" or null gives NONE.
	 */
	public static DeviceType fromTextValue(String textValue) {
        for (DeviceType type : DeviceType.values()) {
            if (type.getTextValue().equals(textValue)) {
                return type;
            }
        }
        
        return NONE;  
    }

}
