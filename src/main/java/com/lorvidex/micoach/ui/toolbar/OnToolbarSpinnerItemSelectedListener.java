/*
 * Receives the adapter item and the position chosen in a toolbar spinner.
 */
package com.lorvidex.micoach.ui.toolbar;

public interface OnToolbarSpinnerItemSelectedListener<T>
{
	void onToolbarSpinnerItemSelected(T item, int position);
}
