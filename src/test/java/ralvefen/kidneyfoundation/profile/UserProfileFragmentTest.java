/*
 * Checks the personal-profile form in HomeActivity under Robolectric. Each test stores a user,
 * grants write storage and opens HomeActivity with argument 10. The stored row must fill the form,
 * edits must be saved back, and a blank birth date must be refused. An id with no row must give an
 * empty form. reload reads the row by the stored id after a save.
 */
package ralvefen.kidneyfoundation.profile;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserProfileFragmentTest {
    private HomeActivity activity;
    private User stored;

    @Before
    public void openProfile() throws Exception {
        TestSupport.syncCatalogue();
        stored = TestSupport.saveUser("Mujer", "20/05/1960", "70", "165",
                TestSupport.context().getString(R.string.Pre_dialysis), "No");
        // Granted before the activity opens, so the profile sees the permission as already held.
        shadowOf((Application) TestSupport.context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = TestSupport.openHome(10);
    }

    private User reload() {
        User user = new User(activity);
        user.open();
        user = user.getUserInfoById(stored.getPkUserIdLocal());
        user.close();
        return user;
    }

    @Test
    public void loadsTheStoredUserAndSavesTheEditedProfile() {
        EditText firstName = activity.findViewById(R.id.editext_firstName);
        TextView sex = activity.findViewById(R.id.tv_sex);
        // First name and city are not among the values given to saveUser, yet the form must show
        // them from the stored row.
        assertEquals("Ana", firstName.getText().toString());
        assertEquals("Madrid", ((EditText) activity.findViewById(R.id.editext_city)).getText().toString());
        assertEquals("20/05/1960", ((EditText) activity.findViewById(R.id.editext_birth_date)).getText().toString());
        // "Mujer" is shown in the device's language.
        assertEquals("Woman", sex.getText().toString());

        firstName.setText("Lucía");
        ((EditText) activity.findViewById(R.id.editext_city)).setText(" Sevilla ");
        activity.findViewById(R.id.btn_register).performClick();
        TestSupport.idle();

        User user = reload();
        assertEquals("Lucía", user.getfName());
        assertEquals("Sevilla", user.getCity());
        // The sex is stored as the shown word "Woman", not as the "Mujer" first saved.
        assertEquals("Woman", user.getSex());
        // Fields this form leaves alone, such as weight, keep their stored values.
        assertEquals("70", user.getWeight());
        assertEquals(activity.getString(R.string.RecordUpdate), ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aMissingBirthDateIsRefused() {
        EditText birthDate = activity.findViewById(R.id.editext_birth_date);
        // The birth date is cleared while the first name changes, so a refused save can be told
        // apart by the name staying "Ana".
        birthDate.setText("");
        ((EditText) activity.findViewById(R.id.editext_firstName)).setText("Lucía");
        activity.findViewById(R.id.btn_register).performClick();
        TestSupport.idle();

        assertEquals(activity.getString(R.string.It_is_required), birthDate.getError().toString());
        assertEquals("Ana", reload().getfName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** With no stored row for the user's id, the profile opens with an empty form. */
    @Test
    public void aUserIdWithNoRowOpensAnEmptyProfile() {
        // An id with no matching row in the user table.
        Preferences.saveUserId(activity, "20000101000000000");
        // Reopens the profile so it loads under the new id.
        activity.onNavigationDrawerItemSelected(0, 10);
        TestSupport.idle();
        assertEquals("", ((EditText) activity.findViewById(R.id.editext_firstName)).getText().toString());
    }
}
