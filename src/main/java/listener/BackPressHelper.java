package listener;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Hands the back key to the visible pages that handle it themselves (WifiStateListener), the
 * most recently added first. True when one of them consumed the press.
 */
public final class BackPressHelper {

    private BackPressHelper() {
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child instanceof WifiStateListener && child.isVisible()
                    && ((WifiStateListener) child).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
