/*
 * Contract for a component that is validated for a given reason, takes component validators, a
 * visualizer and an error label, reports a type, and paints or clears icons.
 */
package com.lorvidex.pure;

import android.widget.TextView;

public interface Validable {
	
	// Validation
	boolean validate(ValidationReason reason);
	boolean addValidator(ComponentValidator componentValidator);
	
	int getType();
	
	// Validators
	void setValidationVisualizer(ValidationVisualizer validationVisualizer);
	
	// Error label
	boolean setErrorLabel(TextView errorLabel);
	
	// Graphic validation
	void paintErrorIcon();
	void paintRightIcon();
	void clearErrorIcon();
}
