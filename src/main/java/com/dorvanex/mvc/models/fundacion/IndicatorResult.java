package com.dorvanex.mvc.models.fundacion;

/**
 * <p>Expected results from analyze a Serving Type agains an Indicator.</p>
 */
public class IndicatorResult {
	
	/**
	 * All fields default to 0; a color of 0 equals Indicator.GREEN_COLOR.
	 */
	private int color = 0;
	
	private double limitValue = 0;
	
	/**
	 * Stored as given; no range or scale is enforced here.
	 */
	private double percentage = 0;
	 
	public IndicatorResult() {
		
	}

	/**
	 * @return the color
	 */
	public int getColor() {
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * @return the limitValue
	 */
	public double getLimitValue() {
		return limitValue;
	}

	/**
	 * @param limitValue the limitValue to set
	 */
	public void setLimitValue(double limitValue) {
		this.limitValue = limitValue;
	}

	/**
	 * @return the percentage
	 */
	public double getPercentage() {
		return percentage;
	}

	/**
	 * @param percentage the percentage to set
	 */
	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

}
