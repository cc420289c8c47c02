/*
 * Shared steps for the diary package's tests. food() and recipe() write rows straight into the
 * database the way the app's own buttons would, and rows() and recipes() read them back. open,
 * tab, switchTab and row reach the food finder's screens and list rows. Each database helper opens
 * and closes its own Diet or Recipe handle around one call.
 */
package ralvefen.kidneyfoundation.diary;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;


import java.util.ArrayList;
import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.database.Recipe;
import ralvefen.kidneyfoundation.models.CategoryL;
import ralvefen.kidneyfoundation.models.FoodFamilyL;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.InternalStorage;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.BuscadorDeAlimentosTabFragment;

/** The plate, recipe and diary tests' shared steps: stored rows and the food finder's tabs. */
final class DiaryTestSupport {
    /**
     * Computed once when the class loads, in the dateColumn format the queries compare with.
     */
    static final String TODAY = DateOprations.getCurrentDate("MMddyyyy");
    /**
     * Appended to the millisecond timestamp key, so two rows inserted in the same millisecond
     * still get distinct ids.
     */
    private static int seq;

    private DiaryTestSupport() {
    }

    /**
     * Stores a diet row of a catalogue food as ElementDetailFragment's add buttons do (gram = the
     * portion, the per-portion values and their masters), times the given number of portions.
     */
    static void food(String english, String type, String date, int portions, int fkRecipeId) throws Exception {
        // Scans every category and family of the stored catalogue, and the last food with that
        // English name wins; the name must exist, or food stays null and the indicator read below
        // fails.
        FoodL food = null;
        for (CategoryL c : (List<CategoryL>) InternalStorage.readObject(TestSupport.context(), "categoryList")) {
            for (FoodFamilyL f : c.getFoodFamilies()) {
                for (FoodL x : f.getFoods()) {
                    if (x.getEnglish().equals(english)) food = x;
                }
            }
        }
        IndicatorsL in = food.getIndicators100();
        // Phosphorus over protein, set to 0 for protein-free foods instead of dividing by zero; a
        // boiled egg gives 172 / 12.6 ≈ 13.7.
        double ratio = in.getProteins() != 0 ? in.getPhosphorus() / in.getProteins() : 0;
        Diet d = new Diet(TestSupport.context());
        d.setPkDietId(DateOprations.getCurrentDate("yyyyMMddHHmmssSSS") + (seq++));
        d.setElement(food.getName());
        d.setElementEnglish(english);
        d.setTechnique("Crudo");
        d.setTechniqueEnglish("Raw");
        // Grams and nutrient totals are the per-portion values times portions, so 3 portions of a
        // food with 558 mg K store 1674 mg.
        d.setGram(in.getPortion() * portions);
        d.setPotasium(in.getPotassium() * portions);
        d.setPhosphorus(in.getPhosphorus() * portions);
        d.setSodium(in.getSodium() * portions);
        // Glycaemic load is ig / 100 × carbohydrates × portions; ig itself is a property of the
        // food and is not scaled.
        d.setCg(in.getIg() / 100.0 * in.getHydrates() * portions);
        d.setIg(in.getIg());
        d.setHydrates(in.getHydrates() * portions);
        d.setWater(in.getWater() * portions);
        d.setProtein(in.getProteins() * portions);
        d.setKcal(in.getKcalories() * portions);
        d.setRatioppro(ratio);
        d.setIsSave(0);
        d.setDate(date);
        d.setType(type);
        // The master fields keep the unscaled per-portion values next to the scaled totals.
        d.setPotasioMaster(in.getPotassium());
        d.setPhosphoroMaster(in.getPhosphorus());
        d.setSodioMaster(in.getSodium());
        d.setWaterMaster(in.getWater());
        d.setRatioPProMaster(in.getRatioPPro());
        d.setCgMaster(in.getCg());
        d.setIgMaster(in.getIg());
        d.setProteinMaster(in.getProteins());
        d.setHydratosMaster(in.getHydrates());
        d.setkCalMaster(in.getKcalories());
        d.setPortion(in.getPortion());
        d.setFkRecipeId(fkRecipeId);
        d.open();
        d.insert(d);
        d.close();
    }

    /**
     * Stores a recipe with one portion of each food, as a saved plate leaves it; the plate's first
     * load has also written the parse flag, so the recipe list converts nothing.
     */
    static int recipe(String name, String persons, String... foods) throws Exception {
        // Sets the parse flag first, so the recipe list converts nothing.
        InternalStorage.writeObject(TestSupport.context(), "false", Boolean.toString(true));
        Recipe r = new Recipe(TestSupport.context());
        r.setRecipeName(name);
        r.setRecipeNumberOfPerson(persons);
        r.open();
        // The new recipe's id links each food row through fkRecipeId.
        int id = (int) r.insert(r);
        r.close();
        for (String english : foods) {
            food(english, "calculatePlates", TODAY, 1, id);
        }
        return id;
    }

    /**
     * The where text is passed to getListOfDiet unchanged.
     */
    static ArrayList<Diet> rows(String where) {
        Diet d = new Diet(TestSupport.context());
        d.open();
        ArrayList<Diet> list = d.getListOfDiet(where);
        d.close();
        return list;
    }

    static ArrayList<Recipe> recipes() {
        Recipe r = new Recipe(TestSupport.context());
        r.open();
        // An empty filter lists every stored recipe.
        ArrayList<Recipe> list = r.getListOfRecipe("");
        r.close();
        return list;
    }

    /** HomeActivity with the drawer row chosen, as the user opens it. */
    static HomeActivity open(int drawerRow) {
        return TestSupport.openHome(drawerRow);
    }

    /** The fragment of the food finder's current tab. */
    static <T extends Fragment> T tab(HomeActivity home, Class<T> type) {
        // Idles first so a pending tab switch has attached its fragment.
        TestSupport.idle();
        Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // The tab fragment in R.id.container holds one child per tab, tagged with the tab's tag,
        // so only the current tab's fragment is returned; a mismatching type makes cast throw.
        return type.cast(tabs.getChildFragmentManager()
                .findFragmentByTag(BuscadorDeAlimentosTabFragment.mTabHost.getCurrentTabTag()));
    }

    static void switchTab(int index) {
        BuscadorDeAlimentosTabFragment.mTabHost.setCurrentTab(index);
        TestSupport.idle();
    }

    /** The shown row of a fragment's list. */
    static View row(Fragment fragment, int position) {
        // A detached ListView creates no children until measured and laid out, so it is sized to
        // 480 × 800; getChildAt counts from the first visible row, so the position must be on
        // screen.
        ListView list = fragment.getView().findViewById(R.id.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    static Context context() {
        return TestSupport.context();
    }
}
