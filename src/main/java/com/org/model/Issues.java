package com.org.model;

import java.util.ArrayList;

/**
 * Holder for the issues of one magazine. The element list starts empty, never null.
 */
public class Issues {
	private String size;
	private ArrayList<IssuesElement> element = new ArrayList<IssuesElement>();

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public void setElement(ArrayList<IssuesElement> element) {
		this.element = element;
	}

	public ArrayList<IssuesElement> getElement() {
		return element;
	}
}
