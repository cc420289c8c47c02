/*
 * Tests the shell of the home activity: the navigation drawer's seventeen rows, the Cerrar exit
 * and the reminder shown after sixty days. The static helpers start the activity, read the
 * fragment in the container and click drawer rows. HomeMenusTest and InicioFragmentTest reuse
 * them. Each helper idles the main looper first, so pending fragment transactions are committed
 * before views are read.
 */
package ralvefen.kidneyfoundation.home;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.UserDataFragment;
import ralvefen.kidneyfoundation.views.home.UserProfileFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.BuscadorDeAlimentosTabFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.CreditosFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.Discription;
import ralvefen.kidneyfoundation.views.home.tabviews.HomeFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.MyDiaryControlFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.MyFoodConsultFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** HomeActivity's shell: the drawer's rows, Cerrar and the 60-day reminder. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The screen each drawer row opens; the tab hosts open at the tab tagged with the row. */
    private static final Class<?>[] SCREENS = {
            HomeFragment.class, MyFoodConsultFragment.class,
            BuscadorDeAlimentosTabFragment.class, BuscadorDeAlimentosTabFragment.class,
            BuscadorDeAlimentosTabFragment.class, MyDiaryControlFragment.class,
            BuscadorDeAlimentosTabFragment.class, BuscadorDeAlimentosTabFragment.class,
            BuscadorDeAlimentosTabFragment.class, HomeFragment.class,
            UserProfileFragment.class, UserDataFragment.class, HomeFragment.class,
            HomeFragment.class, Discription.class, CreditosFragment.class};

    @Before
    public void setUp() throws Exception {
        TestSupport.syncCatalogue();
        TestSupport.saveUser("Hombre", "20/05/1960", "70", "170",
                TestSupport.context().getString(R.string.Pre_dialysis), "No");
    }

    /**
     * setup() takes the activity through create, start and resume; idling then runs the work
     * posted during those steps.
     */
    static HomeActivity startHome() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Idling first commits any pending fragment transaction, so the fragment returned is the one
     * just asked for.
     */
    static Fragment shown(HomeActivity activity) {
        TestSupport.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The drawer's list: the <fragment> tag gives the fragment's root, the list, its own id. */
    static ListView drawerList(HomeActivity activity) {
        return activity.findViewById(R.id.fragment_drawer);
    }

    static void selectRow(HomeActivity activity, int row) {
        ListView list = drawerList(activity);
        // The row index is passed as both position and id, and the row's view is built freshly
        // from the adapter.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void everyDrawerRowOpensItsScreen() {
        HomeActivity activity = startHome();
        // Seventeen rows: SCREENS covers rows 0 to 15, and row 16, Cerrar, is tested on its own.
        assertEquals(17, drawerList(activity).getAdapter().getCount());
        for (int row = 0; row < SCREENS.length; row++) {
            selectRow(activity, row);
            Fragment fragment = shown(activity);
            assertSame("row " + row, SCREENS[row], fragment.getClass());
            TabHost tabs = fragment.getView().findViewById(android.R.id.tabhost);
            // Only screens with a tab host check the current tab; their tag must equal the row
            // number as text, such as "6" for row 6.
            if (tabs != null) {
                assertEquals("row " + row, String.valueOf(row), tabs.getCurrentTabTag());
            }
        }
    }

    /** Scrolled down and back, every drawer row keeps its layout: sub-entries (rows 2-4, 6-9) have the smaller text. */
    @Test
    public void drawerRowsKeepTheirLayoutWhenScrolled() {
        HomeActivity activity = startHome();
        ListView list = drawerList(activity);
        // Row 2 is a sub-entry, so its text size is the size every sub-entry must match.
        float sub = ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.lblListItem)).getTextSize();
        for (int step = 0; step < 40; step++) {
            // Twenty steps of 40 px down and then twenty of 40 px back up add to zero, which is
            // why the list must end at position 0.
            list.scrollListBy(step < 20 ? 40 : -40);
            TestSupport.idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getFirstVisiblePosition() + i;
                TextView text = list.getChildAt(i).findViewById(R.id.lblListItem);
                // ListView reuses row views while scrolling, so each visible row is checked: for
                // example, position 5 is not a sub-entry and must not have the smaller size.
                assertEquals("row " + position, position > 1 && position < 5 || position > 5 && position < 10,
                        text.getTextSize() == sub);
            }
        }
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void cerrarAsksThenExits() {
        HomeActivity activity = startHome();
        // Row 16 is Cerrar; it shows a confirmation dialog and does not finish the activity at
        // once.
        selectRow(activity, 16);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException
        // carrying the status, so the exit can be checked without stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
            // Reached only if the positive button never calls System.exit.
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restoring the previous manager in finally keeps the exit trap out of later tests,
            // even when an assertion fails.
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reminderAfterSixtyDaysOffersClinicalData() {
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyhhmmss");
        // 61 days of 86,400,000 ms is 5,270,400,000, which is more than an int can hold, so the
        // longs are needed; 61 days is just past the sixty-day limit.
        String old = format.format(new Date(System.currentTimeMillis() - 61L * 86400000L));
        Preferences.setKEY_ProfileUpdateDateTime(TestSupport.context(), old);

        HomeActivity activity = startHome();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Showing the reminder stores a new profile date in place of the old one.
        assertNotEquals(old, Preferences.getKEY_ProfileUpdateDateTime(activity));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the clinical data form.
        assertSame(UserDataFragment.class, shown(activity).getClass());
    }
}
