/*
 * Zone scene kinds that drive the zone operation's choice of controller call.
 */
package com.lorvidex.sensors.api;

public enum FitSmartDualModeSceneZoneCommandType {

    KeepUp,

    ZoneUp,

    ZoneUpVibra,

    ZoneDown;

}
