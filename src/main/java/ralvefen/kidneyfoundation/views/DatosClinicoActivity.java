/*
 * Collects a new user's clinical data and finishes registration. Personal details arrive as intent
 * extras, and weight and height are typed into fields limited by DecimalDigitsInputFilter. The
 * four clinical choices are picked from list dialogs, and each pick comes back through
 * onListItemClick into both a label and a matching situation field. Pressing save runs validation.
 * When its checks pass and a network is available, it inserts the User, stores the user id and
 * profile time in preferences, sets the application's diabetic flag, opens HomeActivity and
 * finishes this screen and the registration one.
 */
package ralvefen.kidneyfoundation.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.sdk.CheckConnection;
import ralvefen.kidneyfoundation.sdk.FundacionRenalApplication;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.CustomAlertList;
import ralvefen.kidneyfoundation.utils.IAlertListSelectionCallback;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

/**
 * Acts as its own click listener and as the list dialog callback. The request code handed to
 * showList comes back to onListItemClick and tells which choice was made.
 */
public class DatosClinicoActivity extends AppCompatActivity implements View.OnClickListener, IAlertListSelectionCallback {
    TextView tv_situation, tv_Diabético, tv_Hipertenso, tv_Actividad_física;

    EditText editext_weight, editext_height;
    EditText editext_consumo;
    CustomAlertList objCustomAlertList;
    ArrayAdapter<String> arrayAdapter;
    /**
     * Request codes are compared with equals, so only their text matters, not their identity.
     */
    public static String SITUATION = "situation";
    public static String DIABETICO = "Diabético";
    public static String HIPERTENSO = "Hipertenso";
    public static String ACTIVIDAD = "Actividad_física";
    User oUser;
    /**
     * The raw option texts as picked stay "" until chosen and are what the User row receives. The
     * text views show separately built labels.
     */
    String situationClinic = "";
    String situationDiabetico = "";
    String situationHipertenso = "";
    String situationActividadFisica = "";
    String consumotxt = "";
    /**
     * Height from the last save, truncated to a whole number, so "170.9" becomes 170. Being public
     * and static, it outlives this activity and starts at 1.
     */
    public static int setheight = 1;
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datos_clinico);
        inIt();
    }

    private void inIt() {


        editext_weight = (EditText) findViewById(R.id.editext_weight);
        editext_height = (EditText) findViewById(R.id.editext_height);
        // Both fields allow at most five digits before the decimal point and two after it.
        editext_height.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
        editext_weight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});

        editext_consumo = (EditText) findViewById(R.id.editext_consumo);

        webview = (WebView) findViewById(R.id.webviewClinic);
        // The help page is a bundled asset, English or Spanish by system language.
        webview.getSettings().setJavaScriptEnabled(true);

        if(CheckSystemLanguage.isSystemLanguageEnglish()) {
            webview.loadUrl("file:///android_asset/datosclinicen.html");
        } else {
            webview.loadUrl("file:///android_asset/datosclinic.html");
        }
        editext_weight.requestFocus();

        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        RelativeLayout layout_situation = (RelativeLayout) findViewById(R.id.layout_situation);
        layout_situation.setOnClickListener(this);
        RelativeLayout layout_Diabético = (RelativeLayout) findViewById(R.id.layout_Diabético);
        layout_Diabético.setOnClickListener(this);
        RelativeLayout layout_Hipertenso = (RelativeLayout) findViewById(R.id.layout_Hipertenso);
        layout_Hipertenso.setOnClickListener(this);
        RelativeLayout layout_Actividad_física = (RelativeLayout) findViewById(R.id.layout_Actividad_física);
        layout_Actividad_física.setOnClickListener(this);

        tv_situation = (TextView) findViewById(R.id.tv_situation);
        tv_Diabético = (TextView) findViewById(R.id.tv_Diabético);
        tv_Hipertenso = (TextView) findViewById(R.id.tv_Hipertenso);
        tv_Actividad_física = (TextView) findViewById(R.id.tv_Actividad_física);

        objCustomAlertList = new CustomAlertList();
        // One adapter serves every list dialog: showList refills it, and onListItemClick reads the
        // chosen item back from it by position.
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
    }

    /**
     * Checks run in order, and only the first failure is reported. The situation and diabetes
     * checks compare each label with its plain title string. A transplant choice changes the label
     * only once its alert is accepted, so until then the situation check still fails. Picking any
     * diabetes entry, even Empty, replaces the label with the soyDiabetico or nosoyDiabetico text.
     * Hypertension, activity and consumption are optional.
     */
    private void validation() {

        String weight = editext_weight.getText().toString().trim();
        String height = editext_height.getText().toString().trim();

        String situation = tv_situation.getText().toString().trim();  //  "Situación clínica"
        String diabet = tv_Diabético.getText().toString().trim();     //  "Diabético"
        tv_Hipertenso.getText().toString().trim();
        consumotxt = editext_consumo.getText().toString().trim();

        if (weight.equals("")) {
            editext_weight.setError(getString(R.string.It_is_required));
        } else if (height.equals("")) {
            editext_height.setError(getString(R.string.It_is_required));
        } else if (situation.equals(getString(R.string.Situación_clínica))) {
            Toast.makeText(this, R.string.situationClinicaFieldIsRequired, Toast.LENGTH_SHORT).show();
        } else if (diabet.equals(getString(R.string.Diabético))) {
            Toast.makeText(this, R.string.diabeticoFieldIsRequired, Toast.LENGTH_SHORT).show();
        }
        else {
            // Without a reported network nothing is stored; a toast is shown and the entered
            // values remain.
            if (CheckConnection.isNetworkAvailable(this)) {
                setheight = (int) Double.parseDouble(height);
                Bundle bundle = getIntent().getExtras();

                // Identity fields are copied from the intent extras. The clinical fields come from
                // the raw choices, not from the label texts.
                oUser = new User(this);
                oUser.setPkUserIdLocal(bundle.getString("pkUserIdLocal"));
                oUser.setfName(bundle.getString("fName"));
                oUser.setlName(bundle.getString("lName"));
                oUser.setEmail(bundle.getString("email"));

                oUser.setCountry(bundle.getString("country"));
                oUser.setPostalCode(bundle.getString("postalCode"));
                oUser.setCity(bundle.getString("city"));
                oUser.setBirth_date(bundle.getString("birth_date"));

                oUser.setSex(bundle.getString("sex"));

                oUser.setWeight(weight);
                oUser.setHeight(height);
                oUser.setClinicalSituation(situationClinic);
                oUser.setDiabitic(situationDiabetico);
                oUser.setHypertension(situationHipertenso);
                oUser.setPhysicalActivity(situationActividadFisica);
                oUser.setConsumo(consumotxt);

                oUser.open();
                oUser.insert(oUser);
                oUser.close();

                Preferences.saveUserId(this, String.valueOf(oUser.getPkUserIdLocal()));
                saveDateTimeToPreferences();
                FundacionRenalApplication oRAppController = (FundacionRenalApplication) getApplicationContext();
                // Only the exact localized Yes text sets the diabetic flag, so Empty and No both
                // clear it.
                if (situationDiabetico.equals(getString(R.string.Yes))) {
                    oRAppController.setDiabetic(true);
                } else {
                    oRAppController.setDiabetic(false);
                }
                Intent oIntent = new Intent(this, HomeActivity.class);
                startActivity(oIntent);
                // The registration activity is finished through its static reference once
                // HomeActivity has been started.
                RegistrationActivity.mActivity.finish();
                finish();
            } else {
                Toast.makeText(this, R.string.InternetNotAvailabel, Toast.LENGTH_SHORT).show();
            }

        }

    }


    private void saveDateTimeToPreferences() {
        Calendar cal = Calendar.getInstance();
        // HH is 24-hour time, so 15:05 is written as 15 05; HomeActivity reads it with the same pattern.
        String date = new SimpleDateFormat("ddMMyyyyHHmmss").format(cal.getTime());
        Preferences.setKEY_ProfileUpdateDateTime(this, date);
    }


    @Override
    public void onClick(View v) {
        // Each choice row opens its list with its own request code, and save runs validation.
        switch (v.getId()) {

            case R.id.layout_situation:

                showList(SITUATION);

                break;

            case R.id.layout_Diabético:
                showList(DIABETICO);
                break;

            case R.id.layout_Hipertenso:
                showList(HIPERTENSO);
                break;

            case R.id.layout_Actividad_física:

                showList(ACTIVIDAD);
                break;

            case R.id.btn_save:
                validation();
                break;
        }
    }


    /**
     * Clears and refills the shared adapter for the requested list before showing it, so positions
     * reported later follow the order added here. For the diabetes and hypertension lists, 0 is
     * Empty, 1 is Yes and 2 is No.
     */
    private void showList(String requestCode) {


        arrayAdapter.clear();
        if (requestCode.equals(SITUATION)) {
            arrayAdapter.add(getString(R.string.Pre_dialysis));
            arrayAdapter.add(getString(R.string.Dialysis));
            arrayAdapter.add(getString(R.string.Peritoneal_dialysis));
            arrayAdapter.add(getString(R.string.transplantado));
            objCustomAlertList.showDialog(this, this, getString(R.string.Sexo), arrayAdapter, SITUATION);
        } else if (requestCode.equals(DIABETICO)) {
            arrayAdapter.add(getString(R.string.Empty));
            arrayAdapter.add(getString(R.string.Yes));
            arrayAdapter.add(getString(R.string.No));
            objCustomAlertList.showDialog(this, this, getString(R.string.Sexo), arrayAdapter, DIABETICO);
        } else if (requestCode.equals(HIPERTENSO)) {
            arrayAdapter.add(getString(R.string.Empty));
            arrayAdapter.add(getString(R.string.Yes));
            arrayAdapter.add(getString(R.string.No));
            objCustomAlertList.showDialog(this, this, getString(R.string.Sexo), arrayAdapter, HIPERTENSO);
        } else if (requestCode.equals(ACTIVIDAD)) {
            arrayAdapter.add(getString(R.string.Either_occasional));
            arrayAdapter.add(getString(R.string.Frequent));
            arrayAdapter.add(getString(R.string.Very_frequent_use));
            objCustomAlertList.showDialog(this, this, getString(R.string.Sexo), arrayAdapter, ACTIVIDAD);
        }

    }


    /**
     * Reads the chosen text from the shared adapter by position, so the adapter must not have been
     * refilled since the dialog opened. The raw choice is stored before any label change, and a
     * transplant choice leaves its label to showAlert.
     */
    @Override
    public void onListItemClick(int position, String RequestCode) {

        if (RequestCode.equals(SITUATION)) {
            situationClinic = arrayAdapter.getItem(position);
            if (situationClinic.equals(getString(R.string.transplantado))) {
                showAlert(position);
            } else {
                tv_situation.setText(getString(R.string.Situación_clínica) + ": " + arrayAdapter.getItem(position));
            }
        } else if (RequestCode.equals(DIABETICO)) {
            situationDiabetico = arrayAdapter.getItem(position);
            if (arrayAdapter.getItem(position).equals(getString(R.string.Yes)))
                tv_Diabético.setText(getString(R.string.soyDiabetico));

            else {
                tv_Diabético.setText(getString(R.string.nosoyDiabetico));
            }

        } else if (RequestCode.equals(HIPERTENSO)) {

            situationHipertenso = arrayAdapter.getItem(position);
            // The two messages below overwrite this text straight away.
            tv_Hipertenso.setText(arrayAdapter.getItem(position));
            if (arrayAdapter.getItem(position).equals(getString(R.string.Yes))) {

                tv_Hipertenso.setText(getString(R.string.soyHypertenso));
            } else {

                tv_Hipertenso.setText(getString(R.string.nosoyHypertenso));
            }


        } else if (RequestCode.equals(ACTIVIDAD)) {
            situationActividadFisica = arrayAdapter.getItem(position);
            tv_Actividad_física.setText(getString(R.string.Actividad_física) + ": " + arrayAdapter.getItem(position));
        }


    }

    /**
     * Shows a notice for the transplant choice, and the situation label is set only when the
     * positive button is pressed. show() has to come before getButton, because the button exists
     * only once the dialog has been created.
     */
    private void showAlert(final int position) {
        AlertDialog dlgAlert = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(getString(R.string.transplantado_alert_message))
                .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_situation.setText(getString(R.string.Situación_clínica) + ": " + arrayAdapter.getItem(position));
                    }
                })
                .show();
        Button positive_btn = dlgAlert.getButton(AlertDialog.BUTTON_POSITIVE);
        positive_btn.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
        positive_btn.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if ("es".equals(newConfig.locale.getLanguage()) || "ca".equals(newConfig.locale.getLanguage()) || "gl".equals(newConfig.locale.getLanguage()) || "eu".equals(newConfig.locale.getLanguage())) {
            CheckSystemLanguage.updateLocale(getBaseContext(), "es");
        } else {
            CheckSystemLanguage.updateLocale(getBaseContext(), "en");
        }
        recreate();
    }


    /**
     * Hides the soft keyboard for the focused view and ignores any failure, such as no view having
     * focus, then recreates the activity.
     */
    private void hideKeyboard() {

        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        recreate();
    }

    /**
     * Accepts an edit only when the text it gives matches the pattern. Returning "" drops
     * the inserted text, and null keeps it. A deletion inserts nothing, so it still goes through.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        /**
         * With (5, 2), "12345" refuses a sixth digit, "1234.56" a third decimal, and "12345.67"
         * then refuses further input. The "||" empty branch lets an empty field match.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // The whole text must match one of three alternatives: up to five digits with an
            // optional point and up to two decimals, the empty string, or a lone point.
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The text after the edit is tested, so pasted text and the cursor position count.
            Matcher matcher = mPattern.matcher("" + dest.subSequence(0, dstart) + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            // With "12.3" in the field and "45" typed at the end, "12.345" fails the match, so ""
            // is returned and the field keeps "12.3".
            if (!matcher.matches())
                return "";
            return null;
        }
    }
}
