/*
 * Checks the clinical-data form inside HomeActivity under Robolectric. The form must show the
 * stored user's values, save edits made through its text fields and list dialogs, and refuse a
 * save while a required field is empty. Setup stores a user before each test, and openClinicalData
 * opens HomeActivity with argument 11. choose taps a list-dialog entry by position, and reload
 * reads the row back through User by the stored id to see what was actually written.
 */
package ralvefen.kidneyfoundation.profile;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.sdk.FundacionRenalApplication;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.UserDataFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserDataFragmentTest {
    /**
     * Saved fresh in setup; its local id is the key reload uses.
     */
    private User stored;

    @Before
    public void storeUser() throws Exception {
        TestSupport.syncCatalogue();
        stored = TestSupport.saveUser("Hombre", "20/05/1960", "70", "165",
                TestSupport.context().getString(R.string.Pre_dialysis), "No");
    }

    private HomeActivity openClinicalData() {
        return TestSupport.openHome(11);
    }

    /**
     * Picks by position, so it depends on the order of the dialog's items; idling after each tap
     * lets queued UI work finish before the next step.
     */
    private static void choose(HomeActivity activity, int layoutId, int position) {
        activity.findViewById(layoutId).performClick();
        TestSupport.idle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(null, position, 0);
        TestSupport.idle();
    }

    /**
     * Uses a new User reader each time, so it sees what the save committed and not state held in a
     * form.
     */
    private User reload() {
        User user = new User(TestSupport.context());
        user.open();
        user = user.getUserInfoById(stored.getPkUserIdLocal());
        user.close();
        return user;
    }

    @Test
    public void loadsEditsAndSavesTheClinicalData() {
        HomeActivity activity = openClinicalData();
        EditText weight = activity.findViewById(R.id.editext_weight);
        assertEquals("70", weight.getText().toString());
        assertEquals("Clinical situation: Pre-dialysis",
                ((TextView) activity.findViewById(R.id.tv_situation)).getText().toString());
        assertEquals(activity.getString(R.string.nosoyDiabetico),
                ((TextView) activity.findViewById(R.id.tv_Diabético)).getText().toString());

        weight.setText("72");
        // Position 1 of the situation list is Dialysis, 0 of the diabetic list is Yes and 1 of the
        // activity list is Frequent, as the assertions after the save show.
        choose(activity, R.id.layout_situation, 1);
        choose(activity, R.id.layout_Diabético, 0);
        choose(activity, R.id.layout_Actividad_física, 1);
        assertEquals("Physical activity: Frequent",
                ((TextView) activity.findViewById(R.id.tv_Actividad_física)).getText().toString());
        activity.findViewById(R.id.btn_save).performClick();
        TestSupport.idle();

        User user = reload();
        assertEquals("72", user.getWeight());
        // Height was not edited and must keep its stored 165.
        assertEquals("165", user.getHeight());
        assertEquals(activity.getString(R.string.Dialysis), user.getClinicalSituation());
        assertEquals("Yes", user.getDiabitic());
        assertEquals("Frequent", user.getPhysicalActivity());
        // Consumption reads back as 1500 although this test never types one.
        assertEquals("1500", user.getConsumo());
        // The application-wide diabetic flag follows the answer just saved.
        assertTrue(((FundacionRenalApplication) activity.getApplication()).isDiabetic());
        assertFalse(Preferences.getKEY_ProfileUpdateDateTime(activity).isEmpty());
        assertEquals(activity.getString(R.string.RecordUpdate), ShadowToast.getTextOfLatestToast());
        // After a good save the activity starts HomeActivity again.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aMissingFieldIsRefused() {
        HomeActivity activity = openClinicalData();
        EditText height = activity.findViewById(R.id.editext_height);
        // Height is cleared while weight changes, so the test can show that one failing field
        // keeps every field from being written.
        height.setText("");
        ((EditText) activity.findViewById(R.id.editext_weight)).setText("80");
        activity.findViewById(R.id.btn_save).performClick();
        TestSupport.idle();

        assertEquals(activity.getString(R.string.It_is_required), height.getError().toString());
        // Weight still 70 means the typed 80 never reached the row.
        assertEquals("70", reload().getWeight());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
