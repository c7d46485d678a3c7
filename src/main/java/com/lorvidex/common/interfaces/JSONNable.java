/*
 * An object that fills its own state from a JSON string.
 */
package com.lorvidex.common.interfaces;

public interface JSONNable {
    void fromJson (String json) ;
}
