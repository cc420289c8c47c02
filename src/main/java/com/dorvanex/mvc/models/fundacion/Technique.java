package com.dorvanex.mvc.models.fundacion;

/**
 * <p>A cooking technique: its id, its names and the formula that multiplies the potassium.</p>
 */
public class Technique {

	private int id = 0;

	private String name = null;

	private String english = null;

	private double formula = 1;

	public Technique() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public double getFormula() {
		return formula;
	}

	public void setFormula(double formula) {
		this.formula = formula;
	}
}
