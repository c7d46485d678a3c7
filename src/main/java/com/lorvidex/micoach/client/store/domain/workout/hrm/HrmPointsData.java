/*
 * Keeps a list of HrmPoint readings together with a lower and an upper bound, and tests each
 * reading against those bounds inclusively. The list and both bounds are plain mutable state, set
 * through the constructor or the setters.
 */
package com.lorvidex.micoach.client.store.domain.workout.hrm;

import java.util.ArrayList;
import java.util.List;

public class HrmPointsData {
	
	public static final float MIN_VALID_VALUE = 35.0f;
	public static final float MAX_VALID_VALUE = 235.0f;
	
	public static final float CHART_ZONES_OFF_SET = 5.0f;
	
	private List<HrmPoint> hrmPointList;
	private float minValue;
	private float maxValue;
	
	/**
	 * The default bounds start with min far above max (about 2.1e9 and -2.1e9), so isHrmPointValid
	 * returns false for every value until both bounds are set.
	 */
	public HrmPointsData(){
		this(new ArrayList<HrmPoint>(),Integer.MAX_VALUE,Integer.MIN_VALUE);
	}
	
	public HrmPointsData(List<HrmPoint> hrmPointList,float minValue, float maxValue){
		this.hrmPointList = hrmPointList;
		this.minValue = minValue; 
		this.maxValue = maxValue;
	}
	
	public boolean isHrmPointValid(HrmPoint hrmPoint){
		return hrmPoint.getHrmValue() >= minValue && hrmPoint.getHrmValue() <= maxValue;
	}
	
	public float getMinValue() {
		return minValue;
	}
	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}
	public float getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}
	public List<HrmPoint> getHrmPointList() {
		return hrmPointList;
	}
	public void setHrmPointList(List<HrmPoint> hrmPointList) {
		this.hrmPointList = hrmPointList;
	}
	

}
