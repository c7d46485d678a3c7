/*
 * Callback that receives an integer result code when a response arrives.
 */
package com.lorvidex.micoach.ui.autosharing;

public interface DisconnectListener {
	void onResponseReceived(Integer resultCode);
}
