package com.dorvanex.mvc.models.fundacion;

/**
 * <p>Defines this as a collection of several indicator values found on each food.</p>
 */
public class Indicators {
	
	/**
	 * <p>Potassium of the food.</p>
	 */
	private double potassium = 1;
	
	/**
	 * <p>Phosphorus of the food.</p>
	 */
	private double phosphorus = 1;
	
	/**
	 * These default to 1 rather than 0, so an unset proteins value does not make getRatioPPro
	 * divide by zero.
	 */
	private double sodium = 1;
	
	private double ig = 1;
	
	private double cg = 1;
	
	private double hydrates = 1;
	
	private double water = 1;
	
	private double proteins = 1;
	
	private double kcalories = 1;
	
	private double ratioPPro = 1;
	
	/**
	 * Portion defaults to 100, unlike the values above, which default to 1.
	 */
	private double portion = 100;
	
	/**
	 * Fats, minerals and vitamins default to 0 instead.
	 */
	private double fats = 0;
	
	private double calcium = 0;
	
	private double iron = 0;
	
	private double magnesium = 0;
	
	private double folate = 0;
	
	private double b12vitamin = 0;
	
	private double cvitamin = 0;
	
	private double dvitamin = 0;
	
	private double b6vitamin = 0;
	
	/**
	 * <p>Empty constructor.</p>
	 */
	public Indicators() {
		
	}

	/**
	 * <p>Getter for Potassium.</p>
	 * @return the potassium
	 */
	public double getPotassium() {
		return potassium;
	}

	/**
	 * <p>Setter for Potassium.</p>
	 * @param potassium the potassium to set
	 */
	public void setPotassium(double potassium) {
		// Setters accept any value, including negative numbers and NaN; nothing is validated.
		this.potassium = potassium;
	}

	/**
	 * <p>Getter for Phosphorus.</p>
	 * @return the phosphorus
	 */
	public double getPhosphorus() {
		return phosphorus;
	}

	/**
	 * <p>Setter for Phosphorus.</p>
	 * @param phosphorus the phosphorus to set
	 */
	public void setPhosphorus(double phosphorus) {
		this.phosphorus = phosphorus;
	}

	/**
	 * <p>Getter for Sodium.</p>
	 * @return the sodium
	 */
	public double getSodium() {
		return sodium;
	}

	/**
	 * <p>Setter for Sodium.</p>
	 * @param sodium the sodium to set
	 */
	public void setSodium(double sodium) {
		this.sodium = sodium;
	}

	/**
	 * <p>Getter for Ig.</p>
	 * @return the ig
	 */
	public double getIg() {
		return ig;
	}

	/**
	 * <p>Setter for Ig.</p>
	 * @param ig the ig to set
	 */
	public void setIg(double ig) {
		this.ig = ig;
	}

	/**
	 * <p>Getter for Cg.</p>
	 * @return the cg
	 */
	public double getCg() {
		return cg;
	}

	/**
	 * <p>Setter for Cg.</p>
	 * @param cg the cg to set
	 */
	public void setCg(double cg) {
		this.cg = cg;
	}

	/**
	 * <p>Getter for Hydrates.</p>
	 * @return the hydrates
	 */
	public double getHydrates() {
		return hydrates;
	}

	/**
	 * <p>Setter for Hydrates.</p>
	 * @param hydrates the hydrates to set
	 */
	public void setHydrates(double hydrates) {
		this.hydrates = hydrates;
	}

	/**
	 * <p>Getter for Water.</p>
	 * @return the water
	 */
	public double getWater() {
		return water;
	}

	/**
	 * <p>Setter for Water.</p>
	 * @param water the water to set
	 */
	public void setWater(double water) {
		this.water = water;
	}

	/**
	 * <p>Getter for Proteins.</p>
	 * @return the proteins
	 */
	public double getProteins() {
		return proteins;
	}

	/**
	 * <p>Setter for Proteins.</p>
	 * @param proteins the proteins to set
	 */
	public void setProteins(double proteins) {
		this.proteins = proteins;
	}

	/**
	 * <p>Getter for kcalories</p>
	 * @return the kcalories
	 */
	public double getKcalories() {
		return kcalories;
	}

	/**
	 * <p>Setter for kcalories</p>
	 * @param kcalories the kcalories to set
	 */
	public void setKcalories(double kcalories) {
		this.kcalories = kcalories;
	}

	/**
	 * <p>Getter. Computed from phosphorus and proteins; the stored value is not used.</p>
	 * @return the ratioPPro
	 */
	public double getRatioPPro() {
		
		// For example, phosphorus 200 and proteins 10 give 20. This is double division, so
		// proteins of 0 gives Infinity, or NaN when phosphorus is also 0, and no exception is
		// thrown.
		return getPhosphorus() / getProteins();
	}

	/**
	 * <p>Setter</p>
	 * @param ratioPPro the ratioPPro to set
	 */
	public void setRatioPPro(double ratioPPro) {
		this.ratioPPro = ratioPPro;
	}

	/**
	 * <p>Getter for portion.</p>
	 * @return the portion
	 */
	public double getPortion() {
		return portion;
	}

	/**
	 * <p>Setter for portion.</p>
	 * @param portion the portion to set
	 */
	public void setPortion(double portion) {
		this.portion = portion;
	}

	/**
	 * @return the fats
	 */
	public double getFats() {
		return fats;
	}

	/**
	 * @param fats the fats to set
	 */
	public void setFats(double fats) {
		this.fats = fats;
	}

	/**
	 * @return the calcium
	 */
	public double getCalcium() {
		return calcium;
	}

	/**
	 * @param calcium the calcium to set
	 */
	public void setCalcium(double calcium) {
		this.calcium = calcium;
	}

	/**
	 * @return the iron
	 */
	public double getIron() {
		return iron;
	}

	/**
	 * @param iron the iron to set
	 */
	public void setIron(double iron) {
		this.iron = iron;
	}

	/**
	 * @return the magnesium
	 */
	public double getMagnesium() {
		return magnesium;
	}

	/**
	 * @param magnesium the magnesium to set
	 */
	public void setMagnesium(double magnesium) {
		this.magnesium = magnesium;
	}

	/**
	 * @return the folate
	 */
	public double getFolate() {
		return folate;
	}

	/**
	 * @param folate the folate to set
	 */
	public void setFolate(double folate) {
		this.folate = folate;
	}

	/**
	 * @return the b12vitamin
	 */
	public double getB12vitamin() {
		return b12vitamin;
	}

	/**
	 * @param b12vitamin the b12vitamin to set
	 */
	public void setB12vitamin(double b12vitamin) {
		this.b12vitamin = b12vitamin;
	}

	/**
	 * @return the cvitamin
	 */
	public double getCvitamin() {
		return cvitamin;
	}

	/**
	 * @param cvitamin the cvitamin to set
	 */
	public void setCvitamin(double cvitamin) {
		this.cvitamin = cvitamin;
	}

	/**
	 * @return the dvitamin
	 */
	public double getDvitamin() {
		return dvitamin;
	}

	/**
	 * @param dvitamin the dvitamin to set
	 */
	public void setDvitamin(double dvitamin) {
		this.dvitamin = dvitamin;
	}

	/**
	 * @return the b6vitamin
	 */
	public double getB6vitamin() {
		return b6vitamin;
	}

	/**
	 * @param b6vitamin the b6vitamin to set
	 */
	public void setB6vitamin(double b6vitamin) {
		this.b6vitamin = b6vitamin;
	}
}
