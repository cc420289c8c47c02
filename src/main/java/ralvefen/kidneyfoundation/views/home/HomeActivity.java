/*
 * Hosts the main screen: a toolbar, a navigation drawer fragment and a container into which one
 * content fragment at a time is swapped. onCreate sets up the toolbar and drawer, then shows the
 * home content; after that each drawer selection arrives through onNavigationDrawerItemSelected,
 * and displayView maps it to a fragment, a toolbar title or the exit dialog. At start it also
 * compares the current time with a stored profile-update timestamp and, once 60 days have passed,
 * resets it and offers to open the user data form. A configuration change picks Spanish or English
 * and rebuilds the activity.
 */
package ralvefen.kidneyfoundation.views.home;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.Constants;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.utils.ReplaceFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.BuscadorDeAlimentosTabFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.CreditosFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.Discription;
import ralvefen.kidneyfoundation.views.home.tabviews.HomeFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.MyDiaryControlFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.MyFoodConsultFragment;

public class HomeActivity extends AppCompatActivity implements
        NavigationDrawerCallbacks {

    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    public HomeNavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Static, so it holds the logo of whichever instance last ran inIt; displayView(0) makes it
     * visible.
     */
    public static ImageView imageViewLogo;
    static boolean isSpanish = true;

    private boolean permissionsGranted = false;
    /**
     * Null until inIt assigns it, which is why setTitle(String) checks it.
     */
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logged_out);

        // On API 24 and later the StrictMode method is found and called by reflection, with a null
        // receiver as it is static; any failure is only printed and startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // inIt must run first because displayView uses mToolbar and imageViewLogo, which inIt
        // assigns.
        inIt();
        displayView(0);

        // Stores the display height in pixels in a shared static field.
        Constants.SCREEN_HEIGHT = this.getResources().getDisplayMetrics().heightPixels;
    }

    private void inIt() {

        imageViewLogo = ((ImageView) findViewById(R.id.toolbar_actionbar)
                .findViewById(R.id.imageViewLogo));
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mToolbar.setTitleTextColor(getResources().getColor(
                R.color.title_nav_color));
        mToolbar.setTitleTextAppearance(this, R.style.Toolbar_TitleText);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The drawer comes from the framework fragment manager, while displayView swaps content
        // through the support manager; setup links it to the DrawerLayout and toolbar.
        mNavigationDrawerFragment = (HomeNavigationDrawerFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_drawer);
        mNavigationDrawerFragment.setup(R.id.fragment_drawer,
                (DrawerLayout) findViewById(R.id.drawer), mToolbar);

        compareDates();

    }

    /**
     * Reads the stored timestamp; when it is at least 60 days old, stamps the current time and
     * shows the update prompt.
     */
    private void compareDates() {
        Calendar c = Calendar.getInstance();
        // Day, month, year, hour, minute, second; the same pattern writes and reads the stored
        // value, so that value must be in this form to be compared.
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
        String dateString = df.format(c.getTime());
        Date currentDate;
        Date prevDate;
        float dayCount;
        try {
            // Formatting then parsing the current time drops its milliseconds, so both dates share
            // second precision.
            currentDate = df.parse(dateString);

            prevDate = df.parse(Preferences.getKEY_ProfileUpdateDateTime(HomeActivity.this));
            // The millisecond gap divided by 86,400,000 (milliseconds per day) gives fractional
            // days; e.g. a gap of 5,184,000,000 ms yields 60.0 and triggers the prompt, while 59.5
            // days does not.
            dayCount = (currentDate.getTime() - prevDate.getTime()) / 86400000f;

            Log.d("dayCount: ", String.valueOf(dayCount));

            // ask the user to update the profile every 60 days
            if (dayCount >= 60) {
                // Stamping before showing the prompt means the next one waits another 60 days
                // whichever button the user picks.
                Preferences.setKEY_ProfileUpdateDateTime(HomeActivity.this, dateString);
                showProfileUpdateAlert();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes swaps a new UserDataFragment into the container; No just dismisses.
     */
    private void showProfileUpdateAlert() {
        AlertDialog alertDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogTheme);
        alertDialog = builder.setIcon(R.drawable.edit_profile)
                .setTitle(R.string.Editar_detos_de_usuario)
                .setMessage(R.string.doyouwanttoupdateuserdata)

                .setPositiveButton(R.string.Yes,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {

                                UserDataFragment oUserDataFragment = new UserDataFragment();
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(
                                                R.id.container,
                                                oUserDataFragment).commit();

                            }

                        }).setNegativeButton(R.string.No, null).show();

        // Dialog buttons exist only after show(), so styling follows it; both get the accent text
        // colour and a transparent background.
        final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
        positiveButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
        negativeButton.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
        negativeButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
    }

    /**
     * Ignored until inIt has assigned the toolbar.
     */
    public void setTitle(String sTitle) {
        if (mToolbar != null)
            mToolbar.setTitle(sTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps a drawer position to content. Positions 2, 3, 4, 6, 7 and 8 all open the food search
     * fragment with "navigatedFrom" 0, 1, 5, 4, 3 and 2 respectively; 9, 12 and 13 open the home
     * fragment with 1, 2 and 3. Several cases also set the toolbar title.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                imageViewLogo.setVisibility(View.VISIBLE);
                fragment = new HomeFragment();
                break;
            case 1:
                mToolbar.setTitle(getString(R.string.title_food_consult));
                fragment = new MyFoodConsultFragment();
                break;
            case 2:
                fragment = new BuscadorDeAlimentosTabFragment();
                // b is declared here and reused by the later cases, since every case shares the
                // switch's scope.
                Bundle b = new Bundle();
                b.putInt("navigatedFrom", 0);
                fragment.setArguments(b);
                break;
            case 3:
                fragment = new BuscadorDeAlimentosTabFragment();
                b = new Bundle();
                b.putInt("navigatedFrom", 1);
                fragment.setArguments(b);
                break;
            case 4:
                fragment = new BuscadorDeAlimentosTabFragment();
                b = new Bundle();
                b.putInt("navigatedFrom", 5);
                fragment.setArguments(b);
                break;
            case 5:
                mToolbar.setTitle(getString(R.string.my_diary_control));
                fragment = new MyDiaryControlFragment();
                break;
            case 6:
                fragment = new BuscadorDeAlimentosTabFragment();
                b = new Bundle();
                b.putInt("navigatedFrom", 4);
                fragment.setArguments(b);
                break;
            case 7:
                fragment = new BuscadorDeAlimentosTabFragment();
                b = new Bundle();
                b.putInt("navigatedFrom", 3);
                fragment.setArguments(b);
                break;
            case 8:
                fragment = new BuscadorDeAlimentosTabFragment();
                b = new Bundle();
                b.putInt("navigatedFrom", 2);
                fragment.setArguments(b);
                break;
            case 9:
                fragment = new HomeFragment();
                b = new Bundle();
                b.putInt("navigatedFrom", 1);
                fragment.setArguments(b);
                break;
            case 10:
                mToolbar.setTitle(getString(R.string.Editar_detos_de_usuario));
                fragment = new UserProfileFragment();
                break;
            case 11:
                mToolbar.setTitle(getString(R.string.Editar_detos_clinics));
                fragment = new UserDataFragment();
                break;
            case 12:
                fragment = new HomeFragment();
                b = new Bundle();
                b.putInt("navigatedFrom", 2);
                fragment.setArguments(b);
                break;
            case 13:
                fragment = new HomeFragment();
                b = new Bundle();
                b.putInt("navigatedFrom", 3);
                fragment.setArguments(b);
                break;
            case 14:
                mToolbar.setTitle(getString(R.string.Discription));
                fragment = new Discription();
                break;
            case 15:
                mToolbar.setTitle(getString(R.string.Créditos));
                fragment = new CreditosFragment();
                break;
            // Position 16 opens the exit dialog and leaves fragment null, so the error log below
            // also runs for it, as it does for any position outside 0 to 16.
            case 16: {
                showConfirmationDialog();
            }
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The replacement is not added to the back stack, so the back key does not return to
            // earlier drawer content.
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * Yes finishes this activity and those below it in the task sharing its affinity, then ends
     * the process with System.exit(0); No dismisses.
     */
    private void showConfirmationDialog() {

        AlertDialog alertDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogTheme);
        alertDialog = builder.setIcon(R.drawable.icon_menu_cerrar_hover)
                .setTitle(R.string.close).setMessage(R.string.reallyexit)

                .setPositiveButton(R.string.Yes,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                finishAffinity();
                                System.exit(0);

                            }

                        }).setNegativeButton(R.string.No, null).show();

        final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
        positiveButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
        negativeButton.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
        negativeButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
    }

    @Override
    public void onNavigationDrawerItemSelected(int section, int position) {
        // Only position selects content; section is not used.
        displayView(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The main menu is inflated only while the drawer is closed, so its items are absent when
        // the drawer is open.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the food search fragment carrying the given "navigatedFrom" value and swaps it into
     * the container through ReplaceFragment.
     */
    private void openTabView(int oGotoDescribe) {
        Fragment oCarbsExpandListFragment = new BuscadorDeAlimentosTabFragment();
        Bundle oBundeValues = new Bundle();
        oBundeValues.putInt("navigatedFrom", oGotoDescribe);
        oCarbsExpandListFragment.setArguments(oBundeValues);
        ReplaceFragment.replaceFragment(oCarbsExpandListFragment,
                getSupportFragmentManager(), R.id.container);
    }

    @Override
    public void onConfigurationChanged(Configuration sNewConfig) {
        super.onConfigurationChanged(sNewConfig);
        // Language codes es, ca, gl and eu all select Spanish resources; any other language
        // selects English.
        if ("es".equals(sNewConfig.locale.getLanguage()) || "ca".equals(sNewConfig.locale.getLanguage())
                || "gl".equals(sNewConfig.locale.getLanguage()) || "eu".equals(sNewConfig.locale.getLanguage())) {
            CheckSystemLanguage.updateLocale(HomeActivity.this.getBaseContext(), "es");
        } else {
            CheckSystemLanguage.updateLocale(HomeActivity.this.getBaseContext(), "en");
        }

        // Rebuilding the activity makes every view reload its text in the chosen locale.
        recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
