package com.dorvanex.mvc.models.fundacion;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Represents a food object with its names and several indicators.</p>
 */
public class Food {
	
	/**
	 * <p>Name of this food in Spanish.</p>
	 */
	private String name = null;
	/**
	 * <p>Name of this food in English.</p>
	 */
	private String english = null;
	/**
	 * <p>Old name of the Spanish.</p>
	 */
	private String oldname = null;
	/**
	 * <p>Old name of the English.</p>
	 */
	private String oldenglish = null;
	/**
	 * <p>Indicators of 100 grams of the food.</p>
	 */
	private Indicators indicators100 = null;
	/**
	 * List of servings types when cooking the food.
	 */
	private List<ServingType> servingTypes = null;
	
	/**
	 * All fields start null; the constructor creates neither the Indicators nor the list.
	 */
	public Food() {
		
	}

	/**
	 * <p>Getter for Spanish name.</p>
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * <p>Setter for Spanish name.</p>
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * <p>Getter for English name.</p>
	 * @return the english
	 */
	public String getEnglish() {
		return english;
	}

	/**
	 * <p>Setter for English name.</p>
	 * @param english the english to set
	 */
	public void setEnglish(String english) {
		this.english = english;
	}

	/**
	 * <p>Getter for Old Spanish name.</p>
	 * @return the oldname
	 */
	public String getOldname() {
		return oldname;
	}

	/**
	 * <p>Setter for Old Spanish name.</p>
	 * @param oldname the oldname to set
	 */
	public void setOldname(String oldname) {
		this.oldname = oldname;
	}

	/**
	 * <p>Getter for Old English name.</p>
	 * @return the oldenglish
	 */
	public String getOldenglish() {
		return oldenglish;
	}

	/**
	 * <p>Setter for Old English name.</p>
	 * @param oldenglish the oldenglish to set
	 */
	public void setOldenglish(String oldenglish) {
		this.oldenglish = oldenglish;
	}

	/**
	 * <p>Indicators of 100 grams of the food.</p>
	 * @return the indicators
	 */
	public Indicators getIndicators100() {
		// May be null when no Indicators object was set.
		return indicators100;
	}

	/**
	 * <p>Indicators of 100 grams of the food.</p>
	 * @param indicators100 the indicators100 to set
	 */
	public void setIndicators100(Indicators indicators100) {
		this.indicators100 = indicators100;
	}

	/**
	 * <p>Getter for ServingTypes.</p>
	 * @return the servingTypes
	 */
	public List<ServingType> getServingTypes() {
		// Returns the stored list itself, or null when nothing was set or added.
		return servingTypes;
	}

	/**
	 * <p>Setter for ServingTypes</p>
	 * @param servingTypes the servingTypes to set
	 */
	public void setServingTypes(List<ServingType> servingTypes) {
		// The list is kept as passed, so later addServingType calls append to the caller's list.
		this.servingTypes = servingTypes;
	}

	/**
	 * <p>Adds a new <code>ServingType</code> to the object, creating the
	 * list if it does not exist yet.</p>
	 * @param st ServingType to add.
	 */
	private void addServingType(ServingType st){
		// The list is created lazily, so a Food without serving types keeps it null.
		if (servingTypes == null){
			servingTypes = new ArrayList<ServingType>();
		}
		// Duplicates are not checked; adding the same ServingType twice stores it twice.
		servingTypes.add(st);
	}
}
