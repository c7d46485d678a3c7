/*
 * Contract for adjusting a NumberAxis's displayed range; NULL is a shared setter that changes
 * nothing.
 */
package com.lorvidex.micoach.ui.charts.model;

import com.shinobicontrols.charts.NumberAxis;

public interface RangeSetter {

	public static RangeSetter NULL = new RangeSetter(){

		@Override
		public void setRange(NumberAxis axis) {}
		
	};
	
	public abstract void setRange(NumberAxis axis);

}
