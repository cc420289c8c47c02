/*
 * Holds one set of green, yellow and red ranges, each a two-element [from, to] list, and maps a
 * value to a color code with getColor. addColor builds a fresh list for a range, while the setters
 * take any list as given.
 */
package ralvefen.kidneyfoundation.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a color set indicator using 3 different state
 */

public class ColorIndicatorL implements Serializable{

    public static final int GREEN_COLOR = 0;
    public static final int YELLOW_COLOR = 1;
    public static final int RED_COLOR = 2;

    private String name = null;
    /**
     * Index 0 is the lower bound and index 1 the upper bound; null means there is no range.
     */
    private List<Double> rangeGreen = null, rangeYellow = null, rangeRed = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Double> getRangeGreen() {
        return rangeGreen;
    }

    public void setRangeGreen(List<Double> rangeGreen) {
        this.rangeGreen = rangeGreen;
    }

    public List<Double> getRangeYellow() {
        return rangeYellow;
    }

    public void setRangeYellow(List<Double> rangeYellow) {
        this.rangeYellow = rangeYellow;
    }

    public List<Double> getRangeRed() {
        return rangeRed;
    }

    public void setRangeRed(List<Double> rangeRed) {
        this.rangeRed = rangeRed;
    }

    public void addColor(int mcolor, double valueFrom, double valueTo){
        switch (mcolor){
            case GREEN_COLOR:
                rangeGreen = new ArrayList<>();
                rangeGreen.add(valueFrom);
                rangeGreen.add(valueTo);
                break;
            case YELLOW_COLOR:
                rangeYellow = new ArrayList<>();
                rangeYellow.add(valueFrom);
                rangeYellow.add(valueTo);
                break;
            case RED_COLOR:
                rangeRed = new ArrayList<>();
                rangeRed.add(valueFrom);
                rangeRed.add(valueTo);
                break;
        }
    }

    /**
     * Tries green, then yellow, then red, with inclusive bounds, and stops at the first match, so
     * a shared boundary goes to the earlier color: with green [0, 50] and yellow [50, 80], 50
     * gives 0. A value in no range also gives 0, the same code as green.
     */
    public int getColor(double value){
        int color = 0;
        boolean matched = false;
        if(getRangeGreen() != null && value >= getRangeGreen().get(0) && value <= getRangeGreen().get(1)){
            matched = true;
        }
        if(getRangeYellow() != null && !matched && value >= getRangeYellow().get(0) && value <= getRangeYellow().get(1)){
            matched = true;
            color = 1;
        }
        if(getRangeRed() != null && !matched && value >= getRangeRed().get(0) && value <= getRangeRed().get(1)){
            color = 2;
        }
        return color;
    }
}
