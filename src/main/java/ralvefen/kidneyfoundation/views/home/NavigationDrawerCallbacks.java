package ralvefen.kidneyfoundation.views.home;

/**
 * Implemented by the host activity. index follows the drawer menu order, and the drawer's list
 * taps pass 0 as section.
 */
public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int section, int index);
}
