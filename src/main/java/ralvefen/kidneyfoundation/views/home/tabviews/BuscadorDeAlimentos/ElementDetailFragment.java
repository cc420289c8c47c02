/*
 * Shows the nutrient values of one food passed in as an argument and lets the user save that food
 * as a diet record for one of two lists. onCreateView hides the home logo, hooks up back handling,
 * creates the Diet helper and then calls inIt. inIt reads the food, derives the
 * phosphorus-to-protein ratio, hydrates and glycemic load, and fills the labels with colors from
 * GetColor. Each add button goes through onClick, which ignores repeat presses, writes a record
 * through saveDiet using the values inIt stored, logs an analytics event, removes this fragment
 * and switches the tab host. The back arrow and the hardware back key only remove the fragment.
 */
package ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.google.android.material.button.MaterialButton;

import ralvefen.kidneyfoundation.AnalyticsTrackers;
import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.GetColor;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.utils.Utils;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

public class ElementDetailFragment  extends Fragment implements View.OnClickListener {

    // Last click times, used to ignore repeated clicks within 2000 ms
    private long mLastClickTimeControl = 0;
    /**
     * Each button keeps its own timestamp, so a press on one never blocks the other.
     */
    private long mLastClickTimeCalcula = 0;

    MaterialButton btn_add_to_control_diary, btn_add_to_calulate_plato;
    Diet objDiet;
    FoodL objFoodL;
    IndicatorsL objIndicatorsL;
    /**
     * These start as placeholders and are overwritten in inIt before any button can call saveDiet,
     * which stores them.
     */
    public Double cg = -1D;
    public Double objhydrates = 0D;
    public Double ratioPPro = -1D;
    FragmentTabHost host;
    AnalyticsTrackers mTracker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null root, so layout parameters from the container are not
        // applied.
        View v = inflater.inflate(R.layout.fragment_element_details, null);
        //Quitamos la imagen de  logo en la parte de arriba
        HomeActivity.imageViewLogo.setVisibility(View.GONE);

        ImageView imageView = v.findViewById(R.id.imageView_back);
        imageView.setOnClickListener(this);
        // The view has to be focusable and hold focus, or the key listener below never receives
        // the back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the activity from handling it; this screen removes
                // itself instead, showing the tab's own list again (per 100 g or per serving).
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    backToPor100GrFragment();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The helper must exist before inIt wires up the buttons, since saveDiet uses it on every
        // click.
        objDiet = new Diet(getActivity());
        inIt(v);

