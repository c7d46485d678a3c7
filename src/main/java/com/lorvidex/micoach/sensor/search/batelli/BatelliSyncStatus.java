/*
 * Lists the pairing, sync, firmware and download states that the pairing activity reacts to. The
 * firmware and download progress states carry a numeric progress value, and the failure states
 * clear the pairing.
 */
package com.lorvidex.micoach.sensor.search.batelli;

public enum BatelliSyncStatus {
    PairingStarted,
    PairingSyncStarted,
    PairingFinished,
    PairingNoDeviceFound,
    PairingOrSyncFailed,
    BatelliSyncingStarted,
    BatelliSyncingError,
    BatelliSyncingCanceled,
    BatelliFirmwareUpdateStarted,
    BatelliFirmwareUpdateFailed,
    BatelliFirmwareUploadSuccess,
    BatelliFirmwareProgressUpdate,
    BatellionFirmwareUpdateFinished,
    BatelliDownloadFinished,
    BatelliActivityRecordDataDownloadFinished,
    BatelliBatteryCritical,
    BatelliSyncingFinished,
    BatelliWorkoutInProgress,
    BatelliActivityDownloadProgress,
    BatelliWorkoutDownloadProgress,
    BatelliWrongUser
}
