package com.org.model.json;

/**
 * One issue of a magazine in the bulk content answer.
 */
public class JIssues {
	public String issue_id;
	public String magazine_id;
	public String size;
	public String name;
	public String name_2;
	public String position;
	public String description;
	public String publish_time;
	public String icon;
	public String banner;
	public String menu_type;
}
