/*
 * Builds the same four-tab FragmentTabHost as HomeFragment, without the SimpleTab strip or a
 * tab-change listener. onCreate takes the starting tab index from the arguments that newInstance
 * stores. onCreateView registers each tab with its fragment class and then selects that index.
 * Indicator views come from createIndicatorView, which fills tab_layout with a label string and a
 * drawable.
 */
package ralvefen.kidneyfoundation.views.home.tabviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.dorvanex.mvc.models.fundacion.AppModel;

import ralvefen.kidneyfoundation.R;

/**
 * Tab host variant: the hidden first tab is bound to InicioFragment, and the other three are
 * bound to their fragment classes with custom indicator views.
 */
public class HomeFragmentNEW extends Fragment{
    /**
     * Same "navigatedFrom" key as HomeFragment. Without arguments, the index stays 0, which is the
     * hidden Inicio tab.
     */
    private static final String ARG_PARAM_tab_index = "navigatedFrom";
    private static final String ARG_PARAM2 = "param2";
    private int mParamTabIndex;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public HomeFragmentNEW() {
    }

    public static HomeFragmentNEW newInstance(int tabIndex, String param2) {
        HomeFragmentNEW fragment = new HomeFragmentNEW();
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
        View rootView = inflater.inflate(R.layout.fragment_home, container,
                false);
        TabHost.TabSpec spec;
        TabWidget widget = (TabWidget) rootView.findViewById(android.R.id.tabs);
        mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);

        // setup has to come before any addTab call. Tab contents go into the tabcontent frame
        // through the child fragment manager.
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        //Inicio
        mTabHost.addTab(mTabHost.newTabSpec("Inicio").setIndicator(""),
                InicioFragment.class, null);

        //History tab
        spec = mTabHost.newTabSpec("Historical").setIndicator(createIndicatorView(mTabHost, getResources().getString(R.string.historical), getResources().getDrawable(R.drawable.ic_history)));
        // Tags in this host are names rather than numbers. Here they only identify tabs within the
        // host.
        mTabHost.addTab(spec, HistoricalFragment.class, null);

        //Recomendaciones
        Bundle args = new Bundle();
        // Same fallback as HomeFragment when no app config is loaded; the bundle becomes the
        // fragment's arguments.
        args.putString("url", AppModel.getInstance().getAppConfig()==null? "https://health-org.example/contenido/tu-alimentacion/" : AppModel.getInstance().getAppConfig().getParameter("ws-recommendations"));

        // The recommendations tab is tagged "POI". It receives the url bundle built just above as
        // its fragment arguments.
        spec=mTabHost.newTabSpec("POI").setIndicator(createIndicatorView(mTabHost, getResources().getString(R.string.reco), getResources().getDrawable(R.drawable.ic_reco)));
        mTabHost.addTab(spec, RecomendacionesFragment.class, args);

        //Localizador
        spec=mTabHost.newTabSpec("Localizador").setIndicator(createIndicatorView(mTabHost, getResources().getString(R.string.centers), getResources().getDrawable(R.drawable.ic_centers)));
        mTabHost.addTab(spec, LocalizadorFragment.class, null);

        // Hiding the first indicator means index 0 shows Inicio with no tab visibly marked.
        // Indices 1 to 3 map to Historical, Recomendaciones and Localizador.
        widget.getChildAt(0).setVisibility(View.GONE);

        mTabHost.setCurrentTab(mParamTabIndex);

        return rootView;
    }

    private View createIndicatorView(TabHost tabHost, CharSequence label, Drawable icon) {

        // getActivity() is used for the inflater, so this runs only while the fragment is
        // attached, as it is during onCreateView.
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the tab widget as parent with attach set to false lets tab_layout's layout
        // parameters be resolved against it. TabHost then adds the view itself.
        View tabIndicator = inflater.inflate(R.layout.tab_layout, tabHost.getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.tab_txt);
        title.setText(label);
        ImageView icn = (ImageView) tabIndicator.findViewById(R.id.tab_img);
        icn.setImageDrawable(icon);
        return tabIndicator;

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
