package com.dorvanex.mvc.models.fundacion;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Stores the name of the indicator and a range for <code>GREEN, YELLOW, RED</code> colors.
 * Also defines those color codes as constants and a method to identify them for a numerical indicator value.</p>
 */
public class Indicator {

	public final static int GREEN_COLOR = 0;
	
	public final static int YELLOW_COLOR = 1;
	
	public final static int RED_COLOR = 2;
	
	private String name = null;
	
	/**
	 * Each range is null until set, or holds exactly two values: from at index 0 and to at index
	 * 1.
	 */
	private List<Double> rangeGreen = null;
	private List<Double> rangeYellow = null;
	private List<Double> rangeRed = null;
	
	public Indicator() {
		
	}

	/**
	 * @return the indicator
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param indicator the indicator to set
	 */
	public void setName(String indicator) {
		this.name = indicator;
	}

	/**
	 * @return the rangeGreen
	 */
	public List<Double> getRangeGreen() {
		return rangeGreen;
	}

	/**
	 * @param rangeGreen the rangeGreen to set
	 */
	public void setRangeGreen(List<Double> rangeGreen) {
		this.rangeGreen = rangeGreen;
	}

	/**
	 * @return the rangeYellow
	 */
	public List<Double> getRangeYellow() {
		return rangeYellow;
	}

	/**
	 * @param rangeYellow the rangeYellow to set
	 */
	public void setRangeYellow(List<Double> rangeYellow) {
		this.rangeYellow = rangeYellow;
	}

	/**
	 * @return the rangeRed
	 */
	public List<Double> getRangeRed() {
		return rangeRed;
	}

	/**
	 * @param rangeRed the rangeRed to set
	 */
	public void setRangeRed(List<Double> rangeRed) {
		this.rangeRed = rangeRed;
	}
	
	/**
	 * <p>Adds a range to the indicator with the <code>color</code> specified
	 * and the <code>from</code> and <code>to</code> defining the numerical range.</p>
	 * @param color {@link #GREEN_COLOR}, {@link #YELLOW_COLOR} or {@link #RED_COLOR}
	 * @param from Lower point of the range
	 * @param to Higher point of the range
	 */
	public void addColor(int color, double from, double to){
		
		switch (color){
			
			case GREEN_COLOR :
				// A repeat call for the same colour replaces the range instead of adding a second
				// one.
				rangeGreen = new ArrayList<Double>();
				rangeGreen.add(from);
				rangeGreen.add(to);
				break;
				
			case YELLOW_COLOR :
				rangeYellow = new ArrayList<Double>();
				rangeYellow.add(from);
				rangeYellow.add(to);
				break;
				
			case RED_COLOR :
				rangeRed = new ArrayList<Double>();
				rangeRed.add(from);
				rangeRed.add(to);
				break;
				
			// Unknown colour codes leave all ranges unchanged.
			default :
				break;
		}
		
	}
	
	/**
	 * <p>This method identifies the color of the Indicator for a <code>value</code>
	 * as GREEN, YELLOW and RED.</p>
	 * @param value Value of the indicator.
	 * @return The color of the indicator: 0 = GREEN, 1 = YELLOW, 2 = RED
	 */
	public int getColor(double value){
		
		// GREEN is also the result when no range matches or no range is set.
		int result = GREEN_COLOR;
		boolean flag = false;
		
		if (getRangeGreen() != null){
			// Green includes both ends; yellow and red exclude their lower end. With green [0, 10]
			// and yellow [10, 20], 10 is green and 10.5 is yellow.
			flag = value >= getRangeGreen().get(0) && value <= getRangeGreen().get(1);
		}
		
		// Ranges are checked in order; the first match wins
		if (getRangeYellow() != null && !flag
				&& value > getRangeYellow().get(0) && value <= getRangeYellow().get(1)){
			flag = true;
			result = YELLOW_COLOR;
		}
		
		// A value above every range returns GREEN, not RED. For example, red [20, 30] with a value
		// of 35 gives GREEN.
		if (getRangeRed() != null && !flag
				&& value > getRangeRed().get(0) && value <= getRangeRed().get(1)){
			result = RED_COLOR;
		}
		
		return result;
	}
}
