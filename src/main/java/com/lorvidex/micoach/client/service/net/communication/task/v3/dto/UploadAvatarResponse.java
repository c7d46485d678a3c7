package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import com.google.gson.annotations.SerializedName;

/**
 * OpenAPIv3 Response for data upload request
 */
public class UploadAvatarResponse implements OpenApiV3Response {

	/**
	 * Gson maps these JSON keys onto the fields. Keys that start with a digit cannot be Java field
	 * names.
	 */
	@SerializedName("48_x_48")
	private String x48;
	
	@SerializedName("170_x_170")
	private String x170;

	/**
	 * @return the x48
	 */
	public String getX48() {
		return x48;
	}

	/**
	 * @param x48 the x48 to set
	 */
	public UploadAvatarResponse setX48(String x48) {
		this.x48 = x48;
		// Returning this lets the setters be chained.
		return this;
	}

	/**
	 * @return the x170
	 */
	public String getX170() {
		return x170;
	}

	/**
	 * @param x170 the x170 to set
	 */
	public UploadAvatarResponse setX170(String x170) {
		this.x170 = x170;
		return this;
	}
}
