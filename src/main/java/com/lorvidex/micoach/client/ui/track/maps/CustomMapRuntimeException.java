/*
 * Unchecked exception for map errors; it adds no members of its own.
 */
package com.lorvidex.micoach.client.ui.track.maps;

public class CustomMapRuntimeException extends RuntimeException {
}
