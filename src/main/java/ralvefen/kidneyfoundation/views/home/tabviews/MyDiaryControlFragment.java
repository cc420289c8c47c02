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
 * Drawer row 5 and the dashboard's diary control button: the food finder menu showing only this
 * drawer group's screens, daily control (tab 4), recipes (tab 3) and the plate calculator (tab 2)
 * of BuscadorDeAlimentosTabFragment, plus the history.
 */
public class MyDiaryControlFragment extends BuscadorDealimentosMenuFragment {

    public MyDiaryControlFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Replaces the menu's own title, which super has just set.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.my_diary_control);

        // The history button is hidden in the layout and only this menu shows it.
        view.findViewById(R.id.imageButton_historial).setOnClickListener(this);
        showOnlyButtons(view, R.id.imageButton_control_diario, R.id.imageButton_recipe,
                R.id.imageButton_calculadora, R.id.imageButton_historial);

        // Opened from the dashboard, the drawer still marks Inicio, so this group's row is marked.
        // A missing drawer is ignored.
        try {
            HomeNavigationDrawerFragment.adapter.setSelectedIndex(5);
        } catch (Exception e) {
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // History is not a tab of BuscadorDeAlimentosTabFragment: like the drawer's Historial row
        // (9), it is HomeFragment opened at its tab 1. The other buttons are the menu's own.
        if (v.getId() == R.id.imageButton_historial) {
            HomeFragment fragment = HomeFragment.newInstance(1, null);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        } else {
            super.onClick(v);
        }
    }

}
