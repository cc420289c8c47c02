package ralvefen.kidneyfoundation.sdk;

/**
 * Receives the result of an asynchronous call, or the exception that ended it.
 */
public interface IApiResponse {

    // Success response
    void onSuccess(Object data);

    // Error response
    void onError(Exception error);
}
