/*
 * Holds one workout statistic for display: label and icon resource ids, a StatsDataType, a
 * StatsDataPriority, a float value and a validity flag. Callers store a raw number with setValue
 * and read display text from getFormattedValue, which picks a formatter by the item's type.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsString;

public class StatsDataItem {
	
	private int resNameId;
	private int resIconId;
	private StatsDataPriority priority;
	private StatsDataType type;
	private float value;
	/**
	 * Starts true, so an item counts as valid until a caller clears the flag.
	 */
	private boolean validData = true;
	
	/**
	 * This constructor leaves type and priority null, so setType must be called before
	 * getFormattedValue.
	 */
	public StatsDataItem(int resNameId, int resIconId) {
		super();
		this.resNameId = resNameId;
		this.resIconId = resIconId;
	}
	
	public StatsDataItem(int resNameId, int resIconId, StatsDataType type, StatsDataPriority priority) {
		this(resNameId, resIconId);
		this.priority = priority;
		this.type = type;
	}

	public int getResIconId() {
		return resIconId;
	}


	public void setResIconId(int resIconId) {
		this.resIconId = resIconId;
	}


	public StatsDataType getType() {
		return type;
	}


	public void setType(StatsDataType type) {
		this.type = type;
	}


	public StatsDataPriority getPriority() {
		return priority;
	}


	public void setPriority(StatsDataPriority priority) {
		this.priority = priority;
	}


	public int getResNameId() {
		return resNameId;
	}


	public void setResNameId(int resNameId) {
		this.resNameId = resNameId;
	}

	public boolean isValidData() {
		return validData;
	}

	public void setValidData(boolean validData) {
		this.validData = validData;
	}
	
	public float getValue() {
		return value;
	}
	
	public void setValue(float value) {
		this.value = value;
	}
	
	/**
	 * Requires a non-null type, because switching on a null enum throws NullPointerException.
	 * Returns the formatter's text for the matching type.
	 */
	public String getFormattedValue() {
		String formattedValue = "";
		
		switch (type) {
		case CurrentPace:
		case AvgPace:
			formattedValue =  UnitFormatter.formatPace(value);
			break;
			
		case AvgSpeed:
		case CurrentSpeed:
			formattedValue =  UnitFormatter.formatSpeed(value, true);
			break;
			
		case CurrentHeartRate:
			// The cast truncates toward zero, so a value of 72.9 is formatted as 72.
			formattedValue =  UnitFormatter.formatHeartRate((int) value);
			break;
			
		case Distance:
			formattedValue =  UnitFormatter.formatDistance(value, true);
			break;
			
		case Duration:
			// The value is truncated to whole units before formatting, so 90.7 becomes 90.
			formattedValue =  UtilsString.durationToString((int) value, false);
			break;
			
		case Weight:
			formattedValue =  UnitFormatter.formatWeight(value);
			break;
	
		default:
			// Any other type shows the truncated integer, so 12.9 gives "12".
			formattedValue =  Integer.toString((int) value);
			break;
		}
		
		return formattedValue;
	}
}
