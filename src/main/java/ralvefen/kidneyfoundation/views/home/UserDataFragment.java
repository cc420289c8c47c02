/*
 * Lets the user edit their stored clinical profile: weight, height, clinical situation, diabetes,
 * hypertension, physical activity and consumption. onCreateView inflates the form, inIt finds and
 * wires the views, and updateViewByDB fills the form from the User row for the id in Preferences
 * and copies its values into the situation fields. Tapping a choice row calls showList, which
 * refills the shared arrayAdapter and opens a CustomAlertList dialog; onListItemClick then reads
 * the pick from that adapter by position into the matching field and label. The save button runs
 * validation, which writes the values back through User.update and, on success, stores a
 * timestamp, sets the application's diabetic flag and starts HomeActivity.
 */
package ralvefen.kidneyfoundation.views.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.sdk.FundacionRenalApplication;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.CustomAlertList;
import ralvefen.kidneyfoundation.utils.IAlertListSelectionCallback;
import ralvefen.kidneyfoundation.utils.Preferences;

public class UserDataFragment extends Fragment implements View.OnClickListener, IAlertListSelectionCallback {

    TextView tv_situation, tv_Diabético,
            tv_Hipertenso, tv_Actividad_física;
    EditText editext_weight, editext_height, editext_consumo;
    /**
     * Shows the option dialogs; each pick comes back through onListItemClick.
     */
    CustomAlertList objCustomAlertList;
    /**
     * One adapter serves every option list. showList clears and refills it, and onListItemClick
     * and showAlert read the chosen text back by position, so it must still hold the list that was
     * shown.
     */
    ArrayAdapter<String> arrayAdapter;
    WebView webview;

    /**
     * Each key is sent to the dialog with its list and comes back in onListItemClick to tell which
     * field the pick is for.
     */
    public static String SITUATION = "situation";
    public static String DIABETICO = "Diabético";
    public static String HIPERTENSO = "Hipertenso";
    public static String ACTIVIDAD = "Actividad_física";
    /**
     * Hold the raw option strings that validation saves, such as the Yes or No string, while the
     * TextViews show display phrases like soyDiabetico.
     */
    String situationClinic = "",
            situationDiabetico = "",
            situationHipertenso = "",
            situationActividadFisica = "",
            consumotxt = "";

    // Database
    User oUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar belongs to the hosting activity and is found by id; the logo is hidden
        // through HomeActivity's static imageViewLogo.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Editar_detos_clinics);
        HomeActivity.imageViewLogo.setVisibility(View.GONE);

        // With a null parent, the root view's layout_ attributes are not turned into layout
        // params.
        View rootView = inflater.inflate(R.layout.activity_datos_clinico, null);
        // oUser serves as both the data object and the database handle, which is opened and closed
        // around each query.
        oUser = new User(getActivity());

