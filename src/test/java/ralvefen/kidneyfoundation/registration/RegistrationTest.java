/*
 * Checks the two-step sign-up under Robolectric. RegistrationActivity collects personal data and
 * starts DatosClinicoActivity, which collects clinical data, stores the user and starts
 * HomeActivity. The helpers type into fields, set a date through the real DatePickerDialog and tap
 * list-dialog items by their shown text, so the tests go through the same dialogs a user does.
 * Stored values are read back through User by the id that Preferences keeps.
 */
package ralvefen.kidneyfoundation.registration;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.views.DatosClinicoActivity;
import ralvefen.kidneyfoundation.views.RegistrationActivity;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two registration screens, as a new user fills them in (English, Robolectric's default). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startContentServer();
    }

    @Test
    public void bothFormsStoreTheUserAsGivenAndAskForHome() {
        RegistrationActivity registration = Robolectric.setupActivity(RegistrationActivity.class);
        type(registration, R.id.editext_firstName, "Ana");
        type(registration, R.id.editext_lastName, "García");
        type(registration, R.id.editext_email, "ana@example.org");
        type(registration, R.id.editext_country, "Spain");
        type(registration, R.id.editext_postal_code, "28001");
        type(registration, R.id.editext_city, "Madrid");
        // The month is given as 5 for May; pickBirthDate turns it into the picker's 0-based 4, and
        // it is stored as "20/05/1960".
        pickBirthDate(registration, 1960, 5, 20);
        registration.findViewById(R.id.layout_sex).performClick();
        choose("Woman");
        registration.findViewById(R.id.btn_register).performClick();

        Intent next = shadowOf(registration).getNextStartedActivity();
        assertEquals(DatosClinicoActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent so the clinical screen gets the pkUserIdLocal extra
        // chosen by the first screen.
        DatosClinicoActivity clinical = Robolectric.buildActivity(DatosClinicoActivity.class, next).setup().get();
        type(clinical, R.id.editext_weight, "70");
        // A decimal height, which must be stored exactly as typed.
        type(clinical, R.id.editext_height, "165.5");
        type(clinical, R.id.editext_consumo, "1500");
        clinical.findViewById(R.id.layout_situation).performClick();
        choose("Haemodialysis");
        clinical.findViewById(R.id.layout_Diabético).performClick();
        choose("Yes");
        clinical.findViewById(R.id.layout_Hipertenso).performClick();
        choose("No");
        clinical.findViewById(R.id.layout_Actividad_física).performClick();
        choose("Frequent");
        clinical.findViewById(R.id.btn_save).performClick();

        assertEquals(HomeActivity.class.getName(),
                shadowOf(clinical).getNextStartedActivity().getComponent().getClassName());
        // Both forms finish once home is started.
        assertTrue(clinical.isFinishing() && registration.isFinishing());
        String id = Preferences.getUserId(clinical);
        // The id saved to Preferences is the same one passed between the two screens.
        assertEquals(next.getStringExtra("pkUserIdLocal"), id);
        User reader = new User(clinical);
        reader.open();
        User user = reader.getUserInfoById(id);
        reader.close();
        // Joining with "|" lets one assertion show every stored field; the sex is stored as the
        // shown "Woman".
        assertEquals("Ana|García|ana@example.org|Spain|28001|Madrid|20/05/1960|Woman",
                String.join("|", user.getfName(), user.getlName(), user.getEmail(), user.getCountry(),
                        user.getPostalCode(), user.getCity(), user.getBirth_date(), user.getSex()));
        assertEquals("70|165.5|Haemodialysis|Yes|No|Frequent|1500",
                String.join("|", user.getWeight(), user.getHeight(), user.getClinicalSituation(),
                        user.getDiabitic(), user.getHypertension(), user.getPhysicalActivity(), user.getConsumo()));
        // The profile update time is stored as 14 digits.
        assertTrue(Preferences.getKEY_ProfileUpdateDateTime(clinical).matches("\\d{14}"));
    }

    /** The sex prompt shows in the device language ("Sex" here), and still counts as no choice. */
    @Test
    public void registrationRefusesAMissingSex() {
        RegistrationActivity registration = Robolectric.setupActivity(RegistrationActivity.class);
        // A birth date is set but no sex is chosen, so sex is the only missing answer.
        pickBirthDate(registration, 1960, 5, 20);
        registration.findViewById(R.id.btn_register).performClick();

        assertEquals("Please select your sex", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void clinicalDataRefusesAMissingDiabeticAnswer() {
        // Opened with no intent extras, so it has no id from a registration screen.
        DatosClinicoActivity clinical = Robolectric.setupActivity(DatosClinicoActivity.class);
        type(clinical, R.id.editext_weight, "70");
        type(clinical, R.id.editext_height, "165");
        clinical.findViewById(R.id.layout_situation).performClick();
        choose("Pre-dialysis");
        clinical.findViewById(R.id.btn_save).performClick();

        assertEquals("Please say whether you are diabetic", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(clinical).getNextStartedActivity());
        // An empty id means no user was stored.
        assertEquals("", Preferences.getUserId(clinical));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the field's date picker, sets the date and presses OK. */
    private static void pickBirthDate(Activity activity, int year, int month, int day) {
        activity.findViewById(R.id.editext_birth_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, so May, given as 5, is set as 4.
        picker.updateDate(year, month - 1, day);
        // Pressing OK runs the picker's date listener, which fills the field; idling lets any
        // posted work finish.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Taps the item showing text in the open list dialog. */
    private static void choose(String text) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches items with equals, so the adapter must hold the shown strings themselves and
            // the text must match exactly, case included.
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                TestSupport.idle();
                return;
            }
        }
        // Fails at once if the dialog lacks the text, instead of carrying on with nothing chosen.
        throw new AssertionError("No item " + text);
    }
}
