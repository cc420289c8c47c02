/*
 * Tests the dashboard's food-consult and diary menus and the description page with its optional
 * video link. openFromMenu returns to drawer row 0 and taps a dashboard button. It then counts
 * which of the seven menu buttons are shown, taps one and returns the screen that results. The
 * tests check which fragment class and tab each button leads to, and that the tab factories honour
 * the tab they are given. They also check that the description page shows the video link only when
 * a video URL is stored, and that the video activity pauses and resumes its page.
 */
package ralvefen.kidneyfoundation.home;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.utils.ReplaceFragment;
import ralvefen.kidneyfoundation.views.home.DescriptionVideoTutorial;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.BuscadorDeAlimentosTabFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.HomeFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.HomeFragmentNEW;
import ralvefen.kidneyfoundation.views.home.tabviews.LocalizadorFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.MyDiaryControlFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.MyFoodConsultFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's two menus and the description page. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.syncCatalogue();
        TestSupport.saveUser("Hombre", "20/05/1960", "70", "170",
                TestSupport.context().getString(R.string.Pre_dialysis), "No");
    }

    /** Opens a menu through the dashboard's button, checks its buttons, taps one. */
    static Fragment openFromMenu(HomeActivity activity, int dashboardButton, Class<?> menu,
                                 int[] shown, int button) {
        // Going back to row 0 first puts the dashboard in place again, so the loops can open a
        // menu on every pass.
        HomeActivityTest.selectRow(activity, 0);
        InicioFragmentTest.dashboard(activity).findViewById(dashboardButton).performClick();
        Fragment fragment = HomeActivityTest.shown(activity);
        assertSame(menu, fragment.getClass());
        // Only the count of visible buttons is compared with the expected list, not which buttons
        // they are; isShown also needs every parent to be visible.
        int visible = 0;
        for (int id : new int[]{R.id.imageButton_por_100gr_de_alimento, R.id.imageButton_por_racion_tipo,
                R.id.imageButton_comparador, R.id.imageButton_control_diario, R.id.imageButton_recipe,
                R.id.imageButton_calculadora, R.id.imageButton_historial}) {
            visible += fragment.getView().findViewById(id).isShown() ? 1 : 0;
        }
        assertEquals(shown.length, visible);
        fragment.getView().findViewById(button).performClick();
        return HomeActivityTest.shown(activity);
    }

    @Test
    public void eachMenuOpensItsGroupsScreens() {
        HomeActivity activity = HomeActivityTest.startHome();
        int[] food = {R.id.imageButton_por_100gr_de_alimento, R.id.imageButton_por_racion_tipo, R.id.imageButton_comparador};
        int[] diary = {R.id.imageButton_control_diario, R.id.imageButton_recipe, R.id.imageButton_calculadora, R.id.imageButton_historial};
        // The tab each button opens is tagged with its drawer row.
        String[] foodTabs = {"2", "3", "4"};
        String[] diaryTabs = {"6", "7", "8", "9"};
        for (int i = 0; i < food.length; i++) {
            Fragment screen = openFromMenu(activity, R.id.button_food_consult, MyFoodConsultFragment.class, food, food[i]);
            assertSame(BuscadorDeAlimentosTabFragment.class, screen.getClass());
            assertEquals(foodTabs[i], ((TabHost) screen.getView().findViewById(android.R.id.tabhost)).getCurrentTabTag());
        }
        for (int i = 0; i < diary.length; i++) {
            Fragment screen = openFromMenu(activity, R.id.button_diary_contorl, MyDiaryControlFragment.class, diary, diary[i]);
            // The first three diary buttons open the food finder's tab host; the fourth,
            // historial, opens HomeFragment's tabs at tag "9".
            assertSame(i < 3 ? BuscadorDeAlimentosTabFragment.class : HomeFragment.class, screen.getClass());
            assertEquals(diaryTabs[i], ((TabHost) screen.getView().findViewById(android.R.id.tabhost)).getCurrentTabTag());
        }
    }

    @Test
    public void theTabScreensFactoriesOpenTheAskedTab() {
        HomeActivity activity = HomeActivityTest.startHome();
        // The argument passed and the tag it selects differ ("5" gives "4"), so the test checks
        // the tag and not the argument.
        ReplaceFragment.replaceFragment(BuscadorDeAlimentosTabFragment.newInstance("5", null),
                activity.getSupportFragmentManager(), R.id.container);
        Fragment screen = HomeActivityTest.shown(activity);
        assertEquals("4", ((TabHost) screen.getView().findViewById(android.R.id.tabhost)).getCurrentTabTag());

        ReplaceFragment.replaceFragment(HomeFragmentNEW.newInstance(3, null),
                activity.getSupportFragmentManager(), R.id.container);
        screen = HomeActivityTest.shown(activity);
        // HomeFragmentNEW with 3 shows the Localizador tab, and the next line checks that its
        // content is a LocalizadorFragment.
        assertEquals("Localizador", ((TabHost) screen.getView().findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertSame(LocalizadorFragment.class,
                screen.getChildFragmentManager().findFragmentById(android.R.id.tabcontent).getClass());
    }

    @Test
    public void descriptionShowsItsPageAndTheVideoLinkWhenThereIsAVideo() {
        HomeActivity activity = HomeActivityTest.startHome();
        // With no video URL stored, the page loads from the assets and the video link stays
        // hidden.
        Preferences.setVideo_Url(activity, "");
        HomeActivityTest.selectRow(activity, 14);
        View view = HomeActivityTest.shown(activity).getView();
        WebView web = view.findViewById(R.id.web);
        assertEquals("file:///android_asset/descriptionen.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, view.findViewById(R.id.txtVideoTutorial).getVisibility());

        String url = "http://config-prod.example/content/renal/v2/video.html";
        Preferences.setVideo_Url(activity, url);
        // The row is selected again so the screen is rebuilt and reads the URL just stored.
        HomeActivityTest.selectRow(activity, 14);
        view = HomeActivityTest.shown(activity).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.videotutiral).getVisibility());
        view.findViewById(R.id.txtVideoTutorial).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The link starts DescriptionVideoTutorial with the URL passed as the "video_url" extra.
        assertEquals(DescriptionVideoTutorial.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("video_url"));

        // The activity is built from the captured intent, so it receives the same extra as the
        // real tap.
        ActivityController<DescriptionVideoTutorial> controller = Robolectric.buildActivity(DescriptionVideoTutorial.class, started).setup();
        DescriptionVideoTutorial video = controller.get();
        WebView page = video.findViewById(R.id.webview_reg);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Leaving the screen and coming back pauses the page and resumes it.
        controller.pause().resume();
        assertTrue(shadowOf(page).wasOnPauseCalled() && shadowOf(page).wasOnResumeCalled());
        video.findViewById(R.id.backbtn).performClick();
        // The back button finishes the video activity.
        assertEquals(true, video.isFinishing());
    }
}
