package com.org.model;

/**
 * A key and value that page scripts store and read back.
 */
public class JSVariable {
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
