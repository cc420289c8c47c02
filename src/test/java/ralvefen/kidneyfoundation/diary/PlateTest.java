/*
 * Covers the plate tab: saving a plate as a recipe through its name and persons dialogs, editing a
 * row's grams, refusing an empty plate and moving a plate to today's control split per person.
 * Rows are seeded with food() before the screen opens, or before a tab switch reloads it. The
 * stored rows, the recipes and the latest toast are then checked.
 */
package ralvefen.kidneyfoundation.diary;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.database.Recipe;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.BuscadorDeAlimentosTabFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.CalculaTuPlatoFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.RecipeFragment;

import static org.junit.Assert.assertEquals;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.TODAY;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.context;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.food;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.open;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.recipes;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.row;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.rows;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.switchTab;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.tab;

@RunWith(RobolectricTestRunner.class)
public class PlateTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.syncCatalogue();
        TestSupport.saveUser("Hombre", "20/05/1960", "70", "170", context().getString(R.string.Pre_dialysis), "No");
    }

    /**
     * Fills the latest dialog's field and presses its OK button.
     */
    private static void answer(int editTextId, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(editTextId)).setText(text);
        dialog.findViewById(R.id.tv_dialogButtonOk).performClick();
    }

    @Test
    public void plateSavedAsRecipeKeepsItsRowsAndPersons() throws Exception {
        food("Spinach", "calculatePlates", TODAY, 1, 0);
        food("White bread", "calculatePlates", TODAY, 1, 0);
        HomeActivity home = open(8);
        View plate = tab(home, CalculaTuPlatoFragment.class).getView();
        assertEquals(2, ((ListView) plate.findViewById(R.id.listView)).getAdapter().getCount());
        // The nine-indicator layout for a user who is not diabetic.
        assertEquals(View.GONE, plate.findViewById(R.id.lnr_g_i).getVisibility());

        // The first press asks for the name, the second for the persons and the third saves; "
        // Lunch " comes back trimmed.
        plate.findViewById(R.id.button_add).performClick();
        answer(R.id.editText_name, " Lunch ");
        plate.findViewById(R.id.button_add).performClick();
        answer(R.id.editText_number, "2");
        assertEquals("Lunch", ((TextView) plate.findViewById(R.id.editext_name)).getText().toString());
        plate.findViewById(R.id.button_add).performClick();

        ArrayList<Recipe> saved = recipes();
        assertEquals(1, saved.size());
        assertEquals("Lunch", saved.get(0).getRecipeName());
        assertEquals("2", saved.get(0).getRecipeNumberOfPerson());
        // Both plate rows now carry the new recipe's id.
        assertEquals(2, rows("typeColumn='calculatePlates' and fkRecipeId=" + saved.get(0).getPkRecipeId()).size());
        // After saving, the current tab holds RecipeFragment, which tab() returns.
        RecipeFragment list = tab(home, RecipeFragment.class);
        assertEquals("Lunch", ((TextView) row(list, 0).findViewById(R.id.textViewRecipeName)).getText().toString());
    }

    @Test
    public void editingARowsGramsRescalesItsValuesAndTheTotals() throws Exception {
        food("White bread", "calculatePlates", TODAY, 1, 0);
        HomeActivity home = open(8);
        View plate = tab(home, CalculaTuPlatoFragment.class).getView();
        EditText grams = row(tab(home, CalculaTuPlatoFragment.class), 0).findViewById(R.id.editText_racion);
        // White bread's portion is 60 g.
        assertEquals("60", grams.getText().toString());

        // A touch-down reaches the field before its text changes, as a user's tap would before
        // typing.
        grams.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        grams.setText("120");

        Diet stored = rows("typeColumn='calculatePlates'").get(0);
        assertEquals(120.0, stored.getGram(), 0.001);
        // Doubling 60 g to 120 g doubles each per-portion value: K 120 → 240, P 100 → 200, Na 540
        // → 1080, and the plate total follows.
        assertEquals(240.0, stored.getPotasium(), 0.001);
        assertEquals(200.0, stored.getPhosphorus(), 0.001);
        assertEquals(1080.0, stored.getSodium(), 0.001);
        assertEquals("240.0", ((TextView) plate.findViewById(R.id.textView_potasio_value)).getText().toString());
    }

    @Test
    public void plateMovesToTheDayPerPersonAndAnEmptyPlateIsRefused() throws Exception {
        HomeActivity home = open(8);
        View plate = tab(home, CalculaTuPlatoFragment.class).getView();
        ((TextView) plate.findViewById(R.id.editext_name)).setText("Lunch");
        ((TextView) plate.findViewById(R.id.edit_question)).setText("2");
        // With no rows the save is refused with a toast, and no recipe is written.
        plate.findViewById(R.id.button_add).performClick();
        assertEquals(context().getString(R.string.pleaseaddfoodfirst), ShadowToast.getTextOfLatestToast());
        assertEquals(0, recipes().size());

        food("Spinach", "calculatePlates", TODAY, 1, 0);
        food("White bread", "calculatePlates", TODAY, 1, 0);
        // Leaving and returning to tab 2 reloads the plate, so it shows the rows inserted after
        // opening.
        switchTab(0);
        switchTab(2);
        plate = tab(home, CalculaTuPlatoFragment.class).getView();
        ((TextView) plate.findViewById(R.id.edit_question)).setText("2");
        plate.findViewById(R.id.button_navigate_to_control_diary).performClick();

        assertEquals(context().getString(R.string.foodlistmovedtocontrolddiary), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("typeColumn='calculatePlates'").size());
        ArrayList<Diet> day = rows("typeColumn='controlDiary' and dateColumn='" + TODAY + "'");
        assertEquals(2, day.size());
        // Each row is divided by the 2 persons: spinach 200 / 2 = 100 g, bread 60 / 2 = 30 g.
        assertEquals(100.0, day.get(0).getGram(), 0.001);
        assertEquals(30.0, day.get(1).getGram(), 0.001);
        // The host then shows tab 4 with the day's entries.
        assertEquals(4, BuscadorDeAlimentosTabFragment.mTabHost.getCurrentTab());
    }
}
