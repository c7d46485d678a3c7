package com.lorvidex.micoach.client.store.domain.data;

/**
 * The Enum DistanceDataSource.
 */
public enum DistanceDataSource {
    
    /** The GPS. */
    GPS("gps"),
    
    /** The stride sensor. */
    STRIDE_SENSOR("strideSensor"),
    
    /** The V3 stride sensor. */
    V3_STRIDE_SENSOR("v3StrideSensor"),
    
    /** The v5 speed cell. */
    V5_SPEED_CELL("v5SpeedCell"),
    
    /** The NONE. */
    NONE("none");

    /** The type. */
    private final String type;

    /**
     * Instantiates a new distance data source.
     * 
     * @param type
     *            the type
     */
    DistanceDataSource(final String type) {
        // The key is a camel-case string separate from the constant name, e.g. V3_STRIDE_SENSOR
        // gives "v3StrideSensor". No lookup from key back to constant is defined here.
        this.type = type;
    }

    /**
     * Gets the type.
     * 
     * @return the type
     */
    public String getType() {
        return type;
    }
}
