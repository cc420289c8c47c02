/*
 * Serializable copy of a technique. Id and formula have setters but no getters here, so callers
 * can write them but not read them back through this class.
 */
package ralvefen.kidneyfoundation.models;

import java.io.Serializable;

/**
 * A stored cooking technique: its id, its names and its potassium formula.
 */

public class TechniqueL implements Serializable {

    private int id;
    private String name = null;
    private String english = null;
    /**
     * Defaults to 0 when unset, whereas Technique starts its formula at 1.
     */
    private double formula;

    public void setId(int id) {
        this.id = id;
    }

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

    public void setFormula(double formula) {
        this.formula = formula;
    }
}
