/*
 * Holds a category's local and English names and its food family list. The setter and getter store
 * and return that same list reference, which is null until it is set.
 */
package com.dorvanex.mvc.models.fundacion;

import java.util.List;

/**
 * <p>A food category with its names and its food families.</p>
 */
public class Category {

	private String name = null;

	private String english = null;

	private List<FoodFamily> foodFamilies = null;

	public Category() {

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

	public List<FoodFamily> getFoodFamilies() {
		return foodFamilies;
	}

	public void setFoodFamilies(List<FoodFamily> foodFamilies) {
		this.foodFamilies = foodFamilies;
	}
}
