/*
 * Plain holder for one calendar event: a description, start and end dates and a location. All four
 * are strings that start null and are stored exactly as given, with no parsing or checking of the
 * dates.
 */
package com.org.model;

/**
 * A calendar event taken from a page link; dates are the link's text.
 */
public class EventData {
	private String eventDes;
	private String startDate;
	private String endDate;
	private String location;

	public void setEventDes(String eventDes) {
		this.eventDes = eventDes;
	}

	public String getEventDes() {
		return eventDes;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}
}
