/*
 * Checks the daily control tab: merging and saving a day, moving between days, clearing today,
 * editing one entry, upgrading an older database and the database viewer screen. Each test seeds
 * rows with DiaryTestSupport.food before HomeActivity opens, so the screens load them on their
 * first display. Results are read back through Diet queries. NATIVE graphics mode lets colour()
 * draw a view into a bitmap and read real pixels.
 */
package ralvefen.kidneyfoundation.diary;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.database.DatabaseAdapter;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.models.HistoryModel;
import ralvefen.kidneyfoundation.utils.AndroidDatabaseManager;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.CalculaTuPlatoFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.ControlDiarioFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.TODAY;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.context;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.food;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.open;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.rows;
import static ralvefen.kidneyfoundation.diary.DiaryTestSupport.tab;

/**
 * NATIVE graphics are needed for colour() to rasterise the circle views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyControlTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.syncCatalogue();
        TestSupport.saveUser("Hombre", "20/05/1960", "70", "170", context().getString(R.string.Pre_dialysis), "No");
    }

    private static int count(View screen) {
        // The adapter count is the number of list rows, which is lower than the stored row count
        // when same-food rows merge.
        return ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount();
    }

    /** The colour a circle is drawn in (its shape's shared state only holds the last one set). */
    private static int colour(View screen, int circleId) {
        View circle = screen.findViewById(circleId);
        // The circle must already be laid out: its width and height size the bitmap, and the
        // centre pixel is read back.
        Bitmap bitmap = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(bitmap));
        return bitmap.getPixel(circle.getWidth() / 2, circle.getHeight() / 2);
    }

    @Test
    public void savingTheDayMarksItsMergedRowsSavedForTheHistory() throws Exception {
        // The two Spinach rows merge on load into one of 400 g (2 × 200 g), giving 2 list rows and
        // 2 stored rows.
        food("Spinach", "controlDiary", TODAY, 1, 0);
        food("Spinach", "controlDiary", TODAY, 1, 0);
        food("White bread", "controlDiary", TODAY, 1, 0);
        HomeActivity home = open(6);
        View day = tab(home, ControlDiarioFragment.class).getView();
        assertEquals(2, count(day));
        assertEquals(2, rows("typeColumn='controlDiary'").size());
        assertEquals(400.0, rows("elementEnglish='Spinach'").get(0).getGram(), 0.001);

        day.findViewById(R.id.save_daily_control).performClick();

        assertEquals(2, rows("typeColumn='controlDiary' and isSave='1'").size());
        // Saving restarts HomeActivity exactly once; the second read finding nothing confirms no
        // further start.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
        Diet diet = new Diet(context());
        diet.open();
        // The current year's history lists today's saved rows as its first group's first child.
        ArrayList<HistoryModel> history = diet.getDietHistory(DateOprations.getCurrentDate("yyyy"));
        diet.close();
        assertEquals(TODAY, history.get(0).getChildList().get(0).getDateColumn());
    }

    @Test
    public void aPreviousDayOverThePotassiumLimitShowsRedAndTodayIsCleaned() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // two rows of the same food, merged into one as the day's first load merges them
        food("Spinach", "controlDiary", new SimpleDateFormat("MMddyyyy", Locale.US).format(yesterday.getTime()), 3, 0);
        food("Spinach", "controlDiary", new SimpleDateFormat("MMddyyyy", Locale.US).format(yesterday.getTime()), 3, 0);
        food("White bread", "controlDiary", TODAY, 1, 0);
        HomeActivity home = open(6);
        View day = tab(home, ControlDiarioFragment.class).getView();
        // On today the next-date arrow is hidden.
        assertEquals(View.GONE, day.findViewById(R.id.imageView_next_date).getVisibility());

        day.findViewById(R.id.imageView_previous_date).performClick();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(yesterday.getTime()),
                ((TextView) day.findViewById(R.id.textView_date)).getText().toString());
        assertEquals(1, count(day));
        assertEquals("3348.0", ((TextView) day.findViewById(R.id.textView_potasio_value)).getText().toString());
        assertEquals(ContextCompat.getColor(context(), R.color.red), colour(day, R.id.view_circlePotasio));

        // Back on today only the bread row remains, and the potassium circle turns green.
        day.findViewById(R.id.imageView_next_date).performClick();
        assertEquals(1, count(day));
        assertEquals(ContextCompat.getColor(context(), R.color.green), colour(day, R.id.view_circlePotasio));
        day.findViewById(R.id.clean_daily_control).performClick();
        // The clean button asks first; only the dialog's accept button deletes today's rows, while
        // yesterday's merged row stays.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_accept).performClick();
        assertEquals(0, count(day));
        assertEquals(0, rows("dateColumn='" + TODAY + "'").size());
        assertEquals(1, rows("typeColumn='controlDiary'").size());
    }

    @Test
    public void updatingOneDiaryEntryLeavesTheOtherEntries() throws Exception {
        food("Spinach", "controlDiary", TODAY, 1, 0);
        food("White bread", "controlDiary", TODAY, 1, 0);
        // The bread grams are captured before the update to show that only the spinach row
        // changes.
        double bread = rows("elementEnglish='White bread'").get(0).getGram();
        Diet spinach = rows("elementEnglish='Spinach'").get(0);
        spinach.setGram(50.0);
        spinach.open();
        spinach.updateControlDiariesList(spinach);
        spinach.close();

        assertEquals(50.0, rows("elementEnglish='Spinach'").get(0).getGram(), 0.001);
        assertEquals(bread, rows("elementEnglish='White bread'").get(0).getGram(), 0.001);
    }

    /** A database left by version 3 of the app (no English names, no portion) is brought up to date. */
    @Test
    public void aVersion3DatabaseGetsTheDietsPortionColumn() throws Exception {
        // Recreates the diet table from the current DDL minus the three newer columns and stamps
        // it version 3, so the next Diet open must upgrade it before food() can write a portion.
        context().deleteDatabase(DatabaseAdapter.DB_NAME);
        SQLiteDatabase old = context().openOrCreateDatabase(DatabaseAdapter.DB_NAME, 0, null);
        old.execSQL(DatabaseAdapter.DB_TABLE_DIET.replace(",elementEnglish text,techniqueEnglish text,portion text", ""));
        old.setVersion(3);
        old.close();

        food("Spinach", "controlDiary", TODAY, 1, 0);
        assertEquals(200.0, rows("elementEnglish='Spinach'").get(0).getPortion(), 0.001);
    }

    @Test
    public void theDatabaseScreenListsAChosenTablesRows() throws Exception {
        // Drawer row 8 opens the plate tab, whose dbcall button starts the database screen; that
        // screen is then built from the captured intent.
        food("White bread", "calculatePlates", TODAY, 1, 0);
        HomeActivity home = open(8);
        tab(home, CalculaTuPlatoFragment.class).getView().findViewById(R.id.dbcall).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        AndroidDatabaseManager screen = Robolectric
                .buildActivity(AndroidDatabaseManager.class, intent).setup().get();

        Spinner tables = screen.findViewById(R.id.spinner_tables);
        // Finds the "diet" entry's index in the spinner, then picks it in the spinner's popup
        // dialog.
        int diet = 0;
        while (!"diet".equals(tables.getItemAtPosition(diet))) diet++;
        tables.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, diet, 0);
        TestSupport.idle();

        TableLayout table = screen.findViewById(R.id.tableLayout_rows);
        // One header row plus the single plate row: the header starts with pkDietId, and the data
        // row's second cell holds the Spanish name.
        assertEquals(2, table.getChildCount());
        assertEquals("pkDietId", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Pan blanco", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());
        assertEquals(context().getString(R.string.dbmanager_row_count, 1),
                ((TextView) screen.findViewById(R.id.textView_message)).getText().toString());
    }
}
