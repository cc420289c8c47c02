/*
 * Serializable copy of a category, holding its local and English names and the family list
 * reference it is given.
 */
package ralvefen.kidneyfoundation.models;

import java.io.Serializable;
import java.util.List;

/**
 * A food category of the stored catalogue, with its names and its food families.
 */

public class CategoryL implements Serializable {

    /**
     * Both names are null until set. The application's category sort calls compareTo on one of
     * them, so a null name there throws.
     */
    private String name = null;
    private String english = null;
    private List<FoodFamilyL> foodFamilies = null;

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

    public List<FoodFamilyL> getFoodFamilies() {
        return foodFamilies;
    }

    public void setFoodFamilies(List<FoodFamilyL> foodFamilies) {
        this.foodFamilies = foodFamilies;
    }
}
