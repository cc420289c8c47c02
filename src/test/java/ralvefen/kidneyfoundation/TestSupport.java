package ralvefen.kidneyfoundation;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import contentserver.ContentServer;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.sdk.FundacionRenalApplication;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the content server, the catalogue sync and a stored user. */
public final class TestSupport {
    private static ContentServer server;

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the content-server stand-in once, points the JVM's HTTP at it, and runs AsyncTasks on
     * the calling thread so that the app's background work ends before the call returns.
     */
    public static void startContentServer() throws IOException {
        if (server == null) {
            server = ContentServer.start(0);
            server.useAsProxy();
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs the app's catalogue sync as SplashActivity starts it. */
    public static void syncCatalogue() throws IOException {
        startContentServer();
        FundacionRenalApplication.checkOnlineMode(context(), true);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** HomeActivity as the app starts it, with a drawer row chosen as the user chooses it. */
    public static HomeActivity openHome(int drawerRow) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onNavigationDrawerItemSelected(0, drawerRow);
        idle();
        return home;
    }

    /** Stores a user as DatosClinicoActivity does, with its id in Preferences. */
    public static User saveUser(String sex, String birthDate, String weight, String height,
                                String situation, String diabetic) {
        User user = new User(context());
        user.setPkUserIdLocal(DateOprations.getCurrentDate("yyyyMMddHHmmssSSS"));
        user.setfName("Ana");
        user.setlName("García");
        user.setEmail("ana@example.org");
        user.setCountry("España");
        user.setPostalCode("28001");
        user.setCity("Madrid");
        user.setBirth_date(birthDate);
        user.setSex(sex);
        user.setWeight(weight);
        user.setHeight(height);
        user.setClinicalSituation(situation);
        user.setDiabitic(diabetic);
        user.setHypertension("No");
        user.setPhysicalActivity("");
        user.setConsumo("1500");
        user.open();
        user.insert(user);
        user.close();
        Preferences.saveUserId(context(), user.getPkUserIdLocal());
        return user;
    }
}
