/*
 * A Robolectric test of the comparator tab of the food finder. setUp syncs the catalogue from the
 * content server, stores a user, starts HomeActivity, opens drawer row 4 and taps the add button
 * to get the food popup. search types into the popup's box and sends the Done action. lastAlert
 * returns the newest alert's message, dismissing it so that a later check reports only a new
 * alert. table gives the list time to lay out its rows before the tests read its children.
 */
package ralvefen.kidneyfoundation.buscador;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.BuscadorDeAlimentosTabFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The comparator tab: foods from the popup, one category at a time, no duplicates. */
@RunWith(RobolectricTestRunner.class)
public class ComparatorTest {
    HomeActivity activity;
    Dialog popup;

    @Before
    public void setUp() throws Exception {
        TestSupport.syncCatalogue();
        TestSupport.saveUser("Mujer", "20/05/1960", "60", "165", "Prediálisis", "No");
        activity = Robolectric.setupActivity(HomeActivity.class);
        openComparator();
    }

    void openComparator() {
        // Drawer row 4 opens the food finder on its comparator tab, index 5 as the first test
        // checks.
        activity.onNavigationDrawerItemSelected(0, 4);
        TestSupport.idle();
        activity.findViewById(R.id.btn_add_alimento).performClick();
        // idleFor advances the main looper's clock, so work posted with a delay also runs; plain
        // idle would leave it pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The latest dialog is the add-food popup that the search and tree taps act on.
        popup = ShadowDialog.getLatestDialog();
    }

    void search(String name) {
        AutoCompleteTextView box = popup.findViewById(R.id.editext_search_add);
        box.setText(name);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.idle();
    }

    String lastAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when the newest alert is the popup itself or has already been dismissed,
        // that is, when no new alert appeared.
        if (alert == popup || !alert.isShowing()) {
            return null;
        }
        alert.dismiss();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    ListView table() {
        ListView table = activity.findViewById(R.id.list_alimentos);
        // getChildAt needs the rows laid out, which the timed looper pass lets happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return table;
    }

    @Test
    public void tableTakesFoodsOfOneCategoryOnceEachColouredByTheirLimits() {
        assertEquals(5, BuscadorDeAlimentosTabFragment.mTabHost.getCurrentTab());
        // from the tree, then from the search
        FoodFinderTest.tapAll(popup.findViewById(R.id.expandableLVFood), "Eggs", "Hen's egg", "Boiled egg");
        assertEquals(activity.getString(R.string.fodd_added), ShadowToast.getTextOfLatestToast());
        search("Spanish potato omelette");
        // The omelette belongs to the same category as the egg, so it is added with no alert.
        assertEquals(null, lastAlert());

        search("boiled egg");
        assertEquals(activity.getString(R.string.fodd_already_added), lastAlert());
        search("Apple");
        // A food from another category is refused while the table holds eggs.
        assertEquals(activity.getString(R.string.diferent_family_fodd), lastAlert());

        ListView table = table();
        // Two rows remain: the boiled egg and the omelette; the duplicate and the apple were
        // refused.
        assertEquals(2, table.getCount());
        TextView name = table.getChildAt(1).findViewById(R.id.name_alimento);
        TextView phosphorus = table.getChildAt(1).findViewById(R.id.fosforo_value);
        TextView sodium = table.getChildAt(1).findViewById(R.id.sodio_value);
        assertEquals("Spanish potato omelette", name.getText().toString());
        // P 110 is yellow by the phosphorus limits (green by the potassium ones); Na 330 is red
        assertEquals("110.0", phosphorus.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.yellow), phosphorus.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.red), sodium.getCurrentTextColor());

        // Removing the first row leaves only the omelette.
        table.getChildAt(0).findViewById(R.id.btn_remove_food).performClick();
        assertEquals(1, table().getCount());
    }

    @Test
    public void tableKeepsItsCategoryWhenTheFinderOpensAgain() {
        // The empty table accepts any category, so the apple sets it to fruit.
        search("Apple");
        popup.dismiss();
        // to the home screen and back, as through the drawer
        activity.onNavigationDrawerItemSelected(0, 0);
        TestSupport.idle();
        openComparator();
        // The table still holds the apple after reopening, so its category carries over.
        assertEquals(1, table().getCount());

        search("Cooked ham");
        // Ham is refused as a different category, while the banana shares the apple's category and
        // is added.
        assertEquals(activity.getString(R.string.diferent_family_fodd), lastAlert());
        search("Banana");
        assertEquals(2, table().getCount());
    }
}
