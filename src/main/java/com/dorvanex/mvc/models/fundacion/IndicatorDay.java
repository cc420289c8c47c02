package com.dorvanex.mvc.models.fundacion;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Stores the name of the indicator and a range for <code>GREEN, YELLOW, RED</code> colors.
 * Also defines those color codes as constants and a method to identify them for a numerical indicator value.</p>
 */
public class IndicatorDay {

	/**
	 * Each type code selects its own independent set of three colour ranges.
	 */
	public final static int TYPE_ERCA = 0;
	public final static int TYPE_HD = 1;
	public final static int TYPE_DP = 2;
	
	public final static int GREEN_COLOR = 0;
	public final static int YELLOW_COLOR = 1;
	public final static int RED_COLOR = 2;
	
	private String name = null;
	
	private List<Double> rangeGreenERCA = null;
	private List<Double> rangeYellowERCA = null;
	private List<Double> rangeRedERCA = null;
	
	private List<Double> rangeGreenHD = null;
	private List<Double> rangeYellowHD = null;
	private List<Double> rangeRedHD = null;
	
	private List<Double> rangeGreenDP = null;
	private List<Double> rangeYellowDP = null;
	private List<Double> rangeRedDP = null;
	
	public IndicatorDay() {
		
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
	 * <p>Getter that recognises this dependending of the procedure.</p>
	 * 
	 * @param procedure Procedure type: hd or dp, any other wil be interpreted to ERCA
	 * @return ERCA, HD or DP
	 */
	public int getIndicatorType(String procedure){
		
		int result;
		
		// The match is case-sensitive, so "HD" falls through to ERCA. A null procedure throws
		// NullPointerException.
		if (procedure.equals("hd")){
			result = TYPE_HD;
		}
		else if (procedure.equals("dp")){
			result = TYPE_DP;
		}
		else{
			result = TYPE_ERCA;
		}
		
		return result;
		
	}
	
	/**
	 * <p>Adds a range to the indicator with the <code>color</code> specified
	 * and the <code>from</code> and <code>to</code> defining the numerical range.</p>
	 * @param type {@link #TYPE_ERCA}, {@link #TYPE_HD} or {@link #TYPE_DP}
	 * @param color {@link #GREEN_COLOR}, {@link #YELLOW_COLOR} or {@link #RED_COLOR}
	 * @param from Lower point of the range
	 * @param to Higher point of the range
	 */
	public void addColor(int type, int color, double from, double to){
		
		// Unknown type or colour codes leave every range unchanged. A repeat call replaces the
		// earlier range for that type and colour.
		switch (type){
			
			case TYPE_ERCA :
				switch (color){
					
					case GREEN_COLOR :
						rangeGreenERCA = new ArrayList<Double>();
						rangeGreenERCA.add(from);
						rangeGreenERCA.add(to);
						break;
						
					case YELLOW_COLOR :
						rangeYellowERCA = new ArrayList<Double>();
						rangeYellowERCA.add(from);
						rangeYellowERCA.add(to);
						break;
						
					case RED_COLOR :
						rangeRedERCA = new ArrayList<Double>();
						rangeRedERCA.add(from);
						rangeRedERCA.add(to);
						break;
						
				}
				break;
				
			case TYPE_HD :
				switch (color){
				
					case GREEN_COLOR :
						rangeGreenHD = new ArrayList<Double>();
						rangeGreenHD.add(from);
						rangeGreenHD.add(to);
						break;
						
					case YELLOW_COLOR :
						rangeYellowHD = new ArrayList<Double>();
						rangeYellowHD.add(from);
						rangeYellowHD.add(to);
						break;
						
					case RED_COLOR :
						rangeRedHD = new ArrayList<Double>();
						rangeRedHD.add(from);
						rangeRedHD.add(to);
						break;
						
				}
				break;
				
			case TYPE_DP :
				switch (color){
					
					case GREEN_COLOR :
						rangeGreenDP = new ArrayList<Double>();
						rangeGreenDP.add(from);
						rangeGreenDP.add(to);
						break;
						
					case YELLOW_COLOR :
						rangeYellowDP = new ArrayList<Double>();
						rangeYellowDP.add(from);
						rangeYellowDP.add(to);
						break;
						
					case RED_COLOR :
						rangeRedDP = new ArrayList<Double>();
						rangeRedDP.add(from);
						rangeRedDP.add(to);
						break;
						
				}
				break;
				
		}
		
	}
	
	/**
	 * Returns the [from, to] pair for the given type and colour. It returns null when the pair is
	 * unset or either code is unknown.
	 */
	public List<Double> getValuesList(int type, int color){
		
		List<Double> result = null;
		
		switch (type){
			
			case TYPE_ERCA :
				switch (color){
					
					case GREEN_COLOR :
						result = rangeGreenERCA;
						break;
						
					case YELLOW_COLOR :
						result = rangeYellowERCA;
						break;
						
					case RED_COLOR :
						result = rangeRedERCA;
						break;
						
				}
				break;
				
			case TYPE_HD :
				switch (color){
				
					case GREEN_COLOR :
						result = rangeGreenHD;
						break;
						
					case YELLOW_COLOR :
						result = rangeYellowHD;
						break;
						
					case RED_COLOR :
						result = rangeRedHD;
						break;
					
				}
				break;	
				
			case TYPE_DP :
				switch (color){
				
					case GREEN_COLOR :
						result = rangeGreenDP;
						break;
						
					case YELLOW_COLOR :
						result = rangeYellowDP;
						break;
						
					case RED_COLOR :
						result = rangeRedDP;
						break;
						
				}
				break;
				
		}
		
		return result;
		
	}
	
	/**
	 * <p>This method identifies the color of the Indicator for a <code>value</code>
	 * as GREEN, YELLOW and RED.</p>
	 * @param type {@link #TYPE_ERCA}, {@link #TYPE_HD} or {@link #TYPE_DP}
	 * @param value Value of the indicator.
	 * @param extra1 <p>Extra field to set multiple data.</p>
	 * @param extra2 <p>Extra field to set multiple data.</p>
	 * @return The color of the indicator: 0 = GREEN, 1 = YELLOW, 2 = RED
	 */
	public int getColorDay(int type, double value, int extra1, int extra2){
		
		// GREEN is also the result when no range for this type matches or none is set.
		int result = GREEN_COLOR;
		boolean flag = false;
		
		if (getValuesList(type, GREEN_COLOR) != null){
			// Green includes its lower end, but yellow and red do not. With green [0, 5] and
			// yellow [5, 8], 5 is green and 5.1 is yellow.
			flag = value >= getValuesList(type, GREEN_COLOR).get(0) 
					&& value <= getValuesList(type, GREEN_COLOR).get(1);
		}
		
		// Ranges are checked in order; the first match wins
		if (getValuesList(type, YELLOW_COLOR) != null && !flag
				&& value > getValuesList(type, YELLOW_COLOR).get(0) 
				&& value <= getValuesList(type, YELLOW_COLOR).get(1)){
			flag = true;
			result = YELLOW_COLOR;
		}
		
		// A value above every range of the type falls back to GREEN.
		if (getValuesList(type, RED_COLOR) != null && !flag
				&& value > getValuesList(type, RED_COLOR).get(0) 
				&& value <= getValuesList(type, RED_COLOR).get(1)){
			result = RED_COLOR;
		}
		
		return result;
		
	}
}
