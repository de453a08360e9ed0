package callback;

/**
 * Outcome of NetworkUtils.bringUpCellularNetwork (onResult with one of the NetworkUtils.CODE_
 * values) and NetworkUtils.bringUpHttpNetwork (onSuccess).
 */
public interface PermissionCallback {

    void onResult(int code);

    void onSuccess();
}
