/*
 * Read-only holder for an accent color and an image, both kept as strings.
 */
package com.lorvidex.micoach.client.service.change_theme;

public class ThemeEntryData {
	private String accent_color;

	private String image;
	
	public String getAccent_color() {
		return accent_color;
	}
	
	public String getImage() {
		return image;
	}
}
