/*
 * Detects whether the current default language is one of four codes and switches the app's locale.
 * updateLocale changes the value that isSystemLanguageEnglish reads.
 */
package ralvefen.kidneyfoundation.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Locale;

public class CheckSystemLanguage {

	/**
	 * Only "es", "ca", "gl" and "eu" give false, and any other code gives true. After
	 * updateLocale(context, "ca") this returns false.
	 */
	public static boolean isSystemLanguageEnglish()
	{
		String CurrentLanguage = Locale.getDefault().getLanguage();
		if (CurrentLanguage.equals("es") || CurrentLanguage.equals("ca")
				|| CurrentLanguage.equals("gl") || CurrentLanguage.equals("eu"))
		{
			return false;
		}
			return true;


	}

	public static void updateLocale(Context context, String localizationCode) {
		Log.v("UpdateLocale: ", localizationCode);
		Locale locale = new Locale(localizationCode);
		Locale currentLocale = Locale.getDefault();
		String cl = currentLocale.getLanguage();
		// now change locale
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;

		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}
}
