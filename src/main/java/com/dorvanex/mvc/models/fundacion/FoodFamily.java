package com.dorvanex.mvc.models.fundacion;

import java.util.List;

/**
 * <p>A family of foods inside a category, with its names and its foods.</p>
 */
public class FoodFamily {

	private String name = null;

	private String english = null;

	private List<Food> foods = null;

	public FoodFamily() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public List<Food> getFoods() {
		return foods;
	}

	public void setFoods(List<Food> foods) {
		this.foods = foods;
	}
}
