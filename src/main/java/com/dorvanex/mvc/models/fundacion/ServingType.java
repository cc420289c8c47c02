package com.dorvanex.mvc.models.fundacion;

/**
 * <p>A serving of a food: its names and its weight in grams.</p>
 */
public class ServingType {

	private String name = null;

	private String english = null;

	private double value = 0;

	public ServingType(String name, String english, double value) {
		this.name = name;
		this.english = english;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getEnglish() {
		return english;
	}

	public double getValue() {
		return value;
	}
}
