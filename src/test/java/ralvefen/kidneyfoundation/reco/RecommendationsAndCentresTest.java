/*
 * Checks two drawer tabs of HomeActivity under Robolectric. One is the recommendations list,
 * filled from a feed that is handled on a background thread. The other is the list of dialysis
 * centres held in local storage. Setup starts the test content server, stores a user and opens
 * HomeActivity. openRow taps a drawer row, and openFeed syncs the catalogue and then polls until
 * the list has an adapter. A card opens its link only while ConnectivityManager reports an active
 * network.
 */
package ralvefen.kidneyfoundation.reco;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.models.PlaceL;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.tabviews.RecomendacionesWebViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommendations tab (drawer row 12) and the dialysis centres tab (drawer row 13). */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsAndCentresTest {
    /**
     * Set up anew for each test with the content server already running.
     */
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContentServer();
        TestSupport.saveUser("Hombre", "20/05/1960", "70", "170", "Hemodiálisis", "No");
        activity = Robolectric.setupActivity(HomeActivity.class);
    }

    /** Taps a row of the navigation drawer (its list takes the id of the fragment tag). */
    private void openRow(int row) {
        ListView drawer = activity.findViewById(R.id.fragment_drawer);
        // The row's view is built from the adapter rather than found on screen, and the row number
        // is passed as both position and id.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        TestSupport.idle();
    }

    /** Opens the recommendations and waits (at most 10 s) for HandleXML's thread to fill the list. */
    private RecyclerView openFeed() throws Exception {
        TestSupport.syncCatalogue();
        openRow(12);
        RecyclerView list = activity.findViewById(R.id.recyclerView_recomendaciones);
        // Polls every 50 ms for at most 10 s, about 200 rounds. Each round runs the main looper so
        // work posted from the feed thread is delivered; on timeout the list is returned without
        // an adapter and the assertions fail.
        for (long end = System.currentTimeMillis() + 10000;
             list.getAdapter() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            TestSupport.idle();
        }
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theFeedsItemsAreListed() throws Exception {
        RecyclerView list = openFeed();

        // The feed served for these tests holds three items.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Controla el potasio de las verduras", text(list.getChildAt(0), R.id.textView_title));
        assertEquals("Cuidado con el fósforo oculto", text(list.getChildAt(1), R.id.textView_title));
        assertTrue(text(list.getChildAt(0), R.id.textView_description).startsWith("Pela y trocea"));
        // The message view stays hidden once items are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.textView_message).getVisibility());
    }

    @Test
    public void aCardOpensItsLinkInTheWebViewOnlyWithANetwork() throws Exception {
        RecyclerView list = openFeed();
        View title = list.getChildAt(1).findViewById(R.id.textView_title);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored after simulating none.
        NetworkInfo network = manager.getActiveNetworkInfo();

        // With no active network the card must refuse to open its link.
        shadowOf(manager).setActiveNetworkInfo(null);
        title.performClick();
        TestSupport.idle();
        assertEquals(activity.getString(R.string.internetnotavailable), ShadowToast.getTextOfLatestToast());
        // No WebView exists, so nothing was opened.
        assertNull(activity.findViewById(R.id.webView));

        shadowOf(manager).setActiveNetworkInfo(network);
        title.performClick();
        TestSupport.idle();
        WebView webView = activity.findViewById(R.id.webView);
        // The second card's link is loaded, so each card opens its own address.
        assertEquals("http://config-prod.example/content/renal/v2/rec2.html", shadowOf(webView).getLastLoadedUrl());
        // The WebView fragment is placed in the tab host's content area inside the container
        // fragment.
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(RecomendacionesWebViewFragment.class,
                tabs.getChildFragmentManager().findFragmentById(android.R.id.tabcontent).getClass());
    }

    @Test
    public void theStoredCentresAreListed() throws Exception {
        // Before any sync nothing is stored: the list shows its empty message.
        openRow(13);
        ListView list = activity.findViewById(R.id.listView_centers);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_empty).getVisibility());

        // The sync only shows after the tab is opened again, so the list view is looked up anew.
        TestSupport.syncCatalogue();
        openRow(13);
        list = activity.findViewById(R.id.listView_centers);
        assertEquals(4, list.getAdapter().getCount());
        // Item 3 is the fourth of the four stored centres.
        assertEquals("Centro de Diálisis Sevilla Nervión", ((PlaceL) list.getAdapter().getItem(3)).getName());
        View row = list.getChildAt(0);
        assertEquals("Centro de Diálisis Madrid Centro", text(row, R.id.textView_name));
        assertEquals("Calle de Alcalá 120, 28009 Madrid", text(row, R.id.textView_description));
        // The phone is shown with an English label in front.
        assertEquals("Phone: 910000001", text(row, R.id.textView_phone));
    }
}
