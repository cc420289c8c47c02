/*
 * Shows an alert dialog when the GPS location provider is switched off, and its Ok button opens
 * the system location settings screen. isGPSEnabled is a check that can also show the dialog, and
 * GetLocationSettingScreen builds and shows it.
 */
package ralvefen.kidneyfoundation.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Button;

import ralvefen.kidneyfoundation.R;

public class CheckGPS {

	/**
	 * Returns true at once when the GPS provider is on. Otherwise it shows the settings dialog
	 * before returning false, so each call made while GPS is off opens another dialog.
	 */
	public static boolean isGPSEnabled(final Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		} else {
			GetLocationSettingScreen(context);
			return false;
		}

	}

	public static void GetLocationSettingScreen(final Context context) {
		// The positive button only starts the location settings activity; the dialog never enables
		// GPS itself.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
				.setTitle(context.getString(R.string.gpsnotactive))
				.setMessage(context.getString(R.string.pleaseenablegps))
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						context.startActivity(myIntent);
					}
				});

		final AlertDialog alert = alertDialog.show();
		// getButton is read after show() because an AlertDialog creates its buttons only when it
		// is shown.
		Button yesButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		yesButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
		yesButton.setBackgroundColor(context.getResources().getColor(R.color.transparent));

	}
}
