/*
 * Holds one centre's fields as plain strings, so latitude and longitude are never parsed or
 * checked as numbers.
 */
package com.dorvanex.mvc.models.fundacion;

/**
 * <p>A dialysis centre: name, position, description and phone, all as read from the XML.</p>
 */
public class Place {

	private String name = null;

	private String latitude = null;

	private String longitude = null;

	private String description = null;

	private String phone = null;

	public Place() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String toString() {
		// Unset fields print as "null". For example, a place with only the name "A" prints "A
		// (null, null) null null".
		return name + " (" + latitude + ", " + longitude + ") " + description + " " + phone;
	}
}
