/*
 * Gives a lookup key and the value returned when that key matches.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters;

public interface NewslettersCompareInterface {

    String getCompareValue();
    String getSelectedValue();
}
