/*
 * Sends a stored user configuration to the device as one operation. doExecute runs the superclass
 * step, sets state 3 and passes the configuration to the controller. The later onUpdateUserProfile
 * callback ends the operation.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;

import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(18)
class FitSmartWriteUserConfigurationOperation extends FitSmartOperation {

	private final static Logger LOGGER = LoggerFactory.getLogger(FitSmartWriteUserConfigurationOperation.class);

    private final BatelliUserConfiguration batelliUserConfiguration;

    public FitSmartWriteUserConfigurationOperation(BatelliUserConfiguration batelliUserConfiguration,FitSmartService fsm) {
		super(fsm);
        this.batelliUserConfiguration = batelliUserConfiguration;
	}

	@Override
	protected void doExecute(Gatt gatt) {
		super.doExecute(gatt);
		setFitSmartState(3);
		getBatelliController().writeUserConfiguration(batelliUserConfiguration);

	}

	@Override
	public void onUpdateUserProfile(boolean success) {
		LOGGER.debug("onUpdateUserProfile: {}",success);
		done(); // we are finished in any case

		// Failure sets error 415 after done() has already ended the operation, and success sets
		// nothing more.
		if (!success) {
			setFitSmartError(415);
		}
	}

}
