/*
 * Lists the cardio zone types, each paired with a numeric id and a text value, and looks a type up
 * by either key, falling back to NONE when nothing matches.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

public enum MiCoachZoneType
{
    NONE( 0, "none" ),
    BLUE( 1, "blue" ),
    GREEN( 2, "green" ),
    YELLOW( 3, "yellow" ),
    RED( 4, "red" ),
    /**
     * PINK, BELOW_ZONES and ABOVE_ZONES share id 999, so fromValue(999) always returns PINK, the
     * first of them in declaration order.
     */
    PINK( 999, "pink" ),
    BELOW_ZONES( 999, "belowZones" ),
    ABOVE_ZONES( 999, "aboveZones" );


    private int id;
    private String textValue;


    private MiCoachZoneType( int id, String textValue )
    {
        this.id = id;
        this.textValue = textValue;
    }


    public int getId()
    {
        return id;
    }


    public String getTextValue()
    {
        return textValue;
    }


    public static MiCoachZoneType fromValue( int id )
    {
        for ( MiCoachZoneType type : MiCoachZoneType.values() )
        {
            if ( type.getId() == id )
            {
                return type;
            }
        }

        return NONE;
    }


    /**
     * Matching is exact and case-sensitive, so null or unknown text gives NONE.
     */
    public static MiCoachZoneType fromValue( String textValue )
    {
        for ( MiCoachZoneType type : MiCoachZoneType.values() )
        {
            if ( type.getTextValue().equals( textValue ) )
            {
                return type;
            }
        }

        return NONE;
    }
}
