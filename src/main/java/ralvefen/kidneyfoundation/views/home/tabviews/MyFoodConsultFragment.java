package ralvefen.kidneyfoundation.views.home.tabviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.views.home.HomeNavigationDrawerFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.BuscadorDealimentosMenuFragment;

/**
 * Drawer row 1 and the dashboard's food consult button: the food finder menu showing only this
 * drawer group's screens, per 100 g (tab 0), per serving (tab 1) and the comparator (tab 5) of
 * BuscadorDeAlimentosTabFragment. The buttons open their tabs through the menu's onClick.
 */
public class MyFoodConsultFragment extends BuscadorDealimentosMenuFragment {

    public MyFoodConsultFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Replaces the menu's own title, which super has just set.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.title_food_consult);

        showOnlyButtons(view, R.id.imageButton_por_100gr_de_alimento,
                R.id.imageButton_por_racion_tipo, R.id.imageButton_comparador);

        // Opened from the dashboard, the drawer still marks Inicio, so this group's row is marked.
        // A missing drawer is ignored.
        try {
            HomeNavigationDrawerFragment.adapter.setSelectedIndex(1);
        } catch (Exception e) {
        }

        return view;
    }

}
