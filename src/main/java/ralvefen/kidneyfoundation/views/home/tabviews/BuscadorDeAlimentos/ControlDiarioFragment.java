/*
 * Shows the food rows of type controlDiary for one day as a list and sums their nutrient values
 * into coloured indicator circles. onCreateView loads the user and picks a nine- or ten-indicator
 * layout by the diabetic flag. It then calls init to bind views, GetData to load and merge today's
 * rows into listDietFinal, and ActiveButtonInCalcilatoPlato to set the starting controls.
 * listDietFinal is shared by the adapter, the totals, save and clean, and each change to it is
 * followed by a new adapter and an AsyncTaskCalculateAndUpdateView run. The date text view is the
 * only record of the shown day, and the arrow handlers parse it back to step one day at a time.
 */
package ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ralvefen.kidneyfoundation.AnalyticsTrackers;
import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.adapter.CalculaTuPlatosAdapter;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.GetColor;
import ralvefen.kidneyfoundation.utils.InternalStorage;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.utils.TechniqueChangeCallback;
import ralvefen.kidneyfoundation.utils.Utils;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

/**
 * Implements View.OnClickListener so the arrows, add row, save, clean and both popup buttons all
 * route through the single onClick switch.
 */
public class ControlDiarioFragment extends Fragment implements View.OnClickListener {


    /**
     * Bundle keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Only bound for non-diabetic users, where the nine-indicator layout is inflated and these two
     * rows are hidden.
     */
    private LinearLayout lnr_GI;
    private LinearLayout lnr_Hydratos;
    private String mParam1;
    private String mParam2;
    /**
     * Popup view built once in onCreateView and reused by every clean dialog; its close and accept
     * buttons report to this fragment's onClick.
     */
    private View popUpWarning;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Created lazily on the first clean press and then reused, so the dialog view is attached
     * once.
     */
    private AlertDialog alertDialog;
    TextView textViewFosforo, textViewPotasio, textViewSodio, textViewAgua, textViewPPro, textViewCG, textViewIG,
            textViewProteina, textViewHydratos, textViewKCal;

    ImageView imageViewPrevious, imageViewNext, imageView_number;
    TextView textViewCurrentDate;
    ListView listView;
    LinearLayout linearLayoutAddElement;

    View viewCircleFosforo, viewCirclePotasio, viewCircleSodio, viewCircleAgua, viewCirclePPro, viewCircleCG,
            viewCircleIG, viewCircleProteina, viewCircleHydratos, viewCircleKCal;

    Diet diet;
    /**
     * Merged rows shown by the adapter and read by save, clean and the totals; the adapter keeps a
     * reference to this list, so replacing it requires a new adapter.
     */
    ArrayList<Diet> listDietFinal = new ArrayList<>();
    /**
     * Raw rows for today as read from the database, before merging.
     */
    ArrayList<Diet> listDiet = new ArrayList<>();
    /**
     * Today's date in dd/MM/yyyy as set by GetData.
     */
    String originalCurrentDate;

    CalculaTuPlatosAdapter calculaTuPlatosAdapter;
    private MaterialButton clean_daily_control;
    AnalyticsTrackers mTracker;

    /**
     * Sums start at 0; ratioPProTotal, cgTotal and igTotal start at -1 and keep only the largest
     * value seen, so -1 means no qualifying row was found.
     */
    double fosforoTotal = 0, potasioTotal = 0, sodioTotal = 0, aguaTotal = 0, ratioPProTotal = -1, cgTotal = -1,
            igTotal = -1, proteinaTotal = 0, hydratosTotal = 0, kCalTotal = 0;
    User oUser;
    private OnFragmentInteractionListener mListener;
    /**
     * Progress dialog of the most recent calculation task; each task's onPreExecute replaces it
     * and onPostExecute dismisses whatever it refers to then.
     */
    ProgressDialog pd;
    private MaterialButton buttonRecipeSave;
    /**
     * Tab host of the parent fragment; the add row switches it to tab 0.
     */
    FragmentTabHost host;
    EditText editext_name, editNumber;


