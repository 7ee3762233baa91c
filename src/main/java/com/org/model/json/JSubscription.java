/*
 * Jackson maps the bulk answer's magazine objects onto these public fields by name and skips
 * unknown keys. enable_favorite stays text.
 */
package com.org.model.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One magazine of the bulk content answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSubscription {
	public String mag_id;
	public String name;
	public String name_2;
	public String position;
	public String nav_type;
	public String hidden;
	public String description;
	public String icon;
	public String banner;
	public String enable_favorite;
	public String text_color;
	public String background;
}
