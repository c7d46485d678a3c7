/*
 * Contract for showing a ValidationResult on a view and clearing it.
 */
package com.lorvidex.pure;

import android.view.View;

public interface ValidationVisualizer {
	void show(ValidationResult result, View view);
	void clear(View view);
}
