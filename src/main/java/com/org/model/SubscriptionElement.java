/*
 * Holds one magazine's fields as received. JsonModelConverter copies each JSubscription field into
 * it, keeping both the raw image text and the decoded bytes for icon and banner, and sets
 * enable_favorite only when the answer's flag is "1". The nested Issues is never filled by that
 * copy and is attached separately through setIssues.
 */
package com.org.model;

/**
 * Holder for one subscribed magazine. Every field stays null (enable_favorite false) until set.
 */
public class SubscriptionElement {
	private String mag_id;
	private String name;
	private String name_2;
	private String position;
	private String nav_type;
	private String hidden;
	private String description;
	/**
	 * Text form of the icon as the answer sent it. icon holds what ImageDecoder.decodeImage made
	 * of this text, or null when no text came.
	 */
	private String icon_raw;
	private String banner_raw;
	private byte[] icon;
	/**
	 * Decoded from banner_raw in the same way as icon.
	 */
	private byte[] banner;
	/**
	 * A primitive, so a magazine whose flag is missing or not "1" reads false.
	 */
	private boolean enable_favorite;
	private String background;
	private String text_color;
	/**
	 * Stays null until setIssues is called; the bulk conversion does not set it.
	 */
	private Issues issues;

	public void setMag_id(String mag_id) {
		this.mag_id = mag_id;
	}

	public String getMag_id() {
		return mag_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName_2(String name_2) {
		this.name_2 = name_2;
	}

	public String getName_2() {
		return name_2;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}

	public void setNav_type(String nav_type) {
		this.nav_type = nav_type;
	}

	public String getNav_type() {
		return nav_type;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public String getHidden() {
		return hidden;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setIcon_raw(String icon_raw) {
		this.icon_raw = icon_raw;
	}

	public String getIcon_raw() {
		return icon_raw;
	}

	public void setBanner_raw(String banner_raw) {
		this.banner_raw = banner_raw;
	}

	public String getBanner_raw() {
		return banner_raw;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setBanner(byte[] banner) {
		this.banner = banner;
	}

	public byte[] getBanner() {
		return banner;
	}

	public boolean isEnable_favorite() {
		return enable_favorite;
	}

	public void setEnable_favorite(boolean enable_favorite) {
		this.enable_favorite = enable_favorite;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getText_color() {
		return text_color;
	}

	public void setText_color(String text_color) {
		this.text_color = text_color;
	}

	public void setIssues(Issues issues) {
		this.issues = issues;
	}

	public Issues getIssues() {
		return issues;
	}
}
