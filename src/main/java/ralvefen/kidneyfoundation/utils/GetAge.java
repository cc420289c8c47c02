/*
 * Computes a user's age in whole years from a birth date stored as day/month/year text.
 */
package ralvefen.kidneyfoundation.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ralvefen.kidneyfoundation.database.User;

public class GetAge {
    public static int getAgeFromDOB(Context context, User userData){
        String dateDob = userData.getBirth_date();
        // Index 0 is the day, 1 the month and 2 the year; a string with fewer than two slashes
        // throws.
        String[] permArray= dateDob.split("/");
        return calculateMyAge(Integer.valueOf(permArray[2]),Integer.valueOf(permArray[1]), Integer.valueOf(permArray[0]));
    }

    private static int calculateMyAge(int nYear, int nMonth, int nDay) {

        // Calendar months are zero-based, so the stored one-based month is shifted down by one.
        GregorianCalendar cal = new GregorianCalendar(nYear, nMonth - 1, nDay);
        GregorianCalendar today = new GregorianCalendar();

        int age = today.get(Calendar.YEAR)
                - cal.get(Calendar.YEAR);

        int nM1 = cal.get(Calendar.MONTH);
        int nM2 = today.get(Calendar.MONTH);
        // One year is subtracted while this year's birthday is still ahead. For example, birth
        // month 8, day 15 against today's month 8, day 10 sets dayNotReached.
        boolean monthNotReached = (nM1 > nM2);
        boolean dayNotReached = (nM1 == nM2) && (cal.get(Calendar.DAY_OF_MONTH) > today
                .get(Calendar.DAY_OF_MONTH));
        if (monthNotReached || dayNotReached)
            age -= 1;

        return age;
    }
}
