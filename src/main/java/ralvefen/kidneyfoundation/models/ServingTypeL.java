package ralvefen.kidneyfoundation.models;

import java.io.Serializable;

/**
 * A serving of a stored food: its names and its weight in grams.
 */

public class ServingTypeL implements Serializable {

    private String name = null;
    private String english = null;
    private double value = 0;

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

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
