/*
 * Declares three String setters: one for a value, one for top text and one for bottom text.
 */
package com.lorvidex.micoach.ui.components;

public interface RunScoreViewInterface
{
    void setValue( String value );
    
    void setTopText( String value );
    
    void setBottomText( String value );
}