    public ControlDiarioFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the arguments bundle so they survive fragment re-creation and are
     * restored in onCreate.
     */
    public static ControlDiarioFragment newInstance(String param1, String param2) {
        ControlDiarioFragment fragment = new ControlDiarioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = AnalyticsTrackers.getInstance();
        // An analytics event is sent each time the fragment is created, labelled with the
        // localized Control_diario string.
        mTracker.trackEvent("ui_action", "button_press", getResources().getString(R.string.Control_diario));
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires the hosting activity to have a toolbar with this id; the cast assumes the
        // appcompat Toolbar type.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Control_diario);
        HomeActivity.imageViewLogo.setVisibility(View.GONE);

        oUser = new User(getActivity());
        oUser.open();
        // getUserInfoById returns a new User that replaces the opened helper, so close is called
        // on the returned object.
        oUser = oUser.getUserInfoById(Preferences.getUserId(getActivity()));
        oUser.close();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the dialog builder attaches it; the clean button opens a
        // dialog around it.
        popUpWarning = inflater.inflate(R.layout.popup_clean_daily_control, null);
        dialogBuilder.setView(popUpWarning);
        ImageButton btn_close = (ImageButton) popUpWarning.findViewById(R.id.btn_close_popup_add);
        btn_close.setOnClickListener(this);
        MaterialButton btn_accept = (MaterialButton) popUpWarning.findViewById(R.id.btn_accept);
        btn_accept.setOnClickListener(this);
        View view;

        // Any value other than exactly "No" is treated as diabetic and gets the ten-indicator
        // layout.
        if (oUser.getDiabitic().equals("No")) {
            view = inflater.inflate(R.layout.fragment_control_nine_indicator, container, false);
            lnr_GI = (LinearLayout) view.findViewById(R.id.lnr_g_i);
            lnr_Hydratos = (LinearLayout) view.findViewById(R.id.lnr_hydratos);
            lnr_GI.setVisibility(View.GONE);
            lnr_Hydratos.setVisibility(View.GONE);
        } else {
            view = inflater.inflate(R.layout.fragment_control_ten_indicator, container, false);
        }

        // Order matters: GetData uses views bound by init, and ActiveButtonInCalcilatoPlato reads
        // the adapter GetData creates to decide whether clean is enabled.
        init(view);
        GetData();
        ActiveButtonInCalcilatoPlato();
        // Requires the parent fragment's view to be created and to contain the standard tabhost
        // id, otherwise this throws.
        host = (FragmentTabHost) getParentFragment().getView().findViewById(android.R.id.tabhost);
        return view;
    }


