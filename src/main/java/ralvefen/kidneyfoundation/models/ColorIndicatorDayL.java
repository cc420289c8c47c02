/*
 * Stores up to nine color ranges, one for each pair of therapy type (TYPE_ERCA, TYPE_HD, TYPE_DP)
 * and color (green, yellow, red), and classifies a value against the ranges of one type. addColor
 * fills a slot with a two-element list [from, to], replacing any earlier list, and getValuesList
 * reads a slot back. getColorDay uses those lists to pick a color code. getIndicatorType turns a
 * therapy string into the type index the other methods expect.
 */
package ralvefen.kidneyfoundation.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a color set indicator using 3 different state
 */

public class ColorIndicatorDayL implements Serializable{

    /**
     * Color codes returned by getColorDay; they also select the range slot in addColor and
     * getValuesList.
     */
    public static final int GREEN_COLOR = 0;
    public static final int YELLOW_COLOR = 1;
    public static final int RED_COLOR = 2;

    /**
     * Type indexes that choose which set of three ranges is used; getIndicatorType produces them
     * from a therapy string.
     */
    public static final int TYPE_ERCA = 0;
    public static final int TYPE_HD = 1;
    public static final int TYPE_DP = 2;

    private String name = null;

    /**
     * Each list, once set, holds exactly two values: index 0 is the lower bound and index 1 the
     * upper bound. Null means the range was never added.
     */
    private List<Double> rangeGreenERCA = null, rangeYellowERCA = null, rangeRedERCA = null;
    private List<Double> rangeGreenHD = null, rangeYellowHD = null, rangeRedHD = null;
    private List<Double> rangeGreenDP = null, rangeYellowDP = null, rangeRedDP = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Maps "hd" to TYPE_HD and "dp" to TYPE_DP; any other string, including other letter cases,
     * falls back to TYPE_ERCA. A null argument throws NullPointerException.
     */
    public int getIndicatorType(String patientTherapy){
        int type = 0;
        if(patientTherapy.equals("hd")){
            type = 1;
        }else if(patientTherapy.equals("dp")){
            type = 2;
        }
        return type;
    }

    /**
     * A type or color that is not one of the constants matches no case and leaves every range
     * unchanged.
     */
    public void addColor(int mtype, int mcolor, double valueFrom, double valueTo){
        switch (mtype){
            case TYPE_ERCA:
                switch (mcolor){
                    case GREEN_COLOR:
                        rangeGreenERCA = new ArrayList<>();
                        rangeGreenERCA.add(valueFrom);
                        rangeGreenERCA.add(valueTo);
                        break;
                    case YELLOW_COLOR:
                        rangeYellowERCA = new ArrayList<>();
                        rangeYellowERCA.add(valueFrom);
                        rangeYellowERCA.add(valueTo);
                        break;
                    case RED_COLOR:
                        rangeRedERCA = new ArrayList<>();
                        rangeRedERCA.add(valueFrom);
                        rangeRedERCA.add(valueTo);
                        break;
                }
                break;
            case TYPE_HD:
                switch (mcolor){
                    case GREEN_COLOR:
                        rangeGreenHD = new ArrayList<>();
                        rangeGreenHD.add(valueFrom);
                        rangeGreenHD.add(valueTo);
                        break;
                    case YELLOW_COLOR:
                        rangeYellowHD = new ArrayList<>();
                        rangeYellowHD.add(valueFrom);
                        rangeYellowHD.add(valueTo);
                        break;
                    case RED_COLOR:
                        rangeRedHD = new ArrayList<>();
                        rangeRedHD.add(valueFrom);
                        rangeRedHD.add(valueTo);
                        break;
                }
                break;
            case TYPE_DP:
                switch (mcolor){
                    case GREEN_COLOR:
                        rangeGreenDP = new ArrayList<>();
                        rangeGreenDP.add(valueFrom);
                        rangeGreenDP.add(valueTo);
                        break;
                    case YELLOW_COLOR:
                        rangeYellowDP = new ArrayList<>();
                        rangeYellowDP.add(valueFrom);
                        rangeYellowDP.add(valueTo);
                        break;
                    case RED_COLOR:
                        rangeRedDP = new ArrayList<>();
                        rangeRedDP.add(valueFrom);
                        rangeRedDP.add(valueTo);
                        break;
                }
                break;
        }
    }

    /**
     * Returns the stored list itself, not a copy. Returns null when the slot was never filled or
     * when the type or color is not one of the constants.
     */
    public List<Double> getValuesList(int mtype, int mcolor){
        List<Double> mlist = null;
        switch (mtype){
            case TYPE_ERCA:
                switch (mcolor){
                    case GREEN_COLOR:
                        mlist = rangeGreenERCA;
                        break;
                    case YELLOW_COLOR:
                        mlist = rangeYellowERCA;
                        break;
                    case RED_COLOR:
                        mlist = rangeRedERCA;
                        break;
                }
                break;
            case TYPE_HD:
                switch (mcolor){
                    case GREEN_COLOR:
                        mlist = rangeGreenHD;
                        break;
                    case YELLOW_COLOR:
                        mlist = rangeYellowHD;
                        break;
                    case RED_COLOR:
                        mlist = rangeRedHD;
                        break;
                }
                break;
            case TYPE_DP:
                switch (mcolor){
                    case GREEN_COLOR:
                        mlist = rangeGreenDP;
                        break;
                    case YELLOW_COLOR:
                        mlist = rangeYellowDP;
                        break;
                    case RED_COLOR:
                        mlist = rangeRedDP;
                        break;
                }
                break;
        }
        return mlist;
    }
    
    /**
     * Returns YELLOW_COLOR or RED_COLOR when the value lies inside that range, with both bounds
     * inclusive, and 0 otherwise; a type with no ranges gives 0.
     */
    public int getColorDay(int type, double value, int maxValue, int minValue){
    	int color = 0;
        if(getValuesList(type, GREEN_COLOR) != null && value >= getValuesList(type, GREEN_COLOR).get(0)){
            double compValue = getValuesList(type, GREEN_COLOR).get(1);
            // the comparison result is not used for the returned color
            int comparison;
            if(value < compValue){
                comparison = -1;
            }else if(value == compValue){
                comparison = 0;
            }else{
                 comparison = 1;
            }

        }
        if(getValuesList(type, YELLOW_COLOR) != null && value >= getValuesList(type, YELLOW_COLOR).get(0) && value <= getValuesList(type, YELLOW_COLOR).get(1)){
            color = 1;
        }
        // Checked after yellow, so a value inside both ranges ends as red. With yellow [50, 80]
        // and red [80, 120], 80 gives 2, 60 gives 1 and 30 gives 0.
        if(getValuesList(type, RED_COLOR) != null && value >= getValuesList(type, RED_COLOR).get(0) && value <= getValuesList(type, RED_COLOR).get(1)){
            color = 2;
        }
        return color;
    }
}
