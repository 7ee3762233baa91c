/*
 * Holds one issue's fields and its article list. JsonModelConverter fills it from the bulk answer
 * by setting the search type and appending elements to the list that getElement returns.
 */
package com.org.model;

import java.util.ArrayList;

/**
 * Holder for the articles of one issue. The element list starts empty, never null.
 */
public class Issue {
	private String size;
	private String search_type;
	private String issue_files;
	private String cover_raw;
	private byte[] cover;
	/**
	 * getElement returns this same list, so callers add to it in place. setElement replaces it,
	 * and passing null leaves the issue with no list.
	 */
	private ArrayList<IssueElement> element = new ArrayList<IssueElement>();

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public void setSearch_type(String search_type) {
		this.search_type = search_type;
	}

	public String getSearch_type() {
		return search_type;
	}

	public void setIssue_files(String issue_files) {
		this.issue_files = issue_files;
	}

	public String getIssue_files() {
		return issue_files;
	}

	public void setCover_raw(String cover_raw) {
		this.cover_raw = cover_raw;
	}

	public String getCover_raw() {
		return cover_raw;
	}

	public void setCover(byte[] cover) {
		this.cover = cover;
	}

	public byte[] getCover() {
		return cover;
	}

	public void setElement(ArrayList<IssueElement> element) {
		this.element = element;
	}

	public ArrayList<IssueElement> getElement() {
		return element;
	}
}
