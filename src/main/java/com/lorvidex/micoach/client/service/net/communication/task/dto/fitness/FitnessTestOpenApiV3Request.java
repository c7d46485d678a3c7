/*
 * Request body for a fitness test: a user comment, results, data points, a name, a fit score, an
 * active flag, intensity zones, extra properties and a date-time.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.fitness;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FitnessTestOpenApiV3Request extends OpenApiV3Request {
	private String userComment;
	private Results results;
	private DataPoints dataPoints;
	private String name;
	/**
	 * The boxed Integer and Boolean types let fitScore and isActive be absent, that is, null,
	 * rather than zero or false.
	 */
	private Integer fitScore;
	private Boolean isActive;
	/**
	 * Both collections start empty, so their getters return non-null values until a setter
	 * replaces them.
	 */
	private List<IntensityZone> intensityZones = new ArrayList<IntensityZone>();
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	private Date fitnessDateTime;

	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public Results getResults() {
		return results;
	}

	public void setResults(Results results) {
		this.results = results;
	}

	public DataPoints getDataPoints() {
		return dataPoints;
	}

	public void setDataPoints(DataPoints dataPoints) {
		this.dataPoints = dataPoints;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public Integer getFitScore() {
		return fitScore;
	}

	public void setFitScore(Integer fitScore) {
		this.fitScore = fitScore;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public List<IntensityZone> getIntensityZones() {
		return intensityZones;
	}

	public void setIntensityZones(List<IntensityZone> intensityZones) {
		this.intensityZones = intensityZones;
	}

	/**
	 * Returns the live map, so changes made through it alter this request.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	/**
	 * Adds or overwrites a single entry in the current map.
	 */
	public void setAdditionalProperties(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	public Date getFitnessDateTime() {
		return fitnessDateTime;
	}

	public void setFitnessDateTime(Date fitnessDateTime) {
		this.fitnessDateTime = fitnessDateTime;
	}

	/**
	 * Replaces the whole map. For example, put("a", 1) followed by this call with a new map loses
	 * "a" unless the new map contains it, so the order of calls matters.
	 */
	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

}
