/*
 * A plain mutable data holder for one entry of an issues list. It holds an id, size, name,
 * description, publish time, position, display values (background, text colour, menu type), a
 * favorite flag, an icon and a banner in raw and byte-array form, and a nested Issue. Processor
 * walks these elements and uses getIssue_id to request and store each entry's articles and article
 * files. No method here computes anything, and every field changes only through its setter.
 */
package com.org.model;

public class IssuesElement {
	private String issue_id;
	private String size;
	private String name;
	private String description;
	private String publish_time;
	private String icon_raw;
	/**
	 * Holds a nested Issue, which is filled only through setArticles. Processor fetches and stores
	 * articles by issue id rather than through this field.
	 */
	private Issue articles;
	private byte[] icon;
	private byte[] banner;
	private String banner_raw;
	private String position;
	private String name_2;
	private boolean enable_favorite;
	private String background;
	private String text_color;
	private String menu_type;

	/**
	 * Starts issue_id, name, position, description and publish_time as empty strings. size,
	 * icon_raw, articles, icon, banner, banner_raw, name_2, background, text_color and menu_type
	 * stay null, and enable_favorite is false by default.
	 */
	public IssuesElement() {
		setIssue_id(new String());
		setName(new String());
		setPosition(new String());
		setDescription(new String());
		setPublish_time(new String());
	}

	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}

	public String getIssue_id() {
		return issue_id;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setIcon_raw(String icon_raw) {
		this.icon_raw = icon_raw;
	}

	public String getIcon_raw() {
		return icon_raw;
	}

	/**
	 * Keeps the given array reference without copying it, so getIcon returns the very same array.
	 */
	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setArticles(Issue articles) {
		this.articles = articles;
	}

	public Issue getArticles() {
		return articles;
	}

	public void setBanner(byte[] banner) {
		this.banner = banner;
	}

	public byte[] getBanner() {
		return banner;
	}
	
	public void setBanner_raw(String banner_raw) {
		this.banner_raw = banner_raw;
	}

	public String getBanner_raw() {
		return banner_raw;
	}
	
	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}
	
	public String getName_2() {
		return name_2;
	}

	public void setName_2(String name_2) {
		this.name_2 = name_2;
	}

	/**
	 * This boolean getter uses the is prefix, so frameworks that map bean properties will see it
	 * as enable_favorite.
	 */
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

	public String getMenu_type() {
		return menu_type;
	}

	public void setMenu_type(String menu_type) {
		this.menu_type = menu_type;
	}
}
