/*
 * A plain mutable data holder for one element. It has no logic beyond getters and setters. Its
 * fields are text fields, a redirect URL, an icon and a banner (each kept both as a raw string and
 * as a byte array), a deletion flag, secondary name and description fields, and a menu type. The
 * raw strings and byte arrays are separate fields that are set independently, and nothing here
 * converts one into the other.
 */
package com.org.model;

public class IssueElement {
	private String article_id;
	private String position;
	private String description;
	private String toolbar;
	private String redirect_url;
	private String icon_raw;
	private String banner_raw;
	private byte[] icon;
	private byte[] banner;
	private boolean isDeleted;
	private String name_2;
	private String description_2;
	private String menu_type;

	/**
	 * Starts article_id, position, description, toolbar and redirect_url as empty strings and
	 * isDeleted as false, so a fresh object returns "" rather than null for those getters.
	 * icon_raw, banner_raw, icon, banner, name_2, description_2 and menu_type stay null until set.
	 */
	public IssueElement() {
		setArticle_id(new String());
		setPosition(new String());
		setDescription(new String());
		setToolbar(new String());
		setRedirect_url(new String(""));
		setIsDeleted(false);
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setToolbar(String toolbar) {
		this.toolbar = toolbar;
	}

	public String getToolbar() {
		return toolbar;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	public String getRedirect_url() {
		return redirect_url;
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

	/**
	 * Stores the caller's array reference itself, not a copy, so later writes to that array are
	 * visible through getIcon.
	 */
	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public byte[] getIcon() {
		return icon;
	}

	/**
	 * Like setIcon, this keeps the given array reference, and getBanner hands back that same
	 * array.
	 */
	public void setBanner(byte[] banner) {
		this.banner = banner;
	}

	public byte[] getBanner() {
		return banner;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * The boolean getter uses the get prefix here, while IssuesElement uses the is prefix for its
	 * boolean.
	 */
	public boolean getIsDeleted() {
		return isDeleted;
	}
	public String getName_2() {
		return name_2;
	}

	public void setName_2(String name_2) {
		this.name_2 = name_2;
	}

	public String getDescription_2() {
		return description_2;
	}

	public void setDescription_2(String description_2) {
		this.description_2 = description_2;
	}

	public String getMenu_type() {
		return menu_type;
	}

	public void setMenu_type(String menu_type) {
		this.menu_type = menu_type;
	}	
}
