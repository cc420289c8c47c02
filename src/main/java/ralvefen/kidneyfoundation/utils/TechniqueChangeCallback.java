package ralvefen.kidneyfoundation.utils;

/**
 * Callback used when the particular technique related UI elements have changed
 */

public interface TechniqueChangeCallback {

    /**
     * Call back used when the particular technique related UI elements have changed
     */
    void onTechniqueChange();
}
