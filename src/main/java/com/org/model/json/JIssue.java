package com.org.model.json;

import java.util.ArrayList;

/**
 * One issue with its articles, filled field by field by RestClient.
 */
public class JIssue {
	public int issue_id;
	public String method;
	public String search_type;
	public int num_articles;
	public ArrayList<JIssueElement> element;
}
