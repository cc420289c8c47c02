/*
 * Describes one food: its current name and english name, an older pair of names, its nutrient
 * values per portion in indicators100, and a list of serving types. Every field starts null until
 * it is set.
 */
package ralvefen.kidneyfoundation.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class reprensent a single food component
 */

public class FoodL implements Serializable {

    private String name = null, english = null;

    private String oldname = null, oldenglish = null;

    private IndicatorsL indicators100 = null;

    private List<ServingTypeL> servingTypes = null;

    public String getOldname() {
        return oldname;
    }

    public void setOldname(String oldname) {
        this.oldname = oldname;
    }

    public String getOldenglish() {
        return oldenglish;
    }

    public void setOldenglish(String oldenglish) {
        this.oldenglish = oldenglish;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IndicatorsL getIndicators100() {
        return indicators100;
    }

    public void setIndicators100(IndicatorsL indicators100) {
        this.indicators100 = indicators100;
    }

    public List<ServingTypeL> getServingTypes() {
        return servingTypes;
    }

    public void setServingTypes(List<ServingTypeL> servingTypes) {
        this.servingTypes = servingTypes;
    }

    /**
     * Creates the list on first use so that adding the first serving type does not hit a null
     * list. The method is private, so outside code can fill the list only through setServingTypes.
     */
    private void addServingType(ServingTypeL type){
        if(servingTypes == null){
            servingTypes = new ArrayList<>();
        }
        servingTypes.add(type);
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }
}
