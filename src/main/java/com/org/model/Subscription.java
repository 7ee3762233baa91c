package com.org.model;

import java.util.ArrayList;

/**
 * Holder for the subscribed magazines. The element list starts empty, never null.
 */
public class Subscription {
	private String size;
	private ArrayList<SubscriptionElement> element = new ArrayList<SubscriptionElement>();

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public void setElement(ArrayList<SubscriptionElement> element) {
		this.element = element;
	}

	public ArrayList<SubscriptionElement> getElement() {
		return element;
	}
}
