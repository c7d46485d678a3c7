/*
 * Reasons a home-screen sync step can fail, stored per sync type.
 */
package com.lorvidex.micoach.ui.home.sync;

public enum HomeSyncErrorType {

    Unknown, ServerMaintenance, FitSmartCancelled, FitSmartLowBattery, FitSmartInvalidDeviceState, FitSmartCannotConnect, SyncingCancelled

}
