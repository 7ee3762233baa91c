package com.org.model.json;

/**
 * One article of an issue in the bulk content answer.
 */
public class JIssueElement {
	public String article_id;
	public String issue_id;
	public String position;
	public String menu_type;
	public String toolbar;
	public String description;
	public String description_2;
	public String redirect_url;
	public String icon;
	public String banner;
	public boolean deleted;
}
