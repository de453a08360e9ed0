package callback;

/**
 * Progress and outcome of a file upload (NetworkUtils).
 */
public interface UpdateListener {

    void onProgress(long current, long total);

    void onSuccess(String response);

    void onFailure(String message);
}
