package ralvefen.kidneyfoundation.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ReplaceFragment {

    /**
     * Replaces the existing fragment with the new fragment specified based on user navigation action.
     * In other words, the fragments are replaced based on different user actions.
     * @param fragment Fragment to be replaced the containing layout with
     * @param manager FragmentManager from which the new fragment needs to be searched to determine
     *                whether the fragment already exists or not
     * @param containerId Resource id of the containing layout
     */
    public static void replaceFragment(Fragment fragment, FragmentManager manager, int containerId) {

        // The class name is used both as the back-stack name and as the tag, so one instance per
        // fragment class is tracked.
        String backStateName = fragment.getClass().getName();
        // Flag 0 pops the entries above that one and leaves it on top, so the existing instance is
        // shown again.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        // Only when nothing was popped and no fragment has that tag is the given fragment added.
        // Otherwise the argument is not used.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null){
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(containerId, fragment, backStateName);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }
    }
}
