package com.org.model.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Config object of the bulk content answer; the names are those of the XML config answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JConfig {
	public String key;
	public String registration_url;
	public String home_page_layout;
	public String icon_view_background_image;
	public String icon_view_background_image_type;
	public String enable_favorite;
	public String top_bar_color;
	public String top_bar_font_color;
	public String background_color;
	public String menu_font_color;
	public String favorite_name;
}
