/*
 * Shows a menu of six image buttons that lead into the food-search tab screen. onCreateView titles
 * the activity toolbar, hides the activity logo and registers this fragment as the click listener
 * of each button. onClick maps each button to a tab position, and openTabView replaces the
 * activity's container with a BuscadorDeAlimentosTabFragment opened at that position.
 * showOnlyButtons lets a subclass hide every menu cell except the given buttons.
 */
package ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.utils.ReplaceFragment;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BuscadorDealimentosMenuFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BuscadorDealimentosMenuFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "buscador fragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View rootView;
    LinearLayout linearLayoutPor100GrDeAlimentos;
    LinearLayout linearLayoutPorRacion;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public BuscadorDealimentosMenuFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BuscadorDealimentosMenuFragment.
     */
    public static BuscadorDealimentosMenuFragment newInstance(String param1, String param2) {
        // Both parameters are stored as strings and read back unchanged in onCreate.
        BuscadorDealimentosMenuFragment fragment = new BuscadorDealimentosMenuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The toolbar belongs to the hosting activity, not to this fragment's layout, so it can be
        // titled before the layout is inflated.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Buscador_de_alimento);

        HomeActivity.imageViewLogo.setVisibility(View.GONE);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_buscador_dealimentos_menu_new, container, false);


        // Each of these ids must exist in fragment_buscador_dealimentos_menu_new. All six buttons
        // share this fragment as their listener, and onClick tells them apart by id.
        ImageButton imageButtonPor100GrDeAlimento = (ImageButton) view.findViewById(R.id.imageButton_por_100gr_de_alimento);
        imageButtonPor100GrDeAlimento.setOnClickListener(this);

        ImageButton imageButtonPorRacion = (ImageButton) view.findViewById(R.id.imageButton_por_racion_tipo);
        imageButtonPorRacion.setOnClickListener(this);

        ImageButton imageButtonCalculadora = (ImageButton) view.findViewById(R.id.imageButton_calculadora);
        imageButtonCalculadora.setOnClickListener(this);

        ImageButton imageButtonControlDiario = (ImageButton) view.findViewById(R.id.imageButton_control_diario);
        imageButtonControlDiario.setOnClickListener(this);

        ImageButton imageButtonRecipe = (ImageButton) view.findViewById(R.id.imageButton_recipe);
        imageButtonRecipe.setOnClickListener(this);

        ImageButton imageButtonComparador = (ImageButton) view.findViewById(R.id.imageButton_comparador);
        imageButtonComparador.setOnClickListener(this);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onClick(View v) {
        // The numbers follow the order in which BuscadorDeAlimentosTabFragment.SetupTabs adds its
        // tabs. For example, recipes is the fourth tab added, so it maps to 3, and the diary is
        // the fifth, so it maps to 4. Any other id does nothing.
        switch (v.getId()) {
            case R.id.imageButton_por_100gr_de_alimento:
                openTabView(0);
                break;
            case R.id.imageButton_por_racion_tipo:
                openTabView(1);
                break;
            case R.id.imageButton_calculadora:
                openTabView(2);
                break;
            case R.id.imageButton_control_diario:
                openTabView(4);
                break;
            case R.id.imageButton_comparador:
                openTabView(5);
                break;
            case R.id.imageButton_recipe:
                openTabView(3);
                break;
        }


    }

    /**
     * The fragment is built directly rather than through newInstance, which expects a numeric
     * string. The int is put under "navigatedFrom", the key the tab fragment reads with getInt.
     */
    private void openTabView(int Index) {
        Fragment fragment = new BuscadorDeAlimentosTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("navigatedFrom", Index);
        fragment.setArguments(bundle);
        // The activity's fragment manager is used, not the child manager, so the tab screen takes
        // this menu's place in R.id.container.
        ReplaceFragment.replaceFragment(fragment, getActivity().getSupportFragmentManager(), R.id.container);
    }

    /**
     * Leaves visible only the cells (button and label) of the given buttons, so that a subclass
     * shows one drawer group of this menu; a row left with no visible cell is hidden too. The
     * layout's rows hold cells whose first child is the ImageButton.
     */
    protected void showOnlyButtons(View view, int... buttonIds) {
        ViewGroup rows = (ViewGroup) view.findViewById(R.id.linearLayout_menu_buttons);
        // The layout must nest rows inside linearLayout_menu_buttons, with cells as ViewGroups
        // inside each row; otherwise the casts fail.
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            boolean rowShown = false;
            for (int c = 0; c < row.getChildCount(); c++) {
                ViewGroup cell = (ViewGroup) row.getChildAt(c);
                boolean cellShown = false;
                // A duplicate id has no extra effect. An empty buttonIds list hides every cell and
                // therefore every row.
                for (int buttonId : buttonIds) {
                    if (cell.getChildAt(0).getId() == buttonId) {
                        cellShown = true;
                    }
                }
                cell.setVisibility(cellShown ? View.VISIBLE : View.GONE);
                rowShown = rowShown || cellShown;
            }
            // For example, if buttonIds holds only imageButton_recipe, the row holding that cell
            // stays visible with its other cells GONE, and every other row is hidden.
            row.setVisibility(rowShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Callback for interaction events of this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
