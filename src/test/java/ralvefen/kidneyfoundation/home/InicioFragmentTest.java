/*
 * Tests today's dashboard, the InicioFragment held as tab "0" inside HomeFragment, against rows
 * added straight to the Diet table. setUp writes two of today's controlDiary rows, whose values
 * are summed. It also writes a row from another day and a "calculate" row, which must be left out.
 * The tests save a user and start the home activity. Then they compare each total and daily
 * maximum shown, the colours, the phosphorus progress circle and the enlarged popup. A diabetic
 * user must also see the carbohydrate frames.
 */
package ralvefen.kidneyfoundation.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.util.ReflectionHelpers;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.tabviews.HomeFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.InicioFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's dashboard (HomeFragment's tab 0) for a seeded day and user. */
@RunWith(RobolectricTestRunner.class)
public class InicioFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.syncCatalogue();
        // Rows store their date as MMddyyyy, so today's date is formatted the same way to match
        // them.
        String today = DateOprations.getCurrentDate("MMddyyyy");
        // potassium, phosphorus, sodium, water, protein, kcal, hydrates, cg, ig, ratio P/Pro
        addRow("Patata cocida", "Boiled potato", today, "controlDiary", 656, 80, 10, 154, 3.4, 174, 40, 15.6, 78, 23.5);
        addRow("Merluza", "Hake", today, "controlDiary", 294, 180, 100, 81, 17, 86, 0, 0, 0, 10.6);
        // Neither another day's row nor a plate calculator row counts.
        addRow("Merluza", "Hake", "01012000", "controlDiary", 294, 180, 100, 81, 17, 86, 0, 0, 0, 10.6);
        addRow("Merluza", "Hake", today, "calculate", 294, 180, 100, 81, 17, 86, 0, 0, 0, 10.6);
    }

    /** A row as ElementDetailFragment.saveDiet stores it. */
    static void addRow(String name, String english, String date, String type, double... v) {
        Diet diet = new Diet(TestSupport.context());
        // The key joins the time to the millisecond with the type, date and name, so the two Hake
        // rows written in the same millisecond still get distinct keys.
        diet.setPkDietId(DateOprations.getCurrentDate("yyyyMMddHHmmssSSS") + type + date + name);
        diet.setElement(name);
        diet.setElementEnglish(english);
        diet.setTechnique("Crudo");
        diet.setTechniqueEnglish("Raw");
        diet.setGram(100.0);
        diet.setPotasium(v[0]);
        diet.setPhosphorus(v[1]);
        diet.setSodium(v[2]);
        diet.setWater(v[3]);
        diet.setProtein(v[4]);
        diet.setKcal(v[5]);
        diet.setHydrates(v[6]);
        diet.setCg(v[7]);
        diet.setIg(v[8]);
        diet.setRatioppro(v[9]);
        // Rows are stored unsaved (isSave 0), and the totals below still include them.
        diet.setIsSave(0);
        diet.setDate(date);
        diet.setType(type);
        diet.setPortion(100.0);
        diet.setFkRecipeId(0);
        diet.open();
        diet.insert(diet);
        diet.close();
    }

    static View dashboard(HomeActivity activity) {
        HomeFragment home = (HomeFragment) HomeActivityTest.shown(activity);
        // HomeFragment's child fragment tagged "0" is the dashboard; the check fails fast if
        // another screen was found.
        Fragment inicio = home.getChildFragmentManager().findFragmentByTag("0");
        assertSame(InicioFragment.class, inicio.getClass());
        return inicio.getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodaysTotalsAgainstTheUsersDailyMaxima() {
        // decimals, as the clinical data form takes them, count in whole units
        TestSupport.saveUser("Hombre", "20/05/1960", "70.5", "170.5",
                TestSupport.context().getString(R.string.Pre_dialysis), "No");
        HomeActivity activity = HomeActivityTest.startHome();
        View view = dashboard(activity);
        // HomeFragment's own strip of three tabs, built into its container.
        ViewGroup holder = HomeActivityTest.shown(activity).getView().findViewById(R.id.container);
        assertEquals(3, ((ViewGroup) holder.getChildAt(0)).getChildCount());

        assertEquals(DateOprations.getCurrentDate("dd/MM/yyyy"), text(view, R.id.textView_date));
        // Phosphorus 80 + 180 = 260; likewise potassium 656 + 294 = 950, sodium 10 + 100 = 110,
        // water 154 + 81 = 235, protein 3.4 + 17 = 20.4 and kcal 174 + 86 = 260.
        assertEquals("260.0", text(view, R.id.textView_fosforoValue));
        assertEquals("950.0", text(view, R.id.textView_potasioValue));
        assertEquals("110.0", text(view, R.id.textView_sodioValue));
        assertEquals("235.0", text(view, R.id.textView_aguaValue));
        assertEquals("20.4", text(view, R.id.textView_proteinaValue));
        assertEquals("260.0", text(view, R.id.textView_kcalValue));
        // The ratio is the highest among dairy, fish, egg and meat rows: the potato's is left out.
        assertEquals("10.6", text(view, R.id.textView_ratioPProValue));

        // Pre-dialysis limits for a 70 kg man of 170 cm aged 60 or more: the red thresholds, 0.8 g
        // of protein per kg, and (170 - 152) * 2.3 / 2.54 + 50 = 66.3 times 30 kcal.
        assertEquals("1000.0", text(view, R.id.textView_fosforoMax));
        assertEquals("2700.0", text(view, R.id.textView_potasioMax));
        assertEquals("2400.0", text(view, R.id.textView_sodioMax));
        // 0.8 g times 70 kg is 56.
        assertEquals("56.0", text(view, R.id.textView_proteinaMax));
        // 66.3 times 30 is 1989; with the decimals kept, 170.5 cm would give a different value,
        // which shows whole units are used.
        assertEquals("1989.0", text(view, R.id.textView_kcalMax));
        assertEquals("16.0", text(view, R.id.textView_ratioPProMax));
        assertEquals("1500.0", text(view, R.id.textView_aguaMax));

        int green = activity.getColor(R.color.green);
        assertEquals(green, ((TextView) view.findViewById(R.id.textView_fosforoValue)).getCurrentTextColor());
        assertEquals(green, ((TextView) view.findViewById(R.id.textView_kcalValue)).getCurrentTextColor());
        assertEquals(green, ((TextView) view.findViewById(R.id.textView_aguaValue)).getCurrentTextColor());
        MagicProgressCircle circle = view.findViewById(R.id.circularProgressBar_fosforo);
        // The circle's private fields are read by reflection: 260 of a 1000 maximum gives 0.26.
        assertEquals(0.26, (float) ReflectionHelpers.getField(circle, "percent"), 0.001);
        assertEquals(green, (int) ReflectionHelpers.getField(circle, "startColor"));

        // Not diabetic: no CG, IG or hydrates.
        assertEquals(View.GONE, view.findViewById(R.id.frameLayout_kpi_cg).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.frameLayout_kpi_ig).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.frameLayout_kpi_hidratos).getVisibility());

        // The enlarged popup shows the same figures.
        view.findViewById(R.id.button_amply).performClick();
        // The popup is taken from the application's shadow, the most recent one shown.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("260.0", text(popup.getContentView(), R.id.textView_fosforoValue));
        assertEquals("1000.0", text(popup.getContentView(), R.id.textView_fosforoMax));
        popup.getContentView().findViewById(R.id.btn_close_popup).performClick();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void diabeticsAlsoSeeCarbohydrateFrames() {
        User user = TestSupport.saveUser("Hombre", "20/05/1960", "70", "170",
                TestSupport.context().getString(R.string.Pre_dialysis), TestSupport.context().getString(R.string.Yes));
        // the name of a picture file that is gone, which is no Base64 either: no picture shows
        user.setImageBase64String("42_userimage123.jpg");
        user.open();
        user.update(user);
        user.close();
        View view = dashboard(HomeActivityTest.startHome());
        for (int id : new int[]{R.id.frameLayout_kpi_cg, R.id.frameLayout_kpi_ig, R.id.frameLayout_kpi_hidratos}) {
            assertEquals(View.VISIBLE, view.findViewById(id).getVisibility());
        }
        // Hydrates are 40 from the potato plus 0 from the hake.
        assertEquals("40.0", text(view, R.id.textView_hydratosValue));
        // Neither counted row has an IG value above zero (78 and 0 are given, yet "-" shows), so
        // the IG field shows a dash and not a number.
        assertEquals("-", text(view, R.id.textView_igValue));
        // Being diabetic leaves the phosphorus maximum at 1000.
        assertEquals("1000.0", text(view, R.id.textView_fosforoMax));
    }
}
