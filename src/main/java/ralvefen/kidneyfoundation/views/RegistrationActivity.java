/*
 * Collects a new user's personal details and passes them on to the clinical-data screen. On
 * creation it opens the shared preferences and clears the KidneyAppFiles folder once per install.
 * It also sets online mode from the current network state and builds a User, then binds the form
 * and loads a language-dependent HTML page into the WebView. The register button runs validation,
 * which requires a birth date and a chosen sex before it starts DatosClinicoActivity with every
 * field in a Bundle. The sex picker writes the chosen label into tv_sex and the static isMale
 * flag.
 */
package ralvefen.kidneyfoundation.views;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.sdk.CheckConnection;
import ralvefen.kidneyfoundation.sdk.FundacionRenalApplication;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.CustomAlertList;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.IAlertListSelectionCallback;
import ralvefen.kidneyfoundation.utils.SetDatePicker;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, IAlertListSelectionCallback {
    private static final int MY_PERMISSIONS_REQUEST_CODE = 101;
    public static final String APP_PREF = "KidneyFoundationAppPreferences";
    /**
     * Static handle to the APP_PREF preferences file; it is reassigned on each onCreate and stays
     * null until the first one runs.
     */
    public static SharedPreferences sp;
    EditText editext_firstName, editext_lastName, editext_email, editext_country,
            editext_postal_code,editext_city, editext_birth_date;
    TextView tv_sex;
    /**
     * Set to the current instance in inIt; being static, it holds the most recently initialised
     * registration screen.
     */
    static Activity mActivity;
    ArrayAdapter<String> arrayAdapter;
    /**
     * Set only in onListItemClick: true when the selected label is exactly "Hombre", false for any
     * other label; it is false until a choice is made and, being static, keeps the last choice
     * across instances.
     */
    public static boolean isMale ;
    WebView webview;
    User user;
    /**
     * Trimmed copies of the form fields, refreshed at the start of each validation pass before
     * they go into the Bundle.
     */
    String fName, lName, email, country, postalCode, city, birth_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Must come before createFileAndSaveData, which reads the firstInstall flag through sp.
        sp = getSharedPreferences(APP_PREF, MODE_PRIVATE);
        createFileAndSaveData();
        // inIt must follow setContentView, since each findViewById looks inside
        // activity_registration.
        inIt();
    }

    /**
     * The firstInstall block runs only while the flag is absent or false, and commit writes the
     * flag synchronously first, so the wipe happens once per install or data clear. The
     * online-mode check and the User creation run on every call.
     */
    private void createFileAndSaveData(){
            // On first install, clear any files left in the app's external directory
            if(!sp.getBoolean("firstInstall", false)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("firstInstall", true);
                editor.commit();

                int i;
                File dir = new File(getExternalFilesDir(null), "KidneyAppFiles");
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    // File.list returns null on an I/O error, and this check keeps the loop from
                    // throwing in that case.
                    if (children != null) {
                        for (i = 0; i < children.length; i++) {
                            // Only the folder's direct entries are removed; a subfolder that still
                            // has contents stays, because File.delete refuses non-empty
                            // directories.
                            new File(dir, children[i]).delete();
                        }
                    }
                }
            }
            FundacionRenalApplication.getInstance();
            // Online mode reflects the network state at this moment only; connectivity changes
            // later on are not picked up here.
            FundacionRenalApplication.checkOnlineMode(this,  CheckConnection.isNetworkAvailable(this));
            user = new User(this);
    }

    private void inIt() {
        mActivity = this;
        editext_firstName=findViewById(R.id.editext_firstName);
        editext_lastName=findViewById(R.id.editext_lastName);
        editext_email=findViewById(R.id.editext_email);
        editext_country=findViewById(R.id.editext_country);
        editext_postal_code=findViewById(R.id.editext_postal_code);
        editext_city=findViewById(R.id.editext_city);
        webview = findViewById(R.id.webview_reg);
        webview.getSettings().setJavaScriptEnabled(true);

        // The English page is chosen only when the system language check reports English; every
        // other language gets the Spanish page.
        if(CheckSystemLanguage.isSystemLanguageEnglish()) {
            webview.loadUrl("file:///android_asset/" + "datosclinicen.html");
        } else {
            webview.loadUrl("file:///android_asset/" + "datosclinic.html");
        }
        editext_birth_date=findViewById(R.id.editext_birth_date);
        // Not focusable but clickable, so the keyboard cannot edit the date and input comes
        // through the picker attached below.
        editext_birth_date.setFocusable(false);
        editext_birth_date.setClickable(true);

        Button btn_register=findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        btn_register.setClickable(true);

        RelativeLayout layout_sex=findViewById(R.id.layout_sex);
        layout_sex.setOnClickListener(this);
        layout_sex.setClickable(true);
        tv_sex = findViewById(R.id.tv_sex);

        // Constructed only for its effect on editext_birth_date; no reference to it is kept.
        new SetDatePicker(editext_birth_date, this);
    }

    @Override
    public void onClick(View v) {
        // Only the register button and the sex layout register this listener; any other id matches
        // no case and does nothing.
        switch (v.getId()){
            case R.id.btn_register:
                validation();
                break;
            case R.id.layout_sex:
                showSexList();
                break;
        }
    }

    private void showSexList() {
        CustomAlertList customList = new CustomAlertList();
        // A fresh adapter is built on each opening, so the positions given to onListItemClick
        // index the list just shown: 0 is male, 1 is female.
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
        arrayAdapter.add(getString(R.string.male));
        arrayAdapter.add(getString(R.string.female));
        customList.showDialog(this, this, getString(R.string.Sexo), arrayAdapter, "");
    }

    @Override
    public void onListItemClick(int position, String value) {
        tv_sex.setTextColor(Color.BLACK);
        if(arrayAdapter.getItem(position).equals("Hombre")){
            isMale=true;
        }else {
            isMale=false;
        }
        tv_sex.setText(arrayAdapter.getItem(position));
    }

    /**
     * Only the birth date and sex are enforced; name, email, country, postal code and city pass on
     * as typed, even when empty. The birth date is checked first, so with both missing only its
     * error shows.
     */
    private void validation() {
        fName = editext_firstName.getText().toString().trim();
        lName = editext_lastName.getText().toString().trim();
        email = editext_email.getText().toString().trim();
        country = editext_country.getText().toString().trim();
        postalCode = editext_postal_code.getText().toString().trim();
        city = editext_city.getText().toString().trim();
        birth_date = editext_birth_date.getText().toString().trim();
        String sex = tv_sex.getText().toString().trim();

        if (birth_date.equals("")) {
            editext_birth_date.setError(getString(R.string.It_is_required));
        } else if (sex.equals(getString(R.string.Sexo))) {
            Toast.makeText(this, R.string.sexoisrequired, Toast.LENGTH_SHORT).show();
        } else {

            // The local user id is the current time as 17 digits: year, month, day, hour, minute,
            // second and millisecond.
            String dateStr = DateOprations.getCurrentDate("yyyyMMddHHmmssSSS");
            Intent intent = new Intent(this, DatosClinicoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pkUserIdLocal", String.valueOf(dateStr));
            bundle.putString("fName", fName);
            bundle.putString("lName",lName);
            bundle.putString("email", email);
            bundle.putString("country", country);
            bundle.putString("postalCode", postalCode);
            bundle.putString("city", city);
            bundle.putString("birth_date", birth_date);
            // Sex travels as the displayed label rather than as the isMale flag.
            bundle.putString("sex", tv_sex.getText().toString());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Null or empty input returns false before the pattern is tried; otherwise the whole sequence
     * must match Android's email pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Spanish and the languages ca, gl and eu all map to the Spanish locale, and anything else
        // falls back to English.
        if(configuration.locale.getLanguage().equals("es") || configuration.locale.getLanguage().equals("ca")
                || configuration.locale.getLanguage().equals("gl") || configuration.locale.getLanguage().equals("eu")){

            CheckSystemLanguage.updateLocale(getBaseContext(), "es");
        } else {
            CheckSystemLanguage.updateLocale(getBaseContext(), "en");
        }
        // recreate destroys this instance and builds a new one, so onCreate and inIt run again
        // under the new locale.
        recreate();
    }

    private void askPermissions() {
        String sdPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        String sdPermission1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The request is made only when both permissions are missing; if either one is already
        // granted, setup runs straight away.
        if (ContextCompat.checkSelfPermission(this,sdPermission)!= 0
                &&ContextCompat.checkSelfPermission(this,sdPermission1)!= 0) {
           // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_CODE);
        } else {
            createFileAndSaveData();
            inIt();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE: {
                // Setup continues only when the first two results are both granted; an empty
                // result or any denial shows the exit dialog instead.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    createFileAndSaveData();
                    inIt();
                }else {
                    showAlert();
                }
            }
        }
    }

    /**
     * The dialog has a single accept button, which finishes every activity in the task and then
     * ends the process.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.aviso))
                .setMessage(getString(R.string.denied_storage_permissions))
                .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                        System.exit(0);
                    }
                });
        AlertDialog alertDialog = builder.show();
        // The button is styled after show, because getButton returns the button only once the
        // dialog has been shown.
        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
        btnPositive.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
    }
}
