/*
 * Drives HomeActivity's food finder under Robolectric. Each test opens a drawer row and reaches a
 * food, either by typing its name or by tapping down the expandable tree. It then checks the
 * detail's texts and colours, or taps an add button or serving icon and reads back today's diet
 * rows through Diet. setUp stores the catalogue and a user before building the activity, then
 * idles the main looper 3 s so later clicks fall outside a 2 s double-tap guard. The view helpers
 * look in the detail fragment while it is attached and otherwise in the activity, so one set of
 * ids serves both screens.
 */
package ralvefen.kidneyfoundation.buscador;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.adapter.SecondLevel100grAdapter;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;
import ralvefen.kidneyfoundation.models.ServingTypeL;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.BuscadorDeAlimentosTabFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.ElementDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The food finder's per 100 g, food detail and per serving tabs, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class FoodFinderTest {
    /**
     * Built fresh in setUp for each test; every helper reaches views, resources and the fragment
     * manager through it.
     */
    HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        // The catalogue and the user profile are written before setupActivity builds the activity.
        TestSupport.syncCatalogue();
        TestSupport.saveUser("Mujer", "20/05/1960", "60", "165", "Prediálisis", "No");
        activity = Robolectric.setupActivity(HomeActivity.class);
        // past the detail's and the icons' 2 s double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Opens a drawer row as HomeActivity does. */
    void drawer(int row) {
        // The first argument is always 0 here and only the row varies; the idle afterwards lets
        // the posted fragment changes run before any view lookup.
        activity.onNavigationDrawerItemSelected(0, row);
        TestSupport.idle();
    }

    /**
     * Types the text and sends IME_ACTION_DONE, as the keyboard's done key would, then idles so
     * the resulting screen change is applied before the caller asserts.
     */
    void search(int id, String text) {
        AutoCompleteTextView box = activity.findViewById(id);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.idle();
    }

    /** A view of the food detail, or else of the activity. */
    <T extends View> T view(int id) {
        // Preferring the detail means an id present both in the detail and in the list under it
        // resolves to the detail's view.
        return detail() != null ? detail().getView().findViewById(id) : activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    int color(int id) {
        return ((TextView) view(id)).getCurrentTextColor();
    }

    /**
     * Resolves a colour resource to its ARGB int, so it can be compared with getCurrentTextColor.
     */
    int res(int colorId) {
        return ContextCompat.getColor(activity, colorId);
    }

    /**
     * Found by the class-name tag; null when no detail is attached, which the tests use to check
     * that it closed.
     */
    ElementDetailFragment detail() {
        return (ElementDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ElementDetailFragment.class.getName());
    }

    /**
     * Matches today's date in MMddyyyy form and the given type, the same format DiaryTestSupport
     * stores in dateColumn; the type is pasted into the SQL text, so only literal type names are
     * passed.
     */
    static List<Diet> todays(String type) {
        Diet diet = new Diet(TestSupport.context());
        diet.open();
        List<Diet> rows = diet.getListOfDiet("dateColumn= '" + DateOprations.getCurrentDate("MMddyyyy")
                + "' and typeColumn= '" + type + "'");
        diet.close();
        return rows;
    }

    /** Taps the list row showing text, as a finger would (the first list up the tree gets it). */
    static boolean tap(View root, String text) {
        // Depth-first search in child order; the first TextView whose text equals the argument is
        // the one tapped, and contentEquals also matches styled CharSequence text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View row = root;
            // Climbs until the parent is an AdapterView, so the clicked view is the list's direct
            // child, which getPositionForView needs; the match must therefore sit inside some
            // AdapterView.
            while (!(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
            // a frame passes, so the opened rows get laid out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return true;
        }
        // Recursion stops at the first hit, so a text shown twice only taps its first occurrence.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Taps the texts in order, each tap opening the next level (category, then family, then food),
     * and fails naming the first text not on screen.
     */
    static void tapAll(View root, String... texts) {
        for (String text : texts) {
            if (!tap(root, text)) {
                throw new AssertionError("No row shows " + text);
            }
        }
    }

    @Test
    public void searchOpensTheNamedFoodsDetailAndBackShowsTheList() {
        drawer(2);
        // Typed in lower case, while the detail header shows the catalogue's capitalised name;
        // lblCount holds the 150.0 portion.
        search(R.id.editext_search, "spanish potato omelette");

        assertNotNull(detail());
        assertEquals("Spanish potato omelette", text(R.id.lblListHeader));
        assertEquals("150.0", text(R.id.lblCount));

        // Back removes the detail, leaving the expandable list visible again.
        view(R.id.imageView_back).performClick();
        TestSupport.idle();
        assertNull(detail());
        assertNotNull(activity.findViewById(R.id.expandableListView));
    }

    @Test
    public void treeOpensAFoodsDetail() {
        drawer(2);
        tapAll(activity.findViewById(R.id.expandableListView), "Cereal and cereal product", "Bread", "Wholemeal bread");

        assertEquals("Wholemeal bread", text(R.id.lblListHeader));
    }

    @Test
    public void detailColoursFollowTheLimitsAndShowsTheRatioOnlyForItsCategories() {
        drawer(2);
        search(R.id.editext_search, "Boiled egg");
        // K 126, P 172, Na 124, water 75, P/protein 172/12.6
        assertEquals(res(R.color.green), color(R.id.tvPotasiumCount));
        assertEquals(res(R.color.yellow), color(R.id.tvFosforusCount));
        assertEquals(res(R.color.yellow), color(R.id.tvSodiumCount));
        assertEquals(res(R.color.red), color(R.id.tvAguaCount));
        assertEquals("13.7", text(R.id.tvRatioPCount));
        assertEquals(res(R.color.yellow), color(R.id.tvRatioPCount));

        // The detail is closed first so the next search runs from the list screen.
        view(R.id.imageView_back).performClick();
        TestSupport.idle();
        search(R.id.editext_search, "Prunes");
        assertEquals(res(R.color.red), color(R.id.tvPotasiumCount));
        // Prunes get "--" instead of a ratio; trim() drops any padding around it.
        assertEquals("--", text(R.id.tvRatioPCount).trim());
    }

    @Test
    public void detailAddsTheFoodsPortionToTodaysPlateAndToTheDailyControl() {
        drawer(2);
        search(R.id.editext_search, "Boiled white rice");
        // Adds one portion to the plate: 150 g, no recipe (fk 0), and the host then moves to tab
        // 2.
        view(R.id.btn_add_to_calulate_plato).performClick();
        TestSupport.idle();

        List<Diet> plate = todays("calculatePlates");
        assertEquals(1, plate.size());
        // The English search finds the food, but the stored element is its Spanish name.
        assertEquals("Arroz blanco cocido", plate.get(0).getElement());
        assertEquals(150.0, plate.get(0).getGram(), 0.001);
        assertEquals(0, plate.get(0).getFkRecipeId());
        assertEquals(2, BuscadorDeAlimentosTabFragment.mTabHost.getCurrentTab());
        // the plate alone fills the tab content: no detail and no food list left over it
        assertNull(detail());
        assertNull(activity.findViewById(R.id.expandableListView));

        // Returns to tab 0, where the search box is, before the second search.
        BuscadorDeAlimentosTabFragment.mTabHost.setCurrentTab(0);
        TestSupport.idle();
        search(R.id.editext_search, "Apple");
        view(R.id.btn_add_to_control_diary).performClick();
        TestSupport.idle();
        // The daily-control button stores "Manzana" and switches the host to tab 4.
        assertEquals("Manzana", todays("controlDiary").get(0).getElement());
        assertEquals(4, BuscadorDeAlimentosTabFragment.mTabHost.getCurrentTab());
    }

    @Test
    public void servingIconsAddTheServingsGramsToThePlateAndToTheDailyControl() {
        drawer(3);
        // Drawer row 3 opens the finder on tab 1, where foods list their serving types.
        assertEquals(1, BuscadorDeAlimentosTabFragment.mTabHost.getCurrentTab());
        // typed in lower case, as the name is typed or suggested
        search(R.id.editext_search, "boiled white rice");
        // the search leaves the named food open down to its serving types
        assertEquals("200gr", text(R.id.textView_grams));
        assertEquals("Plate", text(R.id.lblListItem));

        activity.findViewById(R.id.imageView_calcula).performClick();
        TestSupport.idle();
        Diet row = todays("calculatePlates").get(0);
        assertEquals("Arroz blanco cocido", row.getElement());
        assertEquals(200.0, row.getGram(), 0.001);
        // per portion of 150 g: K 35, P 43
        assertEquals(35 * 200 / 150.0, row.getPotasium(), 0.001);
        assertEquals(43 * 200 / 150.0, row.getPhosphorus(), 0.001);
        assertEquals(2, BuscadorDeAlimentosTabFragment.mTabHost.getCurrentTab());

        // Goes back to tab 1 and opens a second food through the tree.
        BuscadorDeAlimentosTabFragment.mTabHost.setCurrentTab(1);
        TestSupport.idle();
        tapAll(activity.findViewById(R.id.expandableListView), "Cereal and cereal product", "Bread", "White bread");
        assertEquals("Slice", text(R.id.lblListItem));
        // the opened food's servings are laid out within the tree, not cut off
        assertTrue(activity.findViewById(R.id.imageView_control).getGlobalVisibleRect(new Rect()));
        activity.findViewById(R.id.imageView_control).performClick();
        TestSupport.idle();
        // The 30 g stored is the slice serving's weight.
        assertEquals(30.0, todays("controlDiary").get(0).getGram(), 0.001);
        assertEquals(4, BuscadorDeAlimentosTabFragment.mTabHost.getCurrentTab());
    }

    /**
     * Builds the adapter directly with one food and one serving, so the scaling base is known: 35
     * mg K per 100 g and a 200 g serving.
     */
    @Test
    public void per100gServingIconsStoreTheServingsPotassium() {
        drawer(3);
        FoodL food = new FoodL();
        food.setIndicators100(new IndicatorsL());
        food.getIndicators100().setPotassium(35);
        ServingTypeL serving = new ServingTypeL();
        serving.setValue(200);
        HashMap<String, List<ServingTypeL>> servings = new HashMap<>();
        servings.put("Rice", Collections.singletonList(serving));
        HashMap<String, FoodL> foods = new HashMap<>();
        foods.put("Rice", food);
        SecondLevel100grAdapter adapter = new SecondLevel100grAdapter(activity, "Rice", servings,
                BuscadorDeAlimentosTabFragment.mTabHost, foods);

        // getChildView with no recycled view and no parent inflates a new row for group 0, child
        // 0.
        adapter.getChildView(0, 0, false, null, null).findViewById(R.id.imageView_control).performClick();
        TestSupport.idle();
        // Per-100 g scaling: 35 × 200 / 100 = 70.
        assertEquals(35 * 200 / 100.0, todays("controlDiary").get(0).getPotasium(), 0.001);
    }
}
