/*
 * Holds a chart's series and its two axes. Subclasses fill the shared series list and set the
 * axes, and callers read them back, order them by z index or compare them against a newer
 * GraphData.
 */
package com.lorvidex.micoach.client.ui.microgoals.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GraphData 
{
	public static final String PROJECTION = "Projection";
	
	protected ArrayList<GraphSerie> series = new ArrayList<GraphSerie>();
	protected GraphAxis xAxis;
	protected GraphAxis yAxis;
	
	public int size() { 
		return series.size(); 
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter this object's series.
	 */
	public ArrayList<GraphSerie> getData() { 
		return series; 
	}
	
	public void addSerie(GraphSerie serie) { 
		series.add(serie); 
	}

	public GraphAxis getXAxis() {
		return xAxis;
	}

	public void setXAxis(GraphAxis xAxis) {
		this.xAxis = xAxis;
	}

	public GraphAxis getYAxis() {
		return yAxis;
	}

	public void setYAxis(GraphAxis yAxis) {
		this.yAxis = yAxis;
	}
	
	/**
	 * Sorts a copy in ascending z index; the sort is stable, so series with equal z indices keep
	 * their insertion order.
	 */
	public ArrayList<GraphSerie> sortSeriesByZIndex() {
		ArrayList<GraphSerie> toReturn = new ArrayList<GraphSerie>(this.getData());
		
		Collections.sort(toReturn, new Comparator<GraphSerie>() {
		    @Override
		    public int compare(GraphSerie lhs, GraphSerie rhs) {
		        return Integer.valueOf(lhs.getZIndex()).compareTo(Integer.valueOf(rhs.getZIndex()));
		    }
		});
		
		return toReturn;
	}
	
	/**
	 * Only series with matching names are compared, by their value arrays, and the first
	 * difference returns true. Series present on just one side are ignored, so adding or removing
	 * a series alone returns false.
	 */
	public boolean hasDataChanged(GraphData newSeries) {
		boolean toReturn = false;
		
		List<GraphSerie> oldSeries = this.getData();
		List<GraphSerie> xmlSeries = newSeries.getData();
		for(GraphSerie oldSerie : oldSeries) {
			for(GraphSerie xmlSerie : xmlSeries) {
				if(oldSerie.getName().equals(xmlSerie.getName())) {
					if(!Arrays.equals(oldSerie.getValues(), xmlSerie.getValues()))
						return true;
				}
			}
		}
		
		return toReturn;
	}
}
