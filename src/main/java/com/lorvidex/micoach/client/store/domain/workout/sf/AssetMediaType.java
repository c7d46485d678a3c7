/*
 * Maps two asset kinds to a numeric id and a MIME type string, and looks up a kind by its MIME
 * string.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

public enum AssetMediaType {

	IMAGE_TYPE(0, "image/png"), VIDEO_TYPE(1, "video/mp4");

	private final int id;
	private final String type;

	AssetMediaType(int id, String type) {
		this.id = id;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	/**
	 * The match is exact and case-sensitive, and the method returns null for an unknown string or
	 * for null input.
	 */
	public static AssetMediaType getMediaType(String type) {
		AssetMediaType[] types = AssetMediaType.values();
		for(AssetMediaType mediaType : types) {
			if(mediaType.type.equals(type)) {
				return mediaType;
			}
		}
		return null;
	}
}
