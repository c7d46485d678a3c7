/*
 * Fixes five colors, each with an id, an ARGB int and a hex text form, and looks a color up by any
 * of these three keys. Each lookup scans values() in order and falls back to GREEN on a miss, so a
 * miss cannot be told apart from a real GREEN.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import java.util.HashSet;
import java.util.Set;

/**
 * Enumerates the possible colors that can be assigned to a TrainingComponent
 */
public enum TrainingComponentColor
{
    /**
     * The ids run from 1 to 5 without repeats, and each ARGB int carries a 0xff alpha byte that
     * the text form leaves out, so fromRGBValue(0x000000) returns GREEN, not BLACK.
     */
    GREEN( 1, 0xff8fd652, "0x8fd652" ),
    YELLOW( 2, 0xffffd200, "0xffd200" ),
    BLACK( 3, 0xff000000, "0x000000" ),
    RED( 4, 0xffff301c, "0xff301c" ),
    BLUE( 5, 0xff0079C3, "0x0079C3" );

    private int id;

    private int rgbValue;

    private String textValue;

    private TrainingComponentColor(int id, int rgbValue, String textValue)
    {
        this.id = id;
        this.rgbValue = rgbValue;
        this.textValue = textValue;
    }

    public int getId()
    {
        return id;
    }

    public int getRGBValue()
    {
        return rgbValue;
    }

    public String getTextValue()
    {
        return textValue;
    }

    public static Set< Integer > getIds()
    {
        Set< Integer > ids = new HashSet< Integer >( TrainingComponentColor.values().length );

        for ( TrainingComponentColor color : TrainingComponentColor.values() )
        {
            ids.add( color.getId() );
        }

        return ids;
    }

    public static TrainingComponentColor fromId( int id )
    {
        for ( TrainingComponentColor color : TrainingComponentColor.values() )
        {
            if ( color.getId() == id )
            {
                return color;
            }
        }

        return TrainingComponentColor.GREEN;
    }

    public static TrainingComponentColor fromRGBValue( int rgbValue )
    {
        for ( TrainingComponentColor color : TrainingComponentColor.values() )
        {
            if ( color.getRGBValue() == rgbValue )
            {
                return color;
            }
        }

        return TrainingComponentColor.GREEN;
    }

    /**
     * Matching is exact and case-sensitive, so "0x0079c3" misses BLUE's "0x0079C3" and yields
     * GREEN; a null argument also yields GREEN.
     */
    public static TrainingComponentColor fromTextValue( String textValue )
    {
        for ( TrainingComponentColor color : TrainingComponentColor.values() )
        {
            if ( color.getTextValue().equals( textValue ) )
            {
                return color;
            }
        }

        return TrainingComponentColor.GREEN;
    }
}
