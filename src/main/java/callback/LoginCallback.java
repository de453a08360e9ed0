package callback;

/**
 * Outcome of a fragment's autoLogin.
 */
public interface LoginCallback {

    void onLoginSuccess();

    void onLoginFailed();
}
