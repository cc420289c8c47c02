package ralvefen.kidneyfoundation.utils;

/**
 * A callback implemented by classes that need to update specific UI elements
 * when an operation has completed successfully or unsuccessfully
 */
public interface RecommendationsCallback {

    /**
     * Called after a successful operation
     */
    void onSuccess();

    /**
     * Called after an unsuccessful operation
     */
    void onFailure();
}
