/*
 * Builds the home screen's tabs: a SimpleTab strip injected into the container view, and a
 * FragmentTabHost whose four tabs show InicioFragment, HistoricalFragment, RecomendacionesFragment
 * and LocalizadorFragment. onCreate reads the starting tab index from the arguments set by
 * newInstance. onCreateView adds the tabs, hides the first tab's indicator and selects that index.
 * Each tab change recolors the indicators and passes the tab's tag, parsed as an integer, to the
 * navigation drawer adapter as its selected index.
 */
package ralvefen.kidneyfoundation.views.home.tabviews;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.dorvanex.mvc.models.fundacion.AppModel;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.utils.SimpleTab;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.HomeNavigationDrawerFragment;

public class HomeFragment extends Fragment{
    /**
     * Carries the tab position to select. Without arguments, mParamTabIndex stays 0, the hidden
     * Inicio tab.
     */
    private static final String ARG_PARAM_tab_index = "navigatedFrom";
    private static final String ARG_PARAM2 = "param2";
    private int mParamTabIndex;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public HomeFragment() {
    }


    SimpleTab mSimpleTab;

    public static HomeFragment newInstance(int tabIndex, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_tab_index, tabIndex);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private FragmentTabHost mTabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamTabIndex = getArguments().getInt(ARG_PARAM_tab_index);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        ViewGroup tabSimpleHolder = rootView.findViewById(R.id.container);

        // Three items, each with a label and the launcher icon. Tapping one only shows a toast
        // with its position.
        mSimpleTab = new SimpleTab.Builder(getActivity())
                .newItem(new SimpleTab.Item().setLabelWithIcon(R.string.historical, R.drawable.ic_launcher))
                .newItem(new SimpleTab.Item().setLabelWithIcon(R.string.reco, R.drawable.ic_launcher))
                .newItem(new SimpleTab.Item().setLabelWithIcon(R.string.centers, R.drawable.ic_launcher))
                .setOnTabClickListener(new SimpleTab.OnTabClickListener() {
                    @Override
                    public void onItemClick(View view, SimpleTab.Item simpleTabItem, int position) {
                        Toast.makeText(getActivity(), "position=" + position, Toast.LENGTH_SHORT).show();
                    }
                })
                .create();
        mSimpleTab.injectInto(tabSimpleHolder);

        mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // setup has to run before addTab. Tab contents are placed in the tabcontent frame through
        // the child fragment manager.
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {

                // Every indicator is first reset to the primary color; then only the current one
                // gets the accent color.
                for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
                    mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.colorPrimary)); // unselected
                }
                mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.colorAccent)); // selected

                try {
                    // Tags are "0", "9", "12" and "13", so switching to Recomendaciones passes 12
                    // to setSelectedIndex. Any exception here, including a failed cast of the host
                    // activity, is swallowed, so the tab switch itself still completes.
                    HomeNavigationDrawerFragment navigationDrawerFragment = ((HomeActivity) getActivity()).mNavigationDrawerFragment;
                    HomeNavigationDrawerFragment.adapter.setSelectedIndex(Integer.valueOf(tabId));
                }catch (Exception e){}

            }
        });
//Inicio
        mTabHost.addTab(mTabHost.newTabSpec("0").setIndicator("Inicio", null)
                        .setIndicator(getTabIndicator(getActivity(), R.string.historical,R.drawable.ic_launcher)),
                InicioFragment.class, null);
        // The second setIndicator call replaces the plain text indicator with the custom view from
        // getTabIndicator.
        mTabHost.addTab(mTabHost.newTabSpec("9").setIndicator("Historical", null)
                        .setIndicator(getTabIndicator(getActivity(), R.string.historical, R.drawable.tab_historical_selector)),
                HistoricalFragment.class, null);

        Bundle args = new Bundle();
        // Uses a fixed address while AppModel has no config loaded; otherwise it uses the
        // "ws-recommendations" parameter. The bundle becomes RecomendacionesFragment's arguments.
        args.putString("url", AppModel.getInstance().getAppConfig()==null? "https://health-org.example/contenido/tu-alimentacion/" : AppModel.getInstance().getAppConfig().getParameter("ws-recommendations"));
        mTabHost.addTab(mTabHost.newTabSpec("12").setIndicator("Recomendaciones", null)
                        .setIndicator(getTabIndicator(getActivity(), R.string.reco, R.drawable.tab_reco_selector) ),
                RecomendacionesFragment.class, args);

        mTabHost.addTab(mTabHost.newTabSpec("13").setIndicator("Localizador", null)
                        .setIndicator(getTabIndicator(getActivity(), R.string.centers, R.drawable.tab_centers_selector) ),
                LocalizadorFragment.class, null);

        TabWidget widget = (TabWidget) rootView.findViewById(android.R.id.tabs);
        // The Inicio tab stays in the host, but its indicator is hidden, so the user can reach it
        // only through setCurrentTab.
        widget.getChildAt(0).setVisibility(View.GONE);

        // The index counts the hidden tab: 0 is Inicio, 1 Historical, 2 Recomendaciones, 3
        // Localizador.
        mTabHost.setCurrentTab(mParamTabIndex);

        return rootView;
    }

    /**
     * Each call inflates a fresh tab_layout with no parent and fills its image and text from the
     * given resource ids. Every tab therefore gets its own indicator view.
     */
    private View getTabIndicator(Context context, int title, int icon) {
        LayoutInflater layoutInflater= LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.tab_layout, null);

        ImageView imageImageView = (ImageView)view.findViewById(R.id.tab_img);
        imageImageView.setImageResource(icon);

        TextView textTextView = (TextView)view.findViewById(R.id.tab_txt);
        textTextView.setText(title);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


}
