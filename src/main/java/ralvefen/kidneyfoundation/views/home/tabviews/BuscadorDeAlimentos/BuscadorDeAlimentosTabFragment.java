/*
 * Shows six food-search tabs in a FragmentTabHost and opens on the tab position passed in the
 * arguments. onCreate reads that position from the "navigatedFrom" int argument, defaulting to 0.
 * onCreateView inflates the layout, hides the activity logo and stores the tab host in a static
 * field. It then calls SetupTabs and selects the tab; SetupTabs has to run first because it sets
 * up the host and adds the tabs. The tab-change listener recolors the tab indicators and passes
 * the selected tab's tag to the navigation drawer adapter.
 */
package ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.HomeNavigationDrawerFragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BuscadorDeAlimentosTabFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BuscadorDeAlimentosTabFragment extends Fragment {
   /**
    * The same literal is written as an int by BuscadorDealimentosMenuFragment.openTabView, so both
    * fragments must keep it in step.
    */
   private static final String ARG_PARAM_navigated_from = "navigatedFrom";
    private static final String ARG_PARAM2 = "param2";
    /**
     * This field is static, so every instance shares it. Each onCreateView call replaces it, and
     * the tab-change listener reads it when a tab is selected.
     */
    public static FragmentTabHost mTabHost;
    /**
     * Tab position 0 to 5, in the order SetupTabs adds the tabs; the default 0 selects the "100
     * gr" tab.
     */
    private int mParam_navigated_from = 0;
    private String mParam2;


    private OnFragmentInteractionListener mListener;

    public BuscadorDeAlimentosTabFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param navigatedFrom Parameter 1.
     * @param param2        Parameter 2.
     * @return A new instance of fragment BuscadorDeAlimentosTabFragment.
     */
    public static BuscadorDeAlimentosTabFragment newInstance(String navigatedFrom, String param2) {
        BuscadorDeAlimentosTabFragment fragment = new BuscadorDeAlimentosTabFragment();
        Bundle args = new Bundle();
        // navigatedFrom must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException. The value is stored as an int so that onCreate can read it with
        // getInt.
        args.putInt(ARG_PARAM_navigated_from, Integer.parseInt(navigatedFrom));
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the argument is missing, the first tab is used.
            mParam_navigated_from = getArguments().getInt(ARG_PARAM_navigated_from,0);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_buscador_de_alimentos_tab, container, false);

        HomeActivity.imageViewLogo.setVisibility(View.GONE);


        TabWidget tabWidget = (TabWidget) view.findViewById(android.R.id.tabs);
        // The lookup must come before SetupTabs, which works through mTabHost.
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        SetupTabs();
        mTabHost.setCurrentTab(mParam_navigated_from);
        return view;
    }

    public void SetupTabs() {
        // setup must be called before any addTab. The child fragment manager makes the tab
        // fragments children of this fragment, shown inside tabcontent.
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {


            @Override
            public void onTabChanged(String s) {
                // unselected
                for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
                    // Every indicator is first reset to colorPrimary, so that only the current tab
                    // keeps colorAccent after the next line.
                    mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.colorPrimary)); // unselected

                }
                // selected
                mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.colorAccent)); // selected

                // s is the tab tag, not its position. For example, the calculate tab at position 2
                // has tag "8", so the drawer gets index 8. Any failure is swallowed, such as a
                // host that is not a HomeActivity, a missing drawer or a non-numeric tag, so
                // switching tabs still works.
                try {
                    //Adapter with side bar tab list
                    HomeNavigationDrawerFragment mNavigationDrawerFragment = (((HomeActivity) getActivity()).mNavigationDrawerFragment);
                    mNavigationDrawerFragment.adapter.setSelectedIndex(Integer.valueOf(s));
                } catch (Exception e) {

                }
            }
        });


        // The add order fixes the positions used by mParam_navigated_from: 0 per 100 g, 1 per
        // serving, 2 calculate, 3 recipes, 4 diary, 5 compare. The second setIndicator call
        // replaces the text indicator with the custom view.
        mTabHost.addTab(mTabHost.newTabSpec("2").setIndicator("100 gr", null).setIndicator(getTabIndicator(getActivity(), R.string._100_gr, R.drawable.tab_100gr_selector)), Por100GrDeAlimentoFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("3").setIndicator("Ración", null).setIndicator(getTabIndicator(getActivity(), R.string._per_serving, R.drawable.tab_serving_selector)), PorRacionTipoFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("8").setIndicator("Calcula", null).setIndicator(getTabIndicator(getActivity(), R.string.calculate, R.drawable.tab_calculate_selector)), CalculaTuPlatoFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("7").setIndicator("Calcula", null).setIndicator(getTabIndicator(getActivity(), R.string.recipes, R.drawable.tab_recipes_selector)), RecipeFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("6").setIndicator("Diario", null).setIndicator(getTabIndicator(getActivity(), R.string.diary, R.drawable.tab_diary_selector)), ControlDiarioFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("4").setIndicator("Compara", null).setIndicator(getTabIndicator(getActivity(), R.string.compare, R.drawable.tab_compare_selector)), ComparativaFragment.class, null);

    }


    /**
     * The uri is forwarded only while a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback for interaction events of this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Inflated without a parent, so the tab host places the view. The image resource is a
     * selector, so the icon follows the tab's selected state.
     */
    private View getTabIndicator(Context context, int tabTitleID, int drawableItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        ImageView tabImg = (ImageView) view.findViewById(R.id.tab_img);
        tabImg.setImageResource(drawableItem); // img selector

        TextView tabTxt = (TextView) view.findViewById(R.id.tab_txt);
        tabTxt.setText(tabTitleID);
        return view;
    }

}