        return v;
    }

    private void inIt(View v) {
        try {
            // host can stay null here; both tab switches in onClick check for null before using
            // it.
            host = BuscadorDeAlimentosTabFragment.mTabHost;
        } catch (NullPointerException e) {
        }

        // The fragment's arguments must carry a FoodL under the key "food"; if the arguments are
        // missing, the call on them throws.
        objFoodL = (FoodL) getArguments().getSerializable("food");

        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
            ((TextView) v.findViewById(R.id.lblListHeader)).setText(objFoodL.getEnglish());
        } else {
            ((TextView) v.findViewById(R.id.lblListHeader)).setText(objFoodL.getName());
        }
        // All values below come from the per-100 g indicators, including the portion size in
        // grams.
        objIndicatorsL = objFoodL.getIndicators100();

        if (objIndicatorsL.getProteins() != 0 && objIndicatorsL.getProteins() != 0) {
            // Example: 180 mg phosphorus and 20 g protein give a ratio of 9.0; when the check
            // fails, the ratio is 0 so nothing is divided by zero.
            ratioPPro = objIndicatorsL.getPhosphorus() / objIndicatorsL.getProteins();
        } else {
            ratioPPro = 0D;
        }

        // For any nonzero portion, multiplying and dividing by it leaves the hydrates value
        // unchanged, e.g. 12 × 150 / 150 = 12.
        objhydrates = (objIndicatorsL.getHydrates() * objIndicatorsL.getPortion()) / objIndicatorsL.getPortion();
        // Glycemic load is the glycemic index as a fraction times the hydrates, e.g. index 50 and
        // 12 g give 0.5 × 12 = 6.
        cg = ((objIndicatorsL.getIg() / 100.0) * objhydrates * objIndicatorsL.getPortion()) / objIndicatorsL.getPortion();


        String name = objFoodL.getName();
        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
            name = objFoodL.getEnglish();
        }
        // The category is looked up by the name in the current language, so it matches the header
        // text shown above.
        String categoryL = Utils.getCategoryForFamilyFood(getContext(), name);

        ((TextView) v.findViewById(R.id.lblCount)).setText(String.format("%.1f", objIndicatorsL.getPortion()));

        TextView tvPotasiumCount = (TextView) v.findViewById(R.id.tvPotasiumCount);
        tvPotasiumCount.setText(String.format("%.1f", objIndicatorsL.getPotassium()));
        tvPotasiumCount.setTextColor(GetColor.getIndicatorLimitColor("potassium", objIndicatorsL.getPotassium(), getActivity()));

        TextView tvFosforusCount = (TextView) v.findViewById(R.id.tvFosforusCount);
        tvFosforusCount.setText(String.format("%.1f", objIndicatorsL.getPhosphorus()));
        tvFosforusCount.setTextColor(GetColor.getIndicatorLimitColor("phosphorus", objIndicatorsL.getPhosphorus(), getActivity()));

        TextView tvSodiumCount = (TextView) v.findViewById(R.id.tvSodiumCount);
        tvSodiumCount.setText(String.format("%.1f", objIndicatorsL.getSodium()));
        tvSodiumCount.setTextColor(GetColor.getIndicatorLimitColor("sodium", objIndicatorsL.getSodium(), getActivity()));

        TextView tvCargaGlucemiaCount = (TextView) v.findViewById(R.id.tvCargaGlucemiaCount);
        // The glycemic load and index labels show a dash placeholder in the dark color, even
        // though both values are worked out and saved.
        tvCargaGlucemiaCount.setText("--  ");
        tvCargaGlucemiaCount.setTextColor(getResources().getColor(R.color.dark));

        TextView tvIndiceGlucemiaCount = (TextView) v.findViewById(R.id.tvIndiceGlucemiaCount);
        tvIndiceGlucemiaCount.setText("--  ");
        tvIndiceGlucemiaCount.setTextColor(getResources().getColor(R.color.dark));

        TextView tvHydrateDeCarbonCount = (TextView) v.findViewById(R.id.tvHydrateDeCarbonCount);
        tvHydrateDeCarbonCount.setText(String.format("%.1f", objIndicatorsL.getHydrates()));
        tvHydrateDeCarbonCount.setTextColor(getResources().getColor(R.color.dark));

        TextView tvAguaCount = (TextView) v.findViewById(R.id.tvAguaCount);
        tvAguaCount.setText(String.format("%.1f", objIndicatorsL.getWater()));
        tvAguaCount.setTextColor(GetColor.getIndicatorLimitColor("water", objIndicatorsL.getWater(), getActivity()));

        TextView tvProteinCount = (TextView) v.findViewById(R.id.tvProteinCount);
        tvProteinCount.setText(String.format("%.1f", objIndicatorsL.getProteins()));
        tvProteinCount.setTextColor(getResources().getColor(R.color.dark));

        TextView tvKcalCount = (TextView) v.findViewById(R.id.tvKcalCount);
        tvKcalCount.setText(String.format("%.1f", objIndicatorsL.getKcalories()));
        tvKcalCount.setTextColor(getResources().getColor(R.color.dark));

        TextView tvRatioPCount = (TextView) v.findViewById(R.id.tvRatioPCount);
        // The ratio is shown and colored only for categories that Utils accepts; other foods get
        // the dash placeholder.
        if (Utils.checkCategoriesForRatioProtein(categoryL)) {
            tvRatioPCount.setText(String.format("%.1f", ratioPPro));
            tvRatioPCount.setTextColor(GetColor.getIndicatorLimitColor("ratio-phosphorus-proteins", ratioPPro, getActivity()));
        } else {
            tvRatioPCount.setText("--  ");
            tvRatioPCount.setTextColor(getResources().getColor(R.color.dark));
        }


        btn_add_to_control_diary = (MaterialButton) v.findViewById(R.id.btn_add_to_control_diary);
        btn_add_to_control_diary.setOnClickListener(this);

        btn_add_to_calulate_plato = (MaterialButton) v.findViewById(R.id.btn_add_to_calulate_plato);
        btn_add_to_calulate_plato.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_to_control_diary:

                // preventing double, using threshold of 2000 ms
                if ((SystemClock.elapsedRealtime() - mLastClickTimeControl) < 2000) {
                    return;
                }

                mLastClickTimeControl = SystemClock.elapsedRealtime();
                // The record is saved before this fragment is removed, because saveDiet needs
                // getActivity for the preferences check.
                saveDiet("controlDiary");
                mTracker = AnalyticsTrackers.getInstance();
                mTracker.trackEvent("ui_action", "button_press", getResources().getString(R.string.Añadir_A_Control_Diario));
                backToPor100GrFragment();
                if (host != null) {
                    // Tab 4 is selected only after the detail has been removed, so the tab change
                    // is not hidden behind the detail view.
                    host.setCurrentTab(4);
                }
                break;
            case R.id.btn_add_to_calulate_plato:

                // preventing double, using threshold of 2000 ms
                if ((SystemClock.elapsedRealtime() - mLastClickTimeCalcula) < 2000) {
                    return;
                }

                mLastClickTimeCalcula = SystemClock.elapsedRealtime();

                saveDiet("calculatePlates");

                mTracker = AnalyticsTrackers.getInstance();
                mTracker.trackEvent("ui_action", "button_press", getResources().getString(R.string.Añadir_A_Calcula_tu_Plato));
                backToPor100GrFragment();
                if (host != null) {
                    // The plate button selects tab 2 instead, in the same order as the diary
                    // button.
                    host.setCurrentTab(2);
                }
                break;
            case R.id.imageView_back:
                backToPor100GrFragment();
                break;
        }
    }

    private void saveDiet(String elementType) {
        // The id is the current time down to the millisecond; the same Diet object is reused for
        // each save, and every field is set again each time.
        String newDietid = DateOprations.getCurrentDate("yyyyMMddHHmmssSSS");
        String date = DateOprations.getCurrentDate("MMddyyyy");
        objDiet.setPkDietId(newDietid);

        objDiet.setElementEnglish(objFoodL.getEnglish());
        objDiet.setElement(objFoodL.getName());
        // Foods added from here are always stored with the raw cooking technique, in both
        // languages.
        objDiet.setTechnique("Crudo");
        objDiet.setTechniqueEnglish("Raw");
        objDiet.setGram(objIndicatorsL.getPortion());
        // Multiplying and then dividing by the portion leaves the potassium value unchanged
        // whenever the portion is nonzero.
        objDiet.setPotasium((objIndicatorsL.getPotassium() * objIndicatorsL.getPortion()) * 1.0 / objIndicatorsL.getPortion());
        objDiet.setPhosphorus(objIndicatorsL.getPhosphorus());
        objDiet.setSodium(objIndicatorsL.getSodium());
        objDiet.setCg(cg);
        objDiet.setIg(objIndicatorsL.getIg());
        objDiet.setHydrates(objhydrates);
        objDiet.setWater(objIndicatorsL.getWater());
        objDiet.setProtein(objIndicatorsL.getProteins());
        objDiet.setKcal(objIndicatorsL.getKcalories());
        objDiet.setRatioppro(ratioPPro);
        objDiet.setIsSave(0);
        objDiet.setDate(date);
        objDiet.setType(elementType);

        // The Master fields keep the original indicator values next to the working values above,
        // including the stored ratio and load from IndicatorsL rather than the ones worked out in
        // inIt.
        objDiet.setPotasioMaster(objIndicatorsL.getPotassium());
        objDiet.setPhosphoroMaster(objIndicatorsL.getPhosphorus());
        objDiet.setSodioMaster(objIndicatorsL.getSodium());
        objDiet.setWaterMaster(objIndicatorsL.getWater());
        objDiet.setRatioPProMaster(objIndicatorsL.getRatioPPro());
        objDiet.setCgMaster(objIndicatorsL.getCg());
        objDiet.setIgMaster(objIndicatorsL.getIg());
        objDiet.setProteinMaster(objIndicatorsL.getProteins());
        objDiet.setHydratosMaster(objIndicatorsL.getHydrates());
        objDiet.setkCalMaster(objIndicatorsL.getKcalories());
        objDiet.setPortion(objIndicatorsL.getPortion());

        // While a recipe is being edited, the record is marked with recipe id -1; otherwise it
        // gets 0.
        if (Preferences.getIsRecipeInEditMode(getActivity())) {
            objDiet.setFkRecipeId(-1);
        } else {
            objDiet.setFkRecipeId(0);
        }

        // The helper must be opened before the insert and closed right after, so no connection
        // stays open between clicks.
        objDiet.open();
        objDiet.insert(objDiet);
        objDiet.close();
    }

    private void backToPor100GrFragment() {
        // The detail lies over the tab's own list, so removing it shows that list again and
        // leaves the tab host free to switch tabs.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
