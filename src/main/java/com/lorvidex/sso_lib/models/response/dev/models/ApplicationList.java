/*
 * A plain ArrayList of strings that exists as its own type, so Gson can attach
 * ApplicationListDeserializer through the class annotation. The three constructors only forward to
 * ArrayList.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.ApplicationListDeserializer;
import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List of applications
 */
@JsonAdapter(ApplicationListDeserializer.class)
public class ApplicationList extends ArrayList<String> {
	/**
	 * A fixed serial UID keeps Java serialization of the list stable across recompiles.
	 */
	private static final long serialVersionUID = 1466168049596323089L;
	
	public ApplicationList() {
		super();
	}
	
	public ApplicationList(Collection<? extends String> collection) {
		super(collection);
	}
	
	public ApplicationList(int capacity) {
		super(capacity);
	}
}
