/*
 * Looks up a value by a key in a list supplied by each subclass, falling back to a subclass
 * default. Subclasses provide only the list and the default.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.List;

public abstract class NewslettersBaseDto extends OpenApiV3Request implements OpenApiV3Response {

    /**
     * Compares compareWith to each item's compare value, ignoring case, and returns that item's
     * selected value. It returns the default when the list is null or nothing matches.
     */
    public String getNewslettersData(String compareWith) {
        String tempToReturn = getDefaultValue();
        List<? extends NewslettersCompareInterface> listOfItems = getListOfItems();
        if (listOfItems != null) {
            for (NewslettersCompareInterface newslettersCompareInterface : listOfItems) {
                // A null compareWith never matches, but an item whose compare value is null throws
                // a NullPointerException.
                if (newslettersCompareInterface.getCompareValue().equalsIgnoreCase(compareWith)) {
                    tempToReturn = newslettersCompareInterface.getSelectedValue();
                    // Stops at the first match, so among duplicate keys the earliest item wins.
                    break;
                }
            }
        }
        return tempToReturn;
    }

    //abstract methods
    protected abstract String getDefaultValue();
    protected abstract List<? extends NewslettersCompareInterface> getListOfItems();

}