    /**
     * Binds every indicator circle and value label; labels for rows the layout lacks come back
     * null.
     */
    private void init(View view) {

        viewCircleFosforo = view.findViewById(R.id.view_circleFosforo);
        viewCirclePotasio = view.findViewById(R.id.view_circlePotasio);
        viewCircleSodio = view.findViewById(R.id.view_circleSodio);
        viewCircleAgua = view.findViewById(R.id.view_circleAgua);
        viewCirclePPro = view.findViewById(R.id.view_circleRatio);
        viewCircleCG = view.findViewById(R.id.view_circleCG);
        viewCircleIG = view.findViewById(R.id.view_circleIG);
        viewCircleProteina = view.findViewById(R.id.view_circleProteina);
        viewCircleHydratos = view.findViewById(R.id.view_circleHydratos);
        viewCircleKCal = view.findViewById(R.id.view_circleKcal);

        textViewFosforo = view.findViewById(R.id.textView_fosforo_value);
        textViewPotasio = view.findViewById(R.id.textView_potasio_value);
        textViewSodio = view.findViewById(R.id.textView_sodio_value);
        textViewAgua = view.findViewById(R.id.textView_agua_value);
        textViewPPro = view.findViewById(R.id.textView_ratio_value);
        textViewCG = view.findViewById(R.id.textView_cg_value);
        textViewIG = view.findViewById(R.id.textView_ig_value);
        textViewProteina = view.findViewById(R.id.textView_proteina_value);
        textViewHydratos = view.findViewById(R.id.textView_hydratos_value);
        textViewKCal = view.findViewById(R.id.textView_kcal_value);

        listView = (ListView) view.findViewById(R.id.listView);
        linearLayoutAddElement = (LinearLayout) view.findViewById(R.id.linearLayout_add);
        clean_daily_control = (MaterialButton) view.findViewById(R.id.clean_daily_control);

        textViewCurrentDate = (TextView) view.findViewById(R.id.textView_date);
        imageViewPrevious = view.findViewById(R.id.imageView_previous_date);
        imageViewNext = view.findViewById(R.id.imageView_next_date);
        imageView_number = view.findViewById(R.id.imageView_number);
        buttonRecipeSave = (MaterialButton) view.findViewById(R.id.save_daily_control);
        editext_name = (EditText) view.findViewById(R.id.editext_name);
        editNumber = (EditText) view.findViewById(R.id.edit_question);

        imageViewPrevious.setOnClickListener(this);
        imageViewNext.setOnClickListener(this);
        linearLayoutAddElement.setOnClickListener(this);
        buttonRecipeSave.setOnClickListener(this);
        // Any scroll state change, including the start of a drag, hides the soft keyboard.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hidekeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Loads today's controlDiary rows, optionally converts old-format rows, reloads and merges
     * them, then binds a new adapter.
     */
    public void GetData() {


        Diet oDiet = new Diet(getActivity());
        // The database stores dates as MMddyyyy, while the label shows dd/MM/yyyy.
        String date = DateOprations.getCurrentDate("MMddyyyy");
        originalCurrentDate = DateOprations.getCurrentDate("dd/MM/yyyy");
        textViewCurrentDate.setText(originalCurrentDate);
        oDiet.open();
        // The date comes from a fixed format string, so the query holds only digits and the fixed
        // type value.
        String strQuery = "dateColumn= '" + date + "' and typeColumn= 'controlDiary'";
        listDiet.clear();
        listDietFinal.clear();
        listDiet = oDiet.getListOfDiet(strQuery);

        // Old rows are converted only while the daily control is not yet marked parsed, and only
        // when today has rows.
        if (!Utils.isDailyControlParsed(getActivity())) {
            if (listDiet.size() > 0) {
                Utils.parseOldDietToNewest(getActivity(), listDiet);
            }
        }
        // Runs on every GetData call; an IOException is only printed, so loading continues.
        try {
            InternalStorage.writeObject(getActivity().getApplicationContext(), "false",
                    Boolean.toString(true));
        } catch (IOException e) {

            e.printStackTrace();
        }

        // Queried again so the merge sees the rows as they are after any conversion above.
        listDiet = oDiet.getListOfDiet(strQuery);
        listDietFinal = oDiet.getMergeFinalLIst(listDiet, getActivity());
        oDiet.close();

        // Passing techniqueChangeCallback lets the adapter trigger a recalculation of the totals.
        calculaTuPlatosAdapter = new CalculaTuPlatosAdapter(getActivity(), listDietFinal, techniqueChangeCallback, false);
        listView.setAdapter(calculaTuPlatosAdapter);
        linearLayoutAddElement.setOnClickListener(this);
        clean_daily_control.setOnClickListener(this);

    }

    /**
     * Sets the starting state for today: the next arrow is hidden because no later day is offered,
     * and the number and name inputs are hidden.
     */
    public void ActiveButtonInCalcilatoPlato() {

        textViewCurrentDate.setVisibility(View.VISIBLE);
        imageViewPrevious.setVisibility(View.VISIBLE);
        imageViewNext.setVisibility(View.GONE);
        imageView_number.setVisibility(View.GONE);

        setVisibilityCleanButton();
        editNumber.setVisibility(View.GONE);
        editext_name.setVisibility(View.GONE);

    }

    /**
     * Clean is dimmed to half alpha and made unclickable first, then enabled only when an adapter
     * exists and holds at least one row.
     */
    private void setVisibilityCleanButton() {
        clean_daily_control.setClickable(false);
        clean_daily_control.setAlpha(0.5f);

        if (listView != null && calculaTuPlatosAdapter != null) {
            if (calculaTuPlatosAdapter.getCount() > 0) {
                clean_daily_control.setClickable(true);
                clean_daily_control.setAlpha(1f);
            }
        }

    }


    /**
     * mListener is never assigned in the shown code, so this only forwards when a listener has
     * been set elsewhere.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Recomputes the totals on every resume, after the first view creation and whenever the
     * fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        AsyncTaskCalculateAndUpdateView calcTask = new AsyncTaskCalculateAndUpdateView();
        calcTask.execute();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.save_daily_control:

                // Saving is refused with a toast when no merged rows exist for the shown day.
                if (listDietFinal.size() == 0) {
                    Toast.makeText(getActivity(), R.string.pleaseaddfoodfirst, Toast.LENGTH_SHORT).show();
                    return;
                }
                // updateDiet may finish the activity, so the analytics event after it is still
                // sent but the fragment is leaving.
                updateDiet();
                mTracker.trackEvent("ui_action", "button_press", getResources().getString(R.string.Guardarcontroldiario));
                break;

            case R.id.imageView_previous_date:
                showControlDiaryForPreviousDate();
                break;

            case R.id.imageView_next_date:
                showControlDiaryForNextDate();
                break;

            case R.id.linearLayout_add:
                // Switches to the first tab of the parent host, where food is added.
                host.setCurrentTab(0);
                break;

            case R.id.clean_daily_control:
                if (alertDialog == null) {
                    alertDialog = dialogBuilder.create();
                }
                alertDialog.show();
                // The transparent background lets the popup layout draw its own shape.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                Rect sizeRect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(sizeRect);
                // Sized from the visible display frame: for a 1080 by 1920 frame the dialog
                // becomes 972 by 1152 pixels.
                int width = (int) (sizeRect.width() * 0.9f);
                int height = (int) (sizeRect.height() * 0.6f);
                alertDialog.getWindow().setLayout(width, height);
                break;

            case R.id.btn_close_popup_add:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

                break;

            case R.id.btn_accept:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    // Deletion runs only after dismissing, and only if the dialog was created,
                    // which happens when clean was pressed.
                    cleanDiet();
                }
                break;
        }
    }

    /**
     * Reads the shown day from the label, steps back one day, updates the label and loads that
     * day's rows.
     */
    private void showControlDiaryForPreviousDate() {

        SimpleDateFormat sdfFormatted = new SimpleDateFormat("MMddyyyy");
        SimpleDateFormat sdfOriginalDate = new SimpleDateFormat("dd/MM/yyyy");
        String date = "";
        try {

            // The label must hold dd/MM/yyyy; on a parse failure date stays empty and
            // getPreviousDate receives an empty string.
            Date oDate = sdfOriginalDate.parse(textViewCurrentDate.getText().toString().trim());
            date = sdfFormatted.format(oDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date prevoiusDate = getPreviousDate(date);
        String stringPrevoiusDate = sdfOriginalDate.format(prevoiusDate);
        textViewCurrentDate.setText(stringPrevoiusDate);
        // Reads the adapter before fetchDataForDate replaces it; the task started there checks the
        // button again in onPostExecute.
        setVisibilityCleanButton();
        fetchDataForDate(sdfFormatted.format(prevoiusDate));
    }

    /**
     * Shows or hides the next arrow, loads and merges the rows for date in MMddyyyy, rebinds the
     * list and recalculates totals.
     */
    private void fetchDataForDate(String date) {

        // When the requested day is today the next arrow is hidden, so navigation cannot go past
        // today.
        if (DateOprations.getCurrentDate("MMddyyyy").trim().equals(date)) {
            imageViewNext.setVisibility(View.GONE);
        } else {
            imageViewNext.setVisibility(View.VISIBLE);
        }

        Diet oDiet = new Diet(getActivity());

        oDiet.open();
        String strQuery = "dateColumn= '" + date + "' and typeColumn= 'controlDiary'";
        // clear() empties the list the previous adapter still holds. A new adapter is built on the
        // chosen date's rows, merged as GetData merges today's.
        listDietFinal.clear();
        listDietFinal = oDiet.getMergeFinalLIst(oDiet.getListOfDiet(strQuery), getActivity());

        calculaTuPlatosAdapter = new CalculaTuPlatosAdapter(getActivity(), listDietFinal, techniqueChangeCallback, false);
        listView.invalidateViews();
        listView.setAdapter(calculaTuPlatosAdapter);

        System.out.println("diet list " + listDiet);
        oDiet.close();

        // Totals are recalculated from the new listDietFinal in the background.
        AsyncTaskCalculateAndUpdateView asyncTaskCalculateAndUpdateView = new AsyncTaskCalculateAndUpdateView();
        asyncTaskCalculateAndUpdateView.execute();
    }

    /**
     * Each call starts a new calculation task, so each call shows its own progress dialog.
     */
    TechniqueChangeCallback techniqueChangeCallback = new TechniqueChangeCallback() {
        @Override
        public void onTechniqueChange() {
            AsyncTaskCalculateAndUpdateView asyncTaskCalculateAndUpdateView = new AsyncTaskCalculateAndUpdateView();
            asyncTaskCalculateAndUpdateView.execute();
        }
    };

    /**
     * Mirror of the previous-day handler, stepping forward one day; here the clean button is
     * checked after fetchDataForDate has bound the new adapter.
     */
    private void showControlDiaryForNextDate() {
        Diet oDiet = new Diet(getActivity());
        SimpleDateFormat sdfFormatted = new SimpleDateFormat("MMddyyyy");
        SimpleDateFormat sdfOriginalDate = new SimpleDateFormat("dd/MM/yyyy");
        String date = "";
        try {

            Date oDate = sdfOriginalDate.parse(textViewCurrentDate.getText().toString().trim());
            date = sdfFormatted.format(oDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date nextDate = getNextDate(date);
        String strOriginNextDate = sdfOriginalDate.format(nextDate);
        textViewCurrentDate.setText(strOriginNextDate);
        fetchDataForDate(sdfFormatted.format(nextDate));
        setVisibilityCleanButton();
    }


    /**
     * Each row is marked saved (isSave = 1) and updated. Once any update succeeded, a toast shows,
     * this activity finishes and HomeActivity starts again, once for the whole list.
     */
    private void updateDiet() {
        Diet oDiet = new Diet(getActivity());
        oDiet.open();

        boolean anyUpdated = false;
        for (Diet oDietSelected : listDietFinal) {
            oDietSelected.setIsSave(1);
            // update is called before the || so every row is written even after an earlier row
            // succeeded; with the operands swapped, later updates would be skipped.
            anyUpdated = oDiet.update(oDietSelected) || anyUpdated;
        }
        if (anyUpdated) {
            Toast.makeText(getActivity(), R.string.SaveControlDiary, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivity(intent);
        }
        oDiet.close();
        setVisibilityCleanButton();

    }

    /**
     * Deletes every shown row by primary key, then empties the list, rebinds an empty adapter and
     * recalculates so all circles reset.
     */
    private void cleanDiet() {
        Diet oDiet = new Diet(getActivity());
        oDiet.open();


        for (Diet oDietSelected : listDietFinal) {
            oDiet.delete("pkDietId=" + oDietSelected.getPkDietId());
        }
        oDiet.close();
        listDietFinal.clear();
        calculaTuPlatosAdapter = new CalculaTuPlatosAdapter(getActivity(), listDietFinal, techniqueChangeCallback, false);
        listView.invalidateViews();
        listView.setAdapter(calculaTuPlatosAdapter);
        techniqueChangeCallback.onTechniqueChange();
        setVisibilityCleanButton();

    }

    /**
     * The view's background must be a GradientDrawable or the cast throws; the drawable is
     * recoloured and set back, using the older setter below API 16.
     */
    private void changeCircleColor(View view, int color) {
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
        gradientDrawable.setColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gradientDrawable);
        } else {
            view.setBackgroundDrawable(gradientDrawable);
        }
    }


    /**
     * Runs on the task's background thread: sums the merged rows, then posts the label and colour
     * updates to the UI thread.
     */
    public void getTotalOfKPIsAndUpdateView() {


        // Reset before each run because these fields persist between calculations.
        fosforoTotal = 0;
        potasioTotal = 0;
        sodioTotal = 0;
        aguaTotal = 0;
        ratioPProTotal = -1;
        cgTotal = -1;
        igTotal = -1;
        proteinaTotal = 0;
        hydratosTotal = 0;
        kCalTotal = 0;

        System.out.println("dietlist Contolr " + listDietFinal.size());

        for (int i = 0; i < listDietFinal.size(); i++) {
            fosforoTotal += listDietFinal.get(i).getPhosphorus();
            potasioTotal += listDietFinal.get(i).getPotasium();
            sodioTotal += listDietFinal.get(i).getSodium();
            aguaTotal += listDietFinal.get(i).getWater();

            String element = listDietFinal.get(i).getElement();

            // The English element name is used for the category lookup when the system language is
            // English.
            if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                element = listDietFinal.get(i).getElementEnglish();
            }

            String category = Utils.getCategoryForFamilyFood(getContext(), element);

            // Ratio, CG and IG keep the largest value among rows in qualifying categories: ratios
            // 12.0 and 8.5 give 12.0, and no qualifying row leaves -1.
            if (Utils.checkCategoriesForRatioProtein(category)) {
                if (listDietFinal.get(i).getRatioppro() > ratioPProTotal) {
                    ratioPProTotal = listDietFinal.get(i).getRatioppro();
                }
            }
            if (Utils.checkCategoriesForIG(category)) {
                if (listDietFinal.get(i).getCg() > cgTotal) {
                    cgTotal = listDietFinal.get(i).getCg();
                }
            }
            if (Utils.checkCategoriesForIG(category)) {
                if (listDietFinal.get(i).getIg() > igTotal) {
                    igTotal = listDietFinal.get(i).getIg();
                }
            }

            proteinaTotal += listDietFinal.get(i).getProtein();
            hydratosTotal += listDietFinal.get(i).getHydrates();
            kCalTotal += listDietFinal.get(i).getKcal();

        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The user is reloaded from the database on the UI thread for each update, so
                // limits reflect the current profile.
                User oUser = new User(getActivity());
                oUser.open();
                oUser = oUser.getUserInfoById(Preferences.getUserId(getActivity()));
                oUser.close();
                textViewFosforo.setText(String.format("%.1f", fosforoTotal));
                textViewPotasio.setText(String.format("%.1f", potasioTotal));
                textViewSodio.setText(String.format("%.1f", sodioTotal));
                textViewAgua.setText(String.format("%.1f", aguaTotal));

                // The -1 sentinel from the loop is shown as a dash.
                if (ratioPProTotal == -1) {
                    textViewPPro.setText("-");
                } else {
                    textViewPPro.setText(String.format("%.1f", ratioPProTotal));
                }

                // For diabetic users CG is shown as a dash and cgTotal becomes 0 before its colour
                // is computed; for others cgTotal keeps the loop value.
                if (!oUser.getDiabitic().equals("No")) {
                    textViewCG.setText("-");
                    cgTotal = 0;
                }
                // IG is shown as a dash for every user and igTotal becomes 0 before its colour
                // below.
                textViewIG.setText("-");
                igTotal = 0;

                textViewProteina.setText(String.format("%.1f", proteinaTotal));
                textViewHydratos.setText(String.format("%.1f", hydratosTotal));
                textViewKCal.setText(String.format("%.1f", kCalTotal));

                // Each circle's colour comes from GetColor using the indicator key, the total and
                // the user's limits.
                changeCircleColor(viewCircleFosforo, GetColor.getTotalIndicatorLimitColor("phosphorus", fosforoTotal, getActivity(), oUser));
                changeCircleColor(viewCirclePotasio, GetColor.getTotalIndicatorLimitColor("potassium", potasioTotal, getActivity(), oUser));
                changeCircleColor(viewCircleSodio, GetColor.getTotalIndicatorLimitColor("sodium", sodioTotal, getActivity(), oUser));
                changeCircleColor(viewCircleProteina, GetColor.getTotalIndicatorLimitColor("protein", proteinaTotal, getActivity(), oUser));
                changeCircleColor(viewCirclePPro, GetColor.getTotalIndicatorLimitColor("ratio-phosphorus-proteins", ratioPProTotal, getActivity(), oUser));

                if (!oUser.getDiabitic().equals("No")) {
                    changeCircleColor(viewCircleCG, GetColor.getTotalIndicatorLimitColor("gc", cgTotal, getActivity(), oUser));
                }

                changeCircleColor(viewCircleIG, GetColor.getTotalIndicatorLimitColor("ig", igTotal, getActivity(), oUser));
                changeCircleColor(viewCircleKCal, GetColor.getTotalIndicatorLimitColor("energy", kCalTotal, getActivity(), oUser));


                // Traced for an empty list: a diabetic user has cgTotal forced to 0, so
                // checkIfNoValues is true; a non-diabetic user keeps cgTotal at -1, so it is
                // false.
                if (!checkIfNoValues()) {
                    changeCircleColor(viewCircleHydratos, ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
                } else {
                    changeCircleColor(viewCircleHydratos, GetColor.getTotalIndicatorLimitColor("protein", 0.0, getActivity(), oUser));

                }

                // The user's water consumption setting; empty or "0" leaves the water circle in
                // the default colour.
                String consumo = oUser.getConsumo();

                if (consumo.equals("") || consumo.equals("0")) {
                    changeCircleColor(viewCircleAgua, ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
                } else {
                    if (aguaTotal == 0 || aguaTotal == 0) {
                        changeCircleColor(viewCircleAgua, ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
                    } else {
                        // Non-numeric text in consumo makes parseDouble throw; with consumo "1500"
                        // and aguaTotal 1800 the circle turns red, and at 1500 or less it is
                        // green.
                        if (Double.parseDouble(consumo) >= aguaTotal) {
                            changeCircleColor(viewCircleAgua, ContextCompat.getColor(getActivity(), R.color.green));
                        } else {
                            changeCircleColor(viewCircleAgua, ContextCompat.getColor(getActivity(), R.color.red));
                        }
                    }
                }

            }
        });
    }

    /**
     * True only when every total equals the value compared here. Note that cgTotal and igTotal are
     * compared to 0, the values the update runnable forces them to.
     */
    private boolean checkIfNoValues() {
        if ((fosforoTotal == 0) && (potasioTotal == 0) && (sodioTotal == 0) && (aguaTotal == 0)
                && (ratioPProTotal == -1) && (cgTotal == 0) && (igTotal == 0) && (proteinaTotal == 0)
                && (hydratosTotal == 0) && (kCalTotal == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Shows a non-cancelable progress dialog, computes totals off the UI thread, then dismisses
     * the dialog and rechecks the clean button.
     */
    private class AsyncTaskCalculateAndUpdateView extends AsyncTask<Void, String, String> {


        private String resp = "";
        /**
         * Spanish text by default, switched to English when the system language is English.
         */
        private String loading = "Cargando...";


        @Override
        protected String doInBackground(Void... voids) {
            if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                loading = "Loading...";
            }
            publishProgress(loading);
            // The UI updates inside are posted with runOnUiThread, so this call returns before the
            // labels change.
            getTotalOfKPIsAndUpdateView();
            return resp;
        } // end of doInBackground

        @Override
        protected void onPostExecute(final String s) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            setVisibilityCleanButton();

        } // end of onPostExecute

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                loading = "Loading...";
            }
            pd.setMessage(loading);
            pd.setCancelable(false);
            pd.show();
        } // end of onPreExecute

        @Override
        protected void onProgressUpdate(String... text) {

        } // end of onProgress
    }


    /**
     * Parses MMddyyyy, subtracts one day with Calendar, which rolls month and year as needed, and
     * returns the day at midnight; returns null when parsing fails.
     */
    public Date getPreviousDate(String strDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy", Locale.getDefault());
        Date dateNew = null;
        try {
            Date dateToMinus = dateFormat.parse(strDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateToMinus);
            cal.add(Calendar.DATE, -1);
            // The format and parse round trip keeps only the day, dropping any time of day.
            dateNew = dateFormat.parse(dateFormat.format(cal.getTime()));
            return dateNew;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateNew;
    }

    /**
     * Same as getPreviousDate but adds one day; returns null when strDate cannot be parsed.
     */
    public Date getNextDate(String strDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy", Locale.getDefault());
        Date dateNew = null;
        try {
            Date dateToAdd = dateFormat.parse(strDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateToAdd);
            cal.add(Calendar.DATE, 1);
            dateNew = dateFormat.parse(dateFormat.format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateNew;
    }

    public void hidekeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment's root view token, so it requires the view to exist when a scroll
        // event arrives.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

}
