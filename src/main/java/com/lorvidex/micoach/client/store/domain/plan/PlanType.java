/*
 * Maps the two plan kinds to their text values; getPlanType turns a text value back into a kind.
 */
package com.lorvidex.micoach.client.store.domain.plan;

public enum PlanType
{
    CARDIO("cardio"), 
    SF("strengthAndFlexPlan");
    
    private final String type;
    
    private PlanType(String type)
    {
        this.type = type;
    }
    
    public String getTextValue()
    {
        return this.type;
    }
    
    public PlanType getPlanType(String type)
    {
        PlanType ret = CARDIO;
        
        // Only an exact match of "cardio" yields CARDIO; any other text, null included, yields SF.
        return CARDIO.getTextValue().equals(type) ? ret : SF;
    }
}