        // inIt must run first, because updateViewByDB writes into the views it finds.
        inIt(rootView);
        updateViewByDB();
        return rootView;
    }

    private void inIt(View rootView) {
        // The logo and the register label in this layout are hidden on the edit screen.
        ImageView imageView_logo = (ImageView) rootView.findViewById(R.id.imageView_logo);
        imageView_logo.setVisibility(View.GONE);

        TextView tv_register = (TextView) rootView.findViewById(R.id.tv_register);
        tv_register.setVisibility(View.GONE);

        editext_weight = (EditText) rootView.findViewById(R.id.editext_weight);
        editext_height = (EditText) rootView.findViewById(R.id.editext_height);
        // With (5, 2) a field accepts up to 5 digits, optionally a point and at most 2 digits, or a
        // lone point.
        editext_height.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
        editext_weight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
        editext_consumo = (EditText) rootView.findViewById(R.id.editext_consumo);

        webview = (WebView) rootView.findViewById(R.id.webviewClinic);
        WebSettings webSettings = webview.getSettings();
        // JavaScript is enabled for the local HTML page, and the English or the other asset is
        // chosen by system language.
        webSettings.setJavaScriptEnabled(true);
        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
            webview.loadUrl("file:///android_asset/datosclinicen.html");
        } else {
            webview.loadUrl("file:///android_asset/datosclinic.html");
        }

        Button btn_save = (Button) rootView.findViewById(R.id.btn_save);
        btn_save.setText(getString(R.string.Guardar));
        btn_save.setOnClickListener(this);

        RelativeLayout layout_situation = (RelativeLayout) rootView.findViewById(R.id.layout_situation);
        layout_situation.setOnClickListener(this);

        RelativeLayout layout_Diabético = (RelativeLayout) rootView.findViewById(R.id.layout_Diabético);
        layout_Diabético.setOnClickListener(this);

        RelativeLayout layout_Hipertenso = (RelativeLayout) rootView.findViewById(R.id.layout_Hipertenso);
        layout_Hipertenso.setOnClickListener(this);

        RelativeLayout layout_Actividad_física = (RelativeLayout) rootView.findViewById(R.id.layout_Actividad_física);
        layout_Actividad_física.setOnClickListener(this);

        tv_situation = (TextView) rootView.findViewById(R.id.tv_situation);

        tv_Diabético = (TextView) rootView.findViewById(R.id.tv_Diabético);

        tv_Hipertenso = (TextView) rootView.findViewById(R.id.tv_Hipertenso);

        tv_Actividad_física = (TextView) rootView.findViewById(R.id.tv_Actividad_física);

        objCustomAlertList = new CustomAlertList();
        // Uses the platform's select_dialog_item row layout and starts empty; showList fills it.
        arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);
    }

    private void updateViewByDB() {
        oUser.open();
        // The row is looked up by the user id stored in Preferences and replaces oUser when found.
        User stored = oUser.getUserInfoById(Preferences.getUserId(getActivity()));
        // The database is closed before any view is touched.
        oUser.close();
        // When no row is found, oUser stays the freshly built User, the form keeps its layout
        // text, and the situation fields below take that object's getter values.
        if (stored != null) {
            oUser = stored;

            editext_weight.setText(oUser.getWeight());
            editext_height.setText(oUser.getHeight());
            tv_situation.setText(getString(R.string.Situación_clínica) + ": " + oUser.getClinicalSituation());

            // Only an exact match with the Yes or No string changes the label. Any other stored
            // value leaves the layout text, which validation compares against the bare Diabético
            // string.
            if (oUser.getDiabitic().equals(getString(R.string.Yes))) {
                tv_Diabético.setText(getString(R.string.soyDiabetico));
            } else if (oUser.getDiabitic().equals(getString(R.string.No))) {
                tv_Diabético.setText(getString(R.string.nosoyDiabetico));
            }
            if (oUser.getHypertension().equals(getString(R.string.Yes))) {
                tv_Hipertenso.setText(getString(R.string.soyHypertenso));
            } else if(oUser.getHypertension().equals(getString(R.string.No))){
                tv_Hipertenso.setText(getString(R.string.nosoyHypertenso));
            }


            tv_Actividad_física.setText(getString(R.string.Actividad_física) + ": " + oUser.getPhysicalActivity());
            editext_consumo.setText(oUser.getConsumo());
        }

        // The stored values are copied here, so a save without new picks writes them back
        // unchanged.
        situationClinic = oUser.getClinicalSituation();
        situationDiabetico = oUser.getDiabitic();
        situationHipertenso = oUser.getHypertension();
        situationActividadFisica = oUser.getPhysicalActivity();
        consumotxt = oUser.getConsumo();
    }

    private void saveDateTimeToPreferences() {
        // Called only after a successful update; Calendar.getInstance and SimpleDateFormat use the
        // default time zone and locale.
        Calendar c = Calendar.getInstance();
        // 14 digits: day, month, four-digit year, then the 24-hour hour (HH), minutes and
        // seconds.
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
        String formattedDate = df.format(c.getTime());
        Preferences.setKEY_ProfileUpdateDateTime(getActivity(), formattedDate);
    }

    private void validation() {
        String weight = editext_weight.getText().toString().trim();
        String height = editext_height.getText().toString().trim();
        String situation = tv_situation.getText().toString().trim();
        String diabetico = tv_Diabético.getText().toString().trim();
        String consumo = editext_consumo.getText().toString().trim();

        // The checks run in order and stop at the first failure, so at most one error shows per
        // tap. Hypertension and physical activity are not required.
        if (weight.equals("")) {
            editext_weight.setError(getString(R.string.It_is_required));
        } else if (height.equals("")) {
            editext_height.setError(getString(R.string.It_is_required));
        } else if (situation.equals(getString(R.string.Situación_clínica))) {
            Toast.makeText(getActivity(), R.string.situationClinicaFieldIsRequired, Toast.LENGTH_SHORT).show();
        } else if (diabetico.equals(getString(R.string.Diabético))) {
            Toast.makeText(getActivity(), R.string.diabeticoFieldIsRequired, Toast.LENGTH_SHORT).show();

        } else {
            try {
                Boolean success = false;
                // The id from Preferences is set explicitly, so the update targets that user even
                // when updateViewByDB found no row.
                oUser.setPkUserIdLocal(Preferences.getUserId(getActivity()));
                oUser.setWeight(weight);
                oUser.setHeight(height);

                // The situation fields are saved, not the label text; weight, height and
                // consumption come straight from the edit fields.
                oUser.setClinicalSituation(situationClinic);
                oUser.setDiabitic(situationDiabetico);
                oUser.setHypertension(situationHipertenso);
                oUser.setPhysicalActivity(situationActividadFisica);
                oUser.setConsumo(consumo);

                oUser.open();
                success = oUser.update(oUser);
                oUser.close();

                // On success the timestamp is stored and the application's diabetic flag is set
                // true only when the saved value equals the Yes string; an empty or No value gives
                // false.
                if (success) {
                    saveDateTimeToPreferences();
                    FundacionRenalApplication application = (FundacionRenalApplication) getActivity().getApplicationContext();
                    if (situationDiabetico.equals(getString(R.string.Yes))) {
                        application.setDiabetic(true);
                    } else {
                        application.setDiabetic(false);
                    }
                    Toast.makeText(getActivity(), R.string.RecordUpdate, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    // A new HomeActivity is launched with a plain Intent after the confirmation
                    // toast.
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.RecordUpdateError, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception in the save path is only printed, and no toast is shown in that
                // case.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views other than the four choice rows and the save button do nothing.
        switch (view.getId()) {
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

    // Show option list

    private void showList(String listKey) {

        // Clearing first keeps earlier lists from piling up, so positions match only the list now
        // shown.
        arrayAdapter.clear();

        if (listKey.equals(SITUATION)) {
            arrayAdapter.add(getString(R.string.Pre_dialysis));
            arrayAdapter.add(getString(R.string.Dialysis));
            arrayAdapter.add(getString(R.string.Peritoneal_dialysis));
            arrayAdapter.add(getString(R.string.transplantado));
            objCustomAlertList.showDialog(this, getActivity(), getString(R.string.Sexo), arrayAdapter, listKey);
        } else if (listKey.equals(DIABETICO)) {
            arrayAdapter.add(getString(R.string.Yes));
            arrayAdapter.add(getString(R.string.No));
            objCustomAlertList.showDialog(this, getActivity(), getString(R.string.Sexo), arrayAdapter, listKey);
        } else if (listKey.equals(HIPERTENSO)) {
            // Empty is position 0 here, so Yes is 1 and No is 2, unlike the diabetic list where
            // Yes is 0.
            arrayAdapter.add(getString(R.string.Empty));
            arrayAdapter.add(getString(R.string.Yes));
            arrayAdapter.add(getString(R.string.No));
            objCustomAlertList.showDialog(this, getActivity(), getString(R.string.Sexo), arrayAdapter, listKey);
        } else if (listKey.equals(ACTIVIDAD)) {
            arrayAdapter.add(getString(R.string.Either_occasional));
            arrayAdapter.add(getString(R.string.Frequent));
            arrayAdapter.add(getString(R.string.Very_frequent_use));
            objCustomAlertList.showDialog(this, getActivity(), getString(R.string.Sexo), arrayAdapter, listKey);
        }

    }

    // Option list selection
    @Override
    public void onListItemClick(int position, String listKey) {
        // listKey is the key showList gave the dialog, so it names the list that was open.
        if (listKey.equals(SITUATION)) {
            situationClinic = arrayAdapter.getItem(position);
            // situationClinic already holds the transplant value at this point, whether or not the
            // alert is accepted; only the label waits for the positive button.
            if (situationClinic.equals(getString(R.string.transplantado))) {
                showAlert(position);
            } else {
                tv_situation.setText(getString(R.string.Situación_clínica) + ": " + arrayAdapter.getItem(position));
            }

        } else if (listKey.equals(DIABETICO)) {
            situationDiabetico = arrayAdapter.getItem(position);
            // Any pick other than Yes, which here can only be No, shows nosoyDiabetico.
            if (arrayAdapter.getItem(position).equals(getString(R.string.Yes))) {
                tv_Diabético.setText(getString(R.string.soyDiabetico));
            } else {
                tv_Diabético.setText(getString(R.string.nosoyDiabetico));
            }
        } else if (listKey.equals(HIPERTENSO)) {
            situationHipertenso = arrayAdapter.getItem(position);
            tv_Hipertenso.setText(arrayAdapter.getItem(position));
            // Any pick other than Yes, including the Empty entry at position 0, shows
            // nosoyHypertenso, while situationHipertenso keeps the raw option text.
            if (arrayAdapter.getItem(position).equals(getString(R.string.Yes))) {
                tv_Hipertenso.setText(getString(R.string.soyHypertenso));
            } else {
                tv_Hipertenso.setText(getString(R.string.nosoyHypertenso));
            }
        } else if (listKey.equals(ACTIVIDAD)) {
            situationActividadFisica = arrayAdapter.getItem(position);
            tv_Actividad_física.setText(getString(R.string.Actividad_física) + ": " + arrayAdapter.getItem(position));
        }
    }

    /**
     * The captured position is looked up again in arrayAdapter when the alert is accepted, so the
     * adapter must not be refilled while the alert is open.
     */
    private void showAlert(final int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setTitle(getString(R.string.transplantado))
                .setMessage(getString(R.string.transplantado_alert_message))
                .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        tv_situation.setText(getString(R.string.Situación_clínica) + ": " + arrayAdapter.getItem(position));
                    }
                })
                .show();

        // getButton returns the button only after show(), so the colours are applied once the
        // dialog is displayed.
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        b.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
    }

    // Custom input filter class
    public class DecimalDigitsInputFilter implements InputFilter {

        /**
         * Compiled once in the constructor and reused for every edit.
         */
        Pattern mPattern;

        /**
         * Each count is the most digits allowed on its side of the point.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // There are three alternatives: digits with an optional decimal part, the empty
            // string, or a lone point. Example with (5, 2): "", ".", "12345", "12345.67" and ".5"
            // match.
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        /**
         * Follows the InputFilter contract: returning "" rejects the whole edit, and returning
         * null keeps it as typed.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {


            // The text that would result from this edit is tested, not only dest.
            Matcher matcher = mPattern.matcher("" + dest.subSequence(0, dstart) + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            // Example with (5, 2): dest "12.3" plus a typed "4" gives "12.34", which is accepted.
            // A further "5" gives "12.345", and "123456" has six digits before any point; both
            // fail, so that keystroke is dropped.
            if (!matcher.matches())
                return "";
            return null;
        }

    }
}
