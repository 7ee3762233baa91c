/*
 * Holds the server's config answer. Setters store raw values without checking them. The four
 * colour getters parse their stored text again on every read through one shared helper, so a bad
 * colour is never rejected when set and only shows up as null when read. The other getters return
 * exactly what was set.
 */
package com.org.model;

import android.graphics.Color;

/**
 * Holder for the server's config answer. The colour setters take the server's text, such as
 * "#336699"; their getters return the parsed colour, or null when none was set or the text does
 * not parse.
 */
public class Config {
	private String response;
	private String version;
	private String message;
	private String url;
	private String homepage_layout;
	/**
	 * Raw image bytes, kept alongside the type text in the next field; nothing in this class
	 * decodes or checks them.
	 */
	private byte[] icon_view_background_image;
	private String icon_view_background_image_type;
	/**
	 * A primitive, so it reads false until setEnableFavorite(true) is called.
	 */
	private boolean enableFavorite;
	private String favorite_name;
	/**
	 * Stored as the server's text; getTopBarColor turns it into an int only when read.
	 */
	private String topBarColor;
	private String top_bar_font_color;
	private String background_color;
	private String menu_font_color;

	/**
	 * Wraps Color.parseColor, which throws on text it cannot read. Catching every exception also
	 * turns null input into a null result. For example, "#336699" gives 0xFF336699, with the
	 * missing alpha filled in as opaque.
	 */
	private static Integer parseColor(String color) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return null;
		}
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getResponse() {
		return response;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setHomepage_layout(String homepage_layout) {
		this.homepage_layout = homepage_layout;
	}

	public String getHomepage_layout() {
		return homepage_layout;
	}

	public void setIcon_view_background_image(byte[] icon_view_background_image) {
		this.icon_view_background_image = icon_view_background_image;
	}

	public byte[] getIcon_view_background_image() {
		return icon_view_background_image;
	}

	public void setIcon_view_background_image_type(String icon_view_background_image_type) {
		this.icon_view_background_image_type = icon_view_background_image_type;
	}

	public String getIcon_view_background_image_type() {
		return icon_view_background_image_type;
	}

	public void setEnableFavorite(boolean enableFavorite) {
		this.enableFavorite = enableFavorite;
	}

	public boolean isEnableFavorite() {
		return enableFavorite;
	}

	public void setFavorite_name(String favorite_name) {
		this.favorite_name = favorite_name;
	}

	public String getFavorite_name() {
		return favorite_name;
	}

	public void setTopBarColor(String topBarColor) {
		this.topBarColor = topBarColor;
	}

	/**
	 * Parsed anew on every call. It returns Integer so that null can mean no usable colour, and
	 * unboxing that null into an int would throw.
	 */
	public Integer getTopBarColor() {
		return parseColor(topBarColor);
	}

	public void setTop_bar_font_color(String top_bar_font_color) {
		this.top_bar_font_color = top_bar_font_color;
	}

	public Integer getTop_bar_font_color() {
		return parseColor(top_bar_font_color);
	}

	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}

	public Integer getBackground_color() {
		return parseColor(background_color);
	}

	public void setMenu_font_color(String menu_font_color) {
		this.menu_font_color = menu_font_color;
	}

	public Integer getMenu_font_color() {
		return parseColor(menu_font_color);
	}
}
