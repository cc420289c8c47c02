/*
 * Shows a splash screen for five seconds, then opens either the home screen or registration. On
 * creation it maps the default system language to Spanish for es, ca, gl and eu, or to English
 * otherwise. It then opens the shared preferences, sets online mode from the network state and
 * schedules navigation on a Handler. When the delay ends, a stored non-empty user id leads to
 * HomeActivity and anything else to RegistrationActivity, and the splash finishes.
 * isNavigationStarted keeps one instance from scheduling twice, and onDestroy clears the Handler's
 * queue.
 */
package ralvefen.kidneyfoundation.views;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.greysonparrelli.permiso.Permiso;

import java.util.Locale;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.sdk.FundacionRenalApplication;
import ralvefen.kidneyfoundation.sdk.CheckConnection;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

public class SplashActivity extends AppCompatActivity {
    public static final String APP_PREF = "KidneyFoundationAppPreferences";
    public static SharedPreferences sp;
    /**
     * Delay in milliseconds before navigation: 5000 ms is five seconds.
     */
    private static int SPLASH_TIME_OUT = 5000;
    private static final int MY_PERMISSIONS_REQUEST_CODE = 101;
    /**
     * Set in splashUsingHandler and checked by each caller, so one instance posts at most one
     * navigation; a recreated instance starts at false again.
     */
    private boolean isNavigationStarted = false;
    // Its pending navigation is removed in onDestroy, so a splash that is gone opens no screen.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The default locale's language code; a device set to Catalan, for example, gives "ca" and
        // gets the Spanish locale.
        String language = Locale.getDefault().getLanguage();
        if (language.equalsIgnoreCase("es") || language.equalsIgnoreCase("ca")
                || language.equalsIgnoreCase("gl") || language.equalsIgnoreCase("eu")) {
            CheckSystemLanguage.updateLocale(getBaseContext(), "es");
        } else {
            CheckSystemLanguage.updateLocale(getBaseContext(), "en");
        }

        sp = getSharedPreferences(APP_PREF, MODE_PRIVATE);
        FundacionRenalApplication.checkOnlineMode(this,  CheckConnection.isNetworkAvailable(this));
        // Always false in a fresh instance, so each onCreate schedules navigation.
        if(!isNavigationStarted) {
            splashUsingHandler();
        }

    }

    private void splashUsingHandler() {
        isNavigationStarted = true;
        handler.postDelayed(new Runnable() {
            public void run() {
                // The user id is read when the timer fires rather than at creation, so an id saved
                // during the delay still leads to home.
                if (Preferences.getUserId(SplashActivity.this) != null && !Preferences.getUserId(SplashActivity.this).equals("")) {
                    Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(i);
                    // finish removes the splash from the back stack, so pressing back does not
                    // return to it.
                    finish();
                } else {
                   Intent intent = new Intent(SplashActivity.this, RegistrationActivity.class);
                   startActivity(intent);
                   finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permiso receives the activity only above API 22, from which point Android grants
        // permissions at runtime.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Permiso.getInstance().setActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // recreate in onConfigurationChanged destroys this instance, so clearing here means only
        // the new instance's timer navigates.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if(configuration.locale.getLanguage().equals("es") || configuration.locale.getLanguage().equals("ca")
                || configuration.locale.getLanguage().equals("gl") || configuration.locale.getLanguage().equals("eu")){

            CheckSystemLanguage.updateLocale(getBaseContext(), "es");
        } else {
            CheckSystemLanguage.updateLocale(getBaseContext(), "en");
        }
        // The new instance's onCreate starts a fresh five-second timer.
        recreate();
    }

    private void askPermissions() {
        String sdPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        String sdPermission1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this,sdPermission)!= 0
                &&ContextCompat.checkSelfPermission(this,sdPermission1)!= 0) {
           // Permission is not granted
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    ||!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_CODE);
            }
        } else {
            createFileAndSaveData();
            if(!isNavigationStarted) {
                splashUsingHandler();
            }
        }
    }

    /**
     * Only refreshes online mode from the current network state.
     */
    private void createFileAndSaveData(){
            FundacionRenalApplication.checkOnlineMode(this, CheckConnection.isNetworkAvailable(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE: {
                // Both results must be granted to continue; otherwise a toast is shown and this
                // path schedules no navigation.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    createFileAndSaveData();
                    if(!isNavigationStarted) {
                        splashUsingHandler();
                    }
                }else {
                    Toast.makeText(this, "Permissions denied, failed to load data!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
