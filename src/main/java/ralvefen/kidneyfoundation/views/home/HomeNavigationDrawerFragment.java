/*
 * Hosts the home screen's side navigation drawer: it builds a fixed list of 17 menu entries, shows
 * them in a ListView through HomeNavigationDrawerAdapter, and turns selections into (section,
 * index) calls on the host activity. onAttach captures the host as NavigationDrawerCallbacks and
 * onCreateView builds the list. The host must then call setup to bind the DrawerLayout and toolbar
 * before the open, close or configuration helpers are used. Every selection goes through
 * selectItem, which records the index that onSaveInstanceState keeps across recreation, closes the
 * drawer and forwards the selection to the host.
 */
package ralvefen.kidneyfoundation.views.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.utils.GeneralUtil;

public class HomeNavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks, View.OnClickListener {

    /**
     * Index last chosen through selectItem. onSaveInstanceState writes it to the Bundle and
     * onCreate reads it back, so it survives recreation; it starts at 0, the first menu entry.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Static, so it holds the adapter from the most recent onCreateView and is shared by every
     * instance of this fragment and by any class that reads it.
     */
    public static HomeNavigationDrawerAdapter adapter;

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";


    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * The host activity, set in onAttach and cleared in onDetach; selectItem forwards only while
     * it is non-null.
     */
    private NavigationDrawerCallbacks mCallbacks;

    private ActionBarDrawerToggle mActionBarDrawerToggle;

    private DrawerLayout mDrawerLayout;
    /**
     * Parent of the view found by the id passed to setup. Open, close and isDrawerOpen act on this
     * view, and getGoogleDrawer searches under it.
     */
    private View mFragmentContainerView;

    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;

    ListView listview;
    ImageView image_drawer;

    public HomeNavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read from the app's default shared preferences, false when the key was never written.
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // Non-null only when the fragment is being recreated; the index saved by
        // onSaveInstanceState then replaces the default 0.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_navigation_drawer_home, container, false);

        // The order of getMenu defines the index values the host receives, so list row n maps to
        // item n of that list.
        List<NavigationItem> menu = getMenu();
        listview = (ListView) v.findViewById(R.id.listview_drawer);
        adapter = new HomeNavigationDrawerAdapter(getActivity(), menu);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

                // List taps always report section 0 with the tapped row, e.g. tapping the third
                // row sends (0, 2).
                selectItem(0, index);
                adapter.setSelectedIndex(index);
            }
        });

        // Highlights row 0 for each newly created view.
        adapter.setSelectedIndex(0);
        return v;
    }

    public boolean isDrawerOpen() {
        // The null check lets this be called before setup has run, and it reports false in that
        // case.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return this.mActionBarDrawerToggle;
    }

    public DrawerLayout getDrawerLayout() {
        return this.mDrawerLayout;
    }

    @Override
    public void onNavigationDrawerItemSelected(int section, int index) {
        // Routed through selectItem so that external requests also close the drawer and reach the
        // host.
        selectItem(section, index);
    }

    public List<NavigationItem> getMenu() {
        List<NavigationItem> items = new ArrayList<>();
        items.add(new NavigationItem(getString(R.string.Inicio), R.drawable.ic_home_arrow));
        items.add(new NavigationItem(getString(R.string.food_consult), R.drawable.ic_consult_menu));
        items.add(new NavigationItem(getString(R.string.Por_100gr_de_alimento), R.drawable.ic_bowl_rice_menu));
        items.add(new NavigationItem(getString(R.string.Por_ración_tipo), R.drawable.ic_menu_racion));
        items.add(new NavigationItem(getString(R.string.Comparador), R.drawable.icon_menu_comparador));
        items.add(new NavigationItem(getString(R.string.my_diary_control), R.drawable.ic_my_daily_control));
        items.add(new NavigationItem(getString(R.string.Control_diario), R.drawable.ic_my_daily_control_light));
        items.add(new NavigationItem(getString(R.string.Misrecetas), R.drawable.ic_recipes_menu));
        items.add(new NavigationItem(getString(R.string.Calcula_tu_plato), R.drawable.ic_calculadora_menu));
        items.add(new NavigationItem(getString(R.string.Historial), R.drawable.ic_historial_menu));
        items.add(new NavigationItem(getString(R.string.Editar_detos_de_usuario), R.drawable.ic_user_edit_menu));
        items.add(new NavigationItem(getString(R.string.Editar_detos_clinics), R.drawable.ic_edit_clinical_data_menu));
        items.add(new NavigationItem(getString(R.string.Recommendaciones), R.drawable.ic_reco_menu));
        items.add(new NavigationItem(getString(R.string.Centros_de_diálisis), R.drawable.ic_centers_menu));
        items.add(new NavigationItem(getString(R.string.Discription), R.drawable.ic_description_menu));
        items.add(new NavigationItem(getString(R.string.Créditos), R.drawable.ic_credits_menu));
        items.add(new NavigationItem(getString(R.string.Cerrar), R.drawable.ic_close_menu));
        return items;
    }

    /**
     * The host calls this once the activity views exist. It must run before openDrawer,
     * closeDrawer, getGoogleDrawer or a configuration change, because those use mDrawerLayout,
     * mActionBarDrawerToggle or mFragmentContainerView without null checks.
     */
    public void setup(int actionBarId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        View actionBar = getActivity().findViewById(actionBarId);
        mFragmentContainerView = (View) actionBar.getParent();
        this.mDrawerLayout = drawerLayout;
        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // With the toggle's indicator off, the toolbar shows the fixed icon_menu icon, and the
        // listener set next handles each tap.
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the left drawer by gravity rather than through mFragmentContainerView,
                // then hides the soft keyboard for this fragment's view.
                mDrawerLayout.openDrawer(Gravity.LEFT);
                GeneralUtil.hideKeyboard(getActivity(), getView());
            }
        });

        // Posted so syncState runs after the current layout pass, when the DrawerLayout knows
        // whether the drawer is open.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });
        // Registering the toggle as the listener lets it follow the drawer's slide, open and close
        // events.
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
    }

    /**
     * List taps, onNavigationDrawerItemSelected and onClick all end here. The index is stored for
     * state saving, the drawer is closed if setup has run, and the host is notified if it is
     * attached.
     */
    private void selectItem(int section, int index) {
        mCurrentSelectedPosition = index;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(section, index);
        }
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement NavigationDrawerCallbacks; otherwise attaching
            // fails with this message.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, selections still update the index and close the drawer but no longer reach
        // the activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the toggle, which exists only after setup.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
        GeneralUtil.hideKeyboard(getActivity(), getView());
    }

    public View getGoogleDrawer() {
        // Searches for the googleDrawer id under the drawer container and returns null when it is
        // not there.
        return mFragmentContainerView.findViewById(R.id.googleDrawer);
    }

    @Override
    public void onClick(View view) {
        // Reports the same (0, 5) as tapping the sixth menu row, the my_diary_control entry, and
        // passes -1 to the adapter, an index that no row from getMenu has.
        selectItem(0, 5);
        adapter.setSelectedIndex(-1);
    }
}
