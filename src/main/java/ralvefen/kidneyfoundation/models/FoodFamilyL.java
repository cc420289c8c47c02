package ralvefen.kidneyfoundation.models;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a single food family component wich is used for the group information
 * or categories for the feeding cases
 */

public class FoodFamilyL implements Serializable{

    /**
     * name and english are separate labels for the family; foods stays null until setFoods is
     * called.
     */
    private String name = null;
    private String english = null;
    private List<FoodL> foods = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FoodL> getFoods() {
        return foods;
    }

    public void setFoods(List<FoodL> foods) {
        this.foods = foods;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }
}
