package com.lorvidex.sso_lib.models;

/**
 * A name/value condition code parameter of a response.
 */
public class ParameterModel {
	private final String name;
	private final String value;

	public ParameterModel(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
