package ralvefen.kidneyfoundation.registration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import androidx.core.content.ContextCompat;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.utils.GetAge;
import ralvefen.kidneyfoundation.utils.GetColor;

import static org.junit.Assert.assertEquals;

/** The rules the stored user feeds: the age from the birth date, and the sex in the energy limit. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

    @Test
    public void ageTurnsOnTheBirthday() {
        assertEquals(39, ageBornDaysFromToday40YearsAgo(1));
        assertEquals(40, ageBornDaysFromToday40YearsAgo(0));
        assertEquals(40, ageBornDaysFromToday40YearsAgo(-1));
        assertEquals(40, ageBornDaysFromToday40YearsAgo(-31));
        assertEquals(39, ageBornDaysFromToday40YearsAgo(31));
    }

    /**
     * Energy limit for 170 cm and 40 years under the catalogue's rule: 2320 kcal for a man, 2163 for
     * a woman, so 2200 kcal is green for an English-speaking man and red for a woman.
     */
    @Test
    public void anEnglishSpeakingManGetsTheMaleEnergyLimit() throws Exception {
        TestSupport.syncCatalogue();
        String born = birthDate(0);
        assertEquals(ContextCompat.getColor(TestSupport.context(), R.color.green), GetColor.getTotalIndicatorLimitColor(
                "energy", 2200, TestSupport.context(), TestSupport.saveUser("Man", born, "70", "170", "Pre-dialysis", "No")));
        assertEquals(ContextCompat.getColor(TestSupport.context(), R.color.red), GetColor.getTotalIndicatorLimitColor(
                "energy", 2200, TestSupport.context(), TestSupport.saveUser("Woman", born, "70", "170", "Pre-dialysis", "No")));
    }

    private static int ageBornDaysFromToday40YearsAgo(int days) {
        User user = new User(TestSupport.context());
        user.setBirth_date(birthDate(days));
        return GetAge.getAgeFromDOB(TestSupport.context(), user);
    }

    /** dd/MM/yyyy of the day 40 years ago, moved by the given days. */
    private static String birthDate(int days) {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -40);
        born.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(born.getTime());
    }
}
