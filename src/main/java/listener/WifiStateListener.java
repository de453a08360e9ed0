package listener;

/**
 * A page that handles the back key itself; true when it consumed the press.
 */
public interface WifiStateListener {

    boolean onBackPressed();
}
