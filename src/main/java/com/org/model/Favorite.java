package com.org.model;

import java.util.HashMap;

/**
 * A stored favourite. data holds the " key</>value</>" pairs and the closing " PARENT</>parent"
 * that DataCacher.addToFavorite writes.
 */
public class Favorite {
	private int id;
	private String name;
	private String data;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	/**
	 * A new map rebuilt from data on every call, with String values. "image" is left out, since
	 * only its Bitmap's text was stored.
	 */
	public HashMap<String, Object> getSelectedValue() {
		HashMap<String, Object> selectedValue = new HashMap<String, Object>();
		String[] parts = data.split("</>", -1);
		for (int i = 0; i + 1 < parts.length; i += 2) {
			String key = parts[i].trim();
			if (!key.equals("image"))
				selectedValue.put(key, parts[i + 1]);
		}
		return selectedValue;
	}
}
