/*
 * Robolectric tests of the splash screen, which syncs the food catalogue from the content server
 * into internal storage and preferences, then opens registration or home after a delay. Each test
 * starts the content server first, and reads back what the sync stored through InternalStorage and
 * Preferences. nextScreenAfterSplash pins the delay between 4900 and 5100 ms of looper time and
 * returns the screen it opened. The failure tests make the server unreachable or turn target files
 * into directories, then check which timestamps the sync leaves.
 */
package ralvefen.kidneyfoundation.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.List;

import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.models.CategoryL;
import ralvefen.kidneyfoundation.models.FoodFamilyL;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.utils.InternalStorage;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.views.RegistrationActivity;
import ralvefen.kidneyfoundation.views.SplashActivity;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = TestSupport.context();

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each splash sync has a server to fetch the catalogue from.
        TestSupport.startContentServer();
    }

    @Test
    public void newUserGetsTheCatalogueAndRegistrationAndASecondSyncKeepsIt() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(foodNames().contains("Acelgas congeladas"));
        assertEquals(4, ((List<?>) InternalStorage.readObject(context, "placeList")).size());
        assertEquals(7, ((List<?>) InternalStorage.readObject(context, "techniqueList")).size());
        // Each read closes its file.
        int files = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 30; i++) InternalStorage.readObject(context, "techniqueList");
        assertTrue(new File("/proc/self/fd").list().length < files + 10);
        assertEquals("2026-12-17-1", Preferences.getTimeStampLocal(context));
        assertTrue(Preferences.getVideo_Url(context).endsWith("/video.html"));

        assertEquals(RegistrationActivity.class.getName(), nextScreenAfterSplash(splash));

        // Opening registration must leave the food count and the local timestamp as they were, so
        // running the sync again adds no duplicate foods.
        int foods = foodNames().size();
        Robolectric.buildActivity(RegistrationActivity.class).setup();
        TestSupport.idle();
        assertEquals(foods, foodNames().size());
        assertEquals("2026-12-17-1", Preferences.getTimeStampLocal(context));
    }

    @Test
    public void storedUserGoesHome() {
        // A stored user id is what sends the splash to home instead of registration.
        Preferences.saveUserId(context, "20261217000000000");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextScreenAfterSplash(splash));
    }

    /** A splash recreated during its delay opens the next screen once; one closed before it, none. */
    @Test
    public void aRecreatedSplashOpensTheNextScreenOnceAndAClosedOneNone() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The recreation comes 2000 ms into the delay, well before it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        splash.recreate();
        assertEquals(RegistrationActivity.class.getName(), nextScreenAfterSplash(splash.get()));
        // A second read finds nothing, so exactly one screen was opened.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        ActivityController<SplashActivity> closed = Robolectric.buildActivity(SplashActivity.class).setup();
        // Backing out and destroying before the delay ends must cancel it; the 5100 ms idle covers
        // the whole delay.
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void withTheServerDownTheAppStillRoutesAndTheSyncReportsItsError() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Points the HTTP proxy at port 9 so the sync can't reach the content server; the finally
        // block restores the port for later tests.
        System.setProperty("http.proxyPort", "9");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals("", Preferences.getTimeStampLocal(context));
            try {
                // readObject throws FileNotFoundException when no list was ever stored.
                InternalStorage.readObject(context, "categoryList");
                fail("no catalogue was stored");
            } catch (FileNotFoundException expected) {
            }
            assertEquals(RegistrationActivity.class.getName(), nextScreenAfterSplash(splash));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void aSyncStepThatFailsLeavesTheCatalogueDueForTheNextStart() throws Exception {
        File offline = new File(context.getExternalFilesDir(null), "KidneyAppFiles");
        // A directory in place of a file makes writing that file fail: places.xml blocks the
        // offline catalogue copy and placeList blocks the stored list.
        assertTrue(new File(offline, "places.xml").mkdirs());
        assertTrue(new File(context.getFilesDir(), "placeList").mkdirs());
        // A catalogue file that can't be written leaves no offline timestamp.
        TestSupport.syncCatalogue();
        assertFalse(new File(offline, "timestamp").exists());
        // A list that can't be stored leaves the local timestamp blank, though later lists succeed.
        assertTrue(new File(offline, "places.xml").delete());
        TestSupport.syncCatalogue();
        assertTrue(new File(offline, "timestamp").exists());
        assertEquals("", Preferences.getTimeStampLocal(context));
    }

    private static String nextScreenAfterSplash(SplashActivity splash) {
        // At 4900 ms nothing has started yet, and by 5100 ms the next screen has; the splash must
        // also be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    private List<String> foodNames() throws Exception {
        List<String> names = new java.util.ArrayList<>();
        for (CategoryL category : (List<CategoryL>) InternalStorage.readObject(context, "categoryList")) {
            for (FoodFamilyL family : category.getFoodFamilies()) {
                for (FoodL food : family.getFoods()) {
                    names.add(food.getName());
                }
            }
        }
        return names;
    }
}
