package ralvefen.kidneyfoundation.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. The formatted values become database keys and ids, so the locale is fixed.
 */
public class DateOprations {

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
