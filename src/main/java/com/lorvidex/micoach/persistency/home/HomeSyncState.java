/*
 * States a home data sync moves through, from idle to completed.
 */
package com.lorvidex.micoach.persistency.home;

public enum HomeSyncState {
	Idle, Loading, Error, Done, Completed
}
