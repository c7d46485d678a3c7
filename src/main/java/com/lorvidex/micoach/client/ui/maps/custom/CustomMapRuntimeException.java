/*
 * Unchecked exception type with no members, declared by BaiduMarker.remove.
 */
package com.lorvidex.micoach.client.ui.maps.custom;

public class CustomMapRuntimeException extends RuntimeException
{

}
