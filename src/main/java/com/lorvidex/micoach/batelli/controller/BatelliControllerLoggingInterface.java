/*
 * Declares a single logging callback that takes a tag and a message as strings.
 */
package com.lorvidex.micoach.batelli.controller;

public interface BatelliControllerLoggingInterface {
    
    void logMessageWithTag(String tag, String message);

}
