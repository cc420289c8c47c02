/*
 * Receives the outcome of PDF generation, success or failure, from its caller.
 */
package ralvefen.kidneyfoundation.utils;

public interface GeneratePdfCallback {
    public void onSuccess();
    public void onFailure();
}
