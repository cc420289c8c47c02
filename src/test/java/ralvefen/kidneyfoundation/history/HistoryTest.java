/*
 * Tests the history screen, opened from drawer row 9, against controlDiary rows written straight
 * into the database. Days stored with isSave 1 are listed by month for one year at a time. The
 * previous and next arrows move between years, and the next arrow is hidden on the current year.
 * Tapping a day's PDF icon writes the report into the cache folder, parses it back with iText, and
 * checks its texts, their colours and the viewer intent. A second tap, after the cache folder has
 * been replaced by a plain file, must show the failure toast.
 */
package ralvefen.kidneyfoundation.history;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history tab (drawer row 9) and a saved day's PDF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {
    /**
     * Indexed by Calendar.MONTH, 0 for January to 11 for December, so a month's localized name can
     * be looked up from a Calendar.
     */
    private static final int[] MONTHS = {R.string.january, R.string.february, R.string.march,
            R.string.april, R.string.may, R.string.june, R.string.july, R.string.august,
            R.string.september, R.string.october, R.string.november, R.string.december};
    private final Context context = TestSupport.context();
    /**
     * Read once per test instance, so every date a test derives agrees with the others.
     */
    private final Calendar today = Calendar.getInstance();
    /**
     * Set by openHistory; the tests read the arrows, the year label and started intents through
     * it.
     */
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.syncCatalogue();
        TestSupport.saveUser("Hombre", "20/05/1960", "70", "170",
                context.getString(R.string.Pre_dialysis), "No");
    }

    /** Stores a food of the day's daily control, saved (isSave 1) as ControlDiarioFragment saves it. */
    private void saveControlDay(Calendar day, String element, String english, double gram) {
        addControlFood(day, element, english, gram, 1);
    }

    /**
     * Each row has the same fixed nutrients: 400 potassium, 60 phosphorus and a P/Pro ratio of 20.
     * So a day's totals are these values times the number of rows, for example 800 potassium for
     * two rows.
     */
    private void addControlFood(Calendar day, String element, String english, double gram, int isSave) {
        Diet diet = new Diet(context);
        // The key joins the element name and the calendar's instant, so two rows get distinct keys
        // only if the name or the instant differs.
        diet.setPkDietId(element + day.getTimeInMillis());
        diet.setElement(element);
        diet.setElementEnglish(english);
        diet.setTechnique("Crudo");
        diet.setTechniqueEnglish("Raw");
        diet.setGram(gram);
        diet.setPotasium(400.0);
        diet.setPhosphorus(60.0);
        diet.setSodium(20.0);
        diet.setCg(0.0);
        diet.setIg(0.0);
        diet.setHydrates(12.0);
        diet.setWater(80.0);
        diet.setProtein(3.0);
        diet.setKcal(90.0);
        diet.setRatioppro(20.0);
        diet.setIsSave(isSave);
        // Dates are stored as MMddyyyy with the US locale; for example 15 March 2023 becomes
        // 03152023.
        diet.setDate(new SimpleDateFormat("MMddyyyy", Locale.US).format(day.getTime()));
        diet.setType("controlDiary");
        diet.setPortion(100.0);
        diet.open();
        diet.insert(diet);
        diet.close();
    }

    /**
     * Stores the activity in the field so the tests can reach views outside the list.
     */
    private ExpandableListView openHistory() {
        activity = TestSupport.openHome(9);
        return activity.findViewById(R.id.expandableListView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void savedDayIsListedUnderItsMonthAndYearsStep() {
        saveControlDay(today, "Patata cocida", "Boiled potato", 150);
        Calendar lastYear = Calendar.getInstance();
        // The day is pinned to 15 March one year back, which is why the child text is checked as
        // "15/03/" plus that year.
        lastYear.set(today.get(Calendar.YEAR) - 1, Calendar.MARCH, 15);
        saveControlDay(lastYear, "Espinacas", "Spinach", 80);
        Calendar unsaved = Calendar.getInstance();
        // Six months on from now, wrapped into the same year: for example, September (8) gives (8
        // + 6) % 12 = 2, March.
        unsaved.set(Calendar.MONTH, (today.get(Calendar.MONTH) + 6) % 12);
        addControlFood(unsaved, "Espinacas", "Spinach", 80, 0);
        ExpandableListView list = openHistory();

        // The unsaved day is not listed.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Only today's saved day falls in the current year: last year's day belongs to another
        // step, and the unsaved row is filtered out.
        assertEquals(1, adapter.getGroupCount());
        View group = adapter.getGroupView(0, false, null, list);
        assertEquals(context.getString(MONTHS[today.get(Calendar.MONTH)]), text(group, R.id.lblListHeader));
        View child = adapter.getChildView(0, 0, false, null, list);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(today.getTime()),
                text(child, R.id.lblListItem));
        View next = activity.findViewById(R.id.imageView_next_date);
        // On the current year there is no later year to move to, so the next arrow is hidden.
        assertEquals(View.GONE, next.getVisibility());

        activity.findViewById(R.id.imageView_previous_date).performClick();
        adapter = list.getExpandableListAdapter();
        assertEquals(String.valueOf(today.get(Calendar.YEAR) - 1),
                ((TextView) activity.findViewById(R.id.textView_date)).getText().toString());
        // Here the adapter returns the month name and the dd/MM/yyyy date as plain strings, so
        // they are compared without inflating views.
        assertEquals(context.getString(R.string.march), adapter.getGroup(0));
        assertEquals("15/03/" + (today.get(Calendar.YEAR) - 1), adapter.getChild(0, 0));
        assertEquals(View.VISIBLE, next.getVisibility());

        // One step forward returns to the current year, and the arrow is hidden again.
        next.performClick();
        assertEquals(context.getString(MONTHS[today.get(Calendar.MONTH)]),
                list.getExpandableListAdapter().getGroup(0));
        assertEquals(View.GONE, next.getVisibility());
    }

    /** The texts of the PDF's first page with the colour each is filled with. */
    private static Map<String, BaseColor> pageTexts(File pdf) throws Exception {
        // Keyed by trimmed text, so a text drawn twice keeps the colour of its last drawing.
        final Map<String, BaseColor> texts = new HashMap<>();
        PdfReader reader = new PdfReader(pdf.getPath());
        // Only page 1 is parsed; the listener collects text runs and ignores blocks and images.
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            public void renderText(TextRenderInfo info) { texts.put(info.getText().trim(), info.getFillColor()); }
            public void beginTextBlock() { }
            public void endTextBlock() { }
            public void renderImage(ImageRenderInfo info) { }
        });
        reader.close();
        return texts;
    }

    @Test
    public void pdfIconWritesTheDaysReportAndOffersItToAViewer() throws Exception {
        saveControlDay(today, "Patata cocida", "Boiled potato", 150);
        saveControlDay(today, "Nata montada", "Whipped cream", 40);
        Calendar lastYear = Calendar.getInstance();
        // Unlike the other test, this keeps today's day and month but a year earlier, so its
        // Spinach must not reach today's PDF.
        lastYear.add(Calendar.YEAR, -1);
        saveControlDay(lastYear, "Espinacas", "Spinach", 80);
        ExpandableListView list = openHistory();

        // Child 0 of group 0 is today's day, the only one in the current year.
        View child = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        child.findViewById(R.id.imageView_pdf).performClick();
        // The report is written off the tap, so the looper is idled before the started intent is
        // read.
        TestSupport.idle();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        // With the file name removed, the URI must be the file provider's cache root, so the last
        // segment is the file name inside the cache folder.
        assertEquals("content://ralvefen.kidneyfoundation.fileprovider/cache/", uri.toString().replace(uri.getLastPathSegment(), ""));
        Map<String, BaseColor> page = pageTexts(new File(context.getCacheDir(), uri.getLastPathSegment()));
        String texts = page.keySet().toString();
        assertTrue(texts, page.containsKey("Boiled potato") && page.containsKey("Whipped cream"));
        assertFalse(texts, page.containsKey("Spinach"));
        // Potassium 800 is under the day's limit, the P/Pro ratio 20 over it.
        assertEquals(ContextCompat.getColor(context, R.color.green), page.get("800.0").getRGB());
        assertEquals(ContextCompat.getColor(context, R.color.red), page.get("20.0").getRGB());
        // The progress dialog shown while writing is dismissed once the viewer intent is sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no cache folder to write in, the failure is shown and no viewer is asked.
        File cache = context.getCacheDir();
        // The folder's files are deleted first, because File.delete fails on a folder that is not
        // empty; then a plain file takes the folder's name, so the report cannot be written inside
        // it.
        for (File f : cache.listFiles()) f.delete();
        assertTrue(cache.delete() && cache.createNewFile());
        child.findViewById(R.id.imageView_pdf).performClick();
        TestSupport.idle();
        assertEquals(context.getString(R.string.failedtocreatepdf), ShadowToast.getTextOfLatestToast());
        // No viewer intent is started when the write fails.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
