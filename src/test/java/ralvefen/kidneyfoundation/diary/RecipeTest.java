/*
 * Exercises the recipe list inside the food finder's tab host, on top of a catalogue and a
 * pre-dialysis user prepared before each test. One test stores a recipe through the
 * DiaryTestSupport helpers and adds it to today's diary. It then checks the diary rows and the tab
 * shown, declines and then confirms the delete dialog, and checks that a new plate calculation
 * starts empty. The other test opens a recipe in the plate calculator, deletes one ingredient,
 * switches tabs away and back, and saves. It then checks that the same recipe now holds the five
 * remaining rows.
 */
package ralvefen.kidneyfoundation.diary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.BuscadorDeAlimentosTabFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.CalculaTuPlatoFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.RecipeFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.TODAY;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.context;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.food;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.open;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.recipe;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.recipes;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.row;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.rows;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.switchTab;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.tab;

@RunWith(RobolectricTestRunner.class)
public class RecipeTest {

    /**
     * Every test needs the synced catalogue and a saved user, because the recipe and plate screens
     * read both.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.syncCatalogue();
        TestSupport.saveUser("Mujer", "20/05/1960", "60", "160", context().getString(R.string.Pre_dialysis), "No");
    }

    @Test
    public void recipeGoesToTheDayPerPersonAndIsDeletedAfterConfirmation() throws Exception {
        // Enough rows that copies are written within the same millisecond.
        int id = recipe("Lunch", "2", "Spinach", "White bread", "Apple", "Banana", "Carrot", "Lettuce", "Hake", "Salmon");
        // The screen opens with the stored recipe as the list's first row.
        HomeActivity home = open(7);
        row(tab(home, RecipeFragment.class), 0).findViewById(R.id.button_add_control_diary).performClick();

        // Adding a recipe to the diary moves the shared tab host to index 4.
        assertEquals(4, BuscadorDeAlimentosTabFragment.mTabHost.getCurrentTab());
        ArrayList<Diet> day = rows("typeColumn='controlDiary' and dateColumn='" + TODAY + "'");
        // One controlDiary row for today per ingredient: the eight names above give eight rows.
        assertEquals(8, day.size());
        assertEquals(100.0, day.get(0).getGram(), 0.001);
        assertEquals(30.0, day.get(1).getGram(), 0.001);
        // The recipe keeps its own eight rows, linked by fkRecipeId, after copies go to the diary.
        assertEquals(8, rows("fkRecipeId=" + id).size());

        switchTab(3);
        RecipeFragment list = tab(home, RecipeFragment.class);
        // The first delete is declined with the negative button, so the recipe count must stay at
        // 1.
        row(list, 0).findViewById(R.id.button_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dialog's click handler and any list refresh finish
        // before the count is read.
        TestSupport.idle();
        assertEquals(1, recipes().size());
        row(list, 0).findViewById(R.id.button_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertEquals(0, recipes().size());
        // Confirming removes the recipe and every row linked to its id, while the eight diary
        // copies stay, as the next line checks.
        assertEquals(0, rows("fkRecipeId=" + id).size());
        assertEquals(8, rows("typeColumn='controlDiary'").size());
        // Leaving tab 3 and coming back rebuilds the list, so the empty-list view is read from a
        // fresh view.
        switchTab(0);
        switchTab(3);
        View recipes = tab(home, RecipeFragment.class).getView();
        assertEquals(View.VISIBLE, recipes.findViewById(R.id.norecord).getVisibility());

        // A new calculation opens the plate without today's loose rows.
        food("Apple", "calculatePlates", TODAY, 1, 0);
        // The calculator button sits on the recipe list's view, which is still reachable through
        // the variable captured after the reload.
        recipes.findViewById(R.id.button_navigate_to_calculato).performClick();
        View plate = tab(home, CalculaTuPlatoFragment.class).getView();
        // The calculatePlates row stored just before the tap shows neither in the plate's list nor
        // in the database.
        assertEquals(0, ((ListView) plate.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(0, rows("typeColumn='calculatePlates'").size());
    }

    @Test
    public void recipeEditedInThePlateKeepsARowDeletedBeforeATabSwitch() throws Exception {
        // The name "Lunch" and the "3" are what the plate's name and question fields must show
        // after the edit tap.
        int id = recipe("Lunch", "3", "Spinach", "White bread", "Boiled egg", "Apple", "Carrot", "Hake");
        HomeActivity home = open(7);
        row(tab(home, RecipeFragment.class), 0).findViewById(R.id.button_edit_recipe).performClick();

        CalculaTuPlatoFragment plate = tab(home, CalculaTuPlatoFragment.class);
        assertEquals("Lunch", ((TextView) plate.getView().findViewById(R.id.editext_name)).getText().toString());
        assertEquals("3", ((TextView) plate.getView().findViewById(R.id.edit_question)).getText().toString());
        // Six ingredient names above give six rows in the plate's list.
        assertEquals(6, ((ListView) plate.getView().findViewById(R.id.listView)).getAdapter().getCount());
        // The row's delete ignores taps in the first 5 s of the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Row 0 holds Spinach, the first ingredient, so after this tap White bread leads the list.
        row(plate, 0).findViewById(R.id.button_delete).performClick();

        switchTab(0);
        // Switching away and back to tab 2 rebuilds the plate, and the deleted row must still be
        // gone: five remain.
        switchTab(2);
        plate = tab(home, CalculaTuPlatoFragment.class);
        assertEquals(5, ((ListView) plate.getView().findViewById(R.id.listView)).getAdapter().getCount());
        plate.getView().findViewById(R.id.button_add).performClick();

        // Saving an edited recipe returns to the recipe list at tab index 3.
        assertEquals(3, BuscadorDeAlimentosTabFragment.mTabHost.getCurrentTab());
        // Saving an edit updates the recipe already stored, so there is still exactly one.
        assertEquals(1, recipes().size());
        ArrayList<Diet> kept = rows("fkRecipeId=" + id);
        assertEquals(5, kept.size());
        // The first kept row is White bread, which shows that Spinach was the row removed.
        assertEquals("White bread", kept.get(0).getElementEnglish());
    }
}
