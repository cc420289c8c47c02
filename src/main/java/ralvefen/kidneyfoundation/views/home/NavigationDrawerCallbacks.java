package ralvefen.kidneyfoundation.views.home;

/**
 * Implemented by the host activity. index follows the drawer menu order, and the drawer's list
 * taps pass 0 as onClick.
 */
public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int onClick, int index);
}
