/*
 * Holds one food's nutrient values per portion as doubles; every nutrient starts at 1, and portion
 * starts at Constants.KEY_DEFAULT_GRAM. The plain getters return the stored fields, while
 * getPortion and getRatioPPro derive their results.
 */
package ralvefen.kidneyfoundation.models;

import java.io.Serializable;

import ralvefen.kidneyfoundation.utils.Constants;

public class IndicatorsL implements Serializable {
	
	private double potassium = 1;
	private double phosphorus = 1;
	private double sodium = 1;
	private double ig = 1;
	private double cg = 1;
	private double hydrates = 1;
	private double water = 1;
	private double proteins = 1;
	private double kcalories = 1;
	private double ratioPPro = 1;
    private double portion = Constants.KEY_DEFAULT_GRAM;

    /**
     * A portion of 0 is replaced by the default, so callers that divide by it, as Recipe.saveDiet
     * does, never divide by zero; negative values pass through unchanged.
     */
    public double getPortion() {
        if(portion == 0) {
            return Constants.KEY_DEFAULT_GRAM;
        }
        return portion;
    }

    public void setPortion(double portion) {
        this.portion = portion;
    }

    public double getPotassium() {
		return potassium;
	}
	public void setPotassium(double potassium) {
		this.potassium = potassium;
	}
	public double getPhosphorus() {
		return phosphorus;
	}
	public void setPhosphorus(double phosphorus) {
		this.phosphorus = phosphorus;
	}
	public double getSodium() {
		return sodium;
	}
	public void setSodium(double sodium) {
		this.sodium = sodium;
	}
	public double getIg() {
		return ig;
	}
	public void setIg(double ig) {
		this.ig = ig;
	}
	public double getCg() {
		return cg;
	}
	public void setCg(double cg) {
		this.cg = cg;
	}
	public double getHydrates() {
		return hydrates;
	}
	public void setHydrates(double hydrates) {
		this.hydrates = hydrates;
	}
	public double getWater() {
		return water;
	}
	public void setWater(double water) {
		this.water = water;
	}
	public double getProteins() {
		return proteins;
	}
	public void setProteins(double proteins) {
		this.proteins = proteins;
	}
	public double getKcalories() {
		return kcalories;
	}
	public void setKcalories(double kcalories) {
		this.kcalories = kcalories;
	}
	/**
	 * Computed on each call as phosphorus divided by proteins, so 200 and 20 give 10; the result
	 * is 0 when proteins are zero.
	 */
	public double getRatioPPro() {
		if(getProteins() != 0 && getProteins() != 0){
			return getPhosphorus()/getProteins();
		}
		return 0;
	}
	public void setRatioPPro(double ratioPPro) {
		this.ratioPPro = ratioPPro;
	}
}
