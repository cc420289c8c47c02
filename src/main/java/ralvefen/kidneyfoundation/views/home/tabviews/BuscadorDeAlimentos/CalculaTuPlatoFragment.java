/*
 * Screen where the user builds a plate of foods, sees its nutrient totals as coloured indicator
 * circles, and either saves the items as a recipe or moves them to the daily control diary.
 * onCreateView picks a nine- or ten-indicator layout from the user's diabetic flag. Each onResume
 * reloads the item list from the diet table through setData and then recomputes the totals off the
 * UI thread with AsyncTaskCalculateAndUpdateView, the same task the list adapter starts through
 * techniqueChangeCallback. Recipe edit state (id, name, number of people, edit-mode flag) lives in
 * Preferences, so setData, SaveRecipe and updateDiet all depend on pkRecipeId, and
 * ResetRecipePreference clears that state after either final action.
 */
package ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.util.ArrayList;

import ralvefen.kidneyfoundation.AnalyticsTrackers;
import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.adapter.CalculaTuPlatosAdapter;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.database.Recipe;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.utils.AndroidDatabaseManager;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.GetColor;
import ralvefen.kidneyfoundation.utils.InternalStorage;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.utils.TechniqueChangeCallback;
import ralvefen.kidneyfoundation.utils.Utils;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

public class CalculaTuPlatoFragment extends Fragment implements View.OnClickListener {
    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static boolean isFocusable;
    private String mParam1;
    private String mParam2;
    private ProgressDialog pd;

    TextView textViewFosforo, textViewPotasio, textViewSodio, textViewAgua, textViewPPro, textViewCG, textViewIG,
            textViewProteina, textViewHydratos, textViewKCal, textViewCurrentDate;
    EditText editNumber, editext_name;
    View viewCircleFosforo, viewCirclePotasio, viewCircleSodio, viewCircleAgua, viewCirclePPro, viewCircleCG,
            viewCircleIG,viewCircleProteina,viewCircleHydratos,viewCircleKCal;
    ImageView imageViewPrevious, imageViewNext, imageView_number;

    ArrayList<Diet> listDiet = new ArrayList<Diet>();
    ListView listView;
    FragmentTabHost host;
    LinearLayout linearLayoutAddElement;
    RelativeLayout mainLayout;
    MaterialButton buttonNavigateToControlDiary, buttonRecipeSave;
    private LinearLayout lnr_GI, lnr_GL, lnr_Hydratos;

    AnalyticsTrackers mTracker;
    Dialog dialogEdit;

    /**
     * Running totals refilled by getTotalOfKPIsAndUpdateView; sums start at 0, while the ratio and
     * IG maxima start at -1 so that -1 means no qualifying food was found and the view shows "-".
     */
    double fosforoTotal = 0, potasioTotal = 0, sodioTotal = 0, aguaTotal = 0, ratioPProTotal = -1, cgTotal = 0,
            igTotal = -1, proteinaTotal = 0, hydratosTotal = 0, kCalTotal = 0;
    User oUser;
    /**
     * Recipe being edited, loaded from Preferences in setData; 0 means the plate is not bound to a
     * saved recipe, and SaveRecipe and updateDiet branch on it.
     */
    int pkRecipeId = 0;
    Diet db_diet;

    /**
     * Handed to the list adapter so that a change made inside a row recomputes all totals and
     * circle colours in the background.
     */
    TechniqueChangeCallback techniqueChangeCallback = new TechniqueChangeCallback() {
        @Override
        public void onTechniqueChange() {
            new AsyncTaskCalculateAndUpdateView().execute();
        }
    };

    public CalculaTuPlatoFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go into the Bundle rather than the constructor so the framework can restore them
     * when it recreates the fragment with the empty constructor.
     */
    public static CalculaTuPlatoFragment newInstance(String param1, String param2) {
        CalculaTuPlatoFragment fragment = new CalculaTuPlatoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records a screen-open analytics event on every creation, then copies any arguments into
     * mParam1 and mParam2.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        mTracker = AnalyticsTrackers.getInstance();

        // Build and send an Event.
        mTracker.trackEvent(
                "ui_action",
                "button_press",
                this.getResources().getString(R.string.Calcula_tu_plato));
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Reads the current user before inflating, because the diabetic flag selects the layout. A
     * user marked "No" gets the nine-indicator layout with the GI and carbohydrate rows hidden;
     * any other value gets the ten-indicator layout. The tab host is looked up in the parent
     * fragment's view, so this fragment only works when nested inside a fragment that owns
     * android.R.id.tabhost.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Toolbar mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        mToolbar.setTitle(R.string.Calcula_tu_plato);
        HomeActivity.imageViewLogo.setVisibility(View.GONE);
        View view;
        oUser = new User(getActivity());
        oUser.open();
        oUser = oUser.getUserInfoById(Preferences.getUserId(getActivity()));
        oUser.close();
        db_diet = new Diet(getActivity());
        if (oUser.getDiabitic().equals("No")) {
            view = inflater.inflate(R.layout.fragment_calcula_tu_plato_nine_indicator, container, false);
            lnr_GI = (LinearLayout) view.findViewById(R.id.lnr_g_i);
            lnr_Hydratos = (LinearLayout) view.findViewById(R.id.lnr_hydratos);
            lnr_GI.setVisibility(View.GONE);
            lnr_Hydratos.setVisibility(View.GONE);
        } else {
            view = inflater.inflate(R.layout.fragment_calcula_tu_plato_ten_indicator, container, false);
        }
        init(view);
        ActiveButtonInCalcilatoPlato();
        host = (FragmentTabHost) getParentFragment().getView().findViewById(android.R.id.tabhost);
        return view;
    }

    /**
     * Binds every indicator view and input field from whichever layout was inflated; both layouts
     * must therefore contain all of these ids.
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
        textViewFosforo = (TextView) view.findViewById(R.id.textView_fosforo_value);
        textViewPotasio = (TextView) view.findViewById(R.id.textView_potasio_value);
        textViewSodio = (TextView) view.findViewById(R.id.textView_sodio_value);
        textViewAgua = (TextView) view.findViewById(R.id.textView_agua_value);
        textViewPPro = (TextView) view.findViewById(R.id.textView_ratio_value);
        textViewCG = (TextView) view.findViewById(R.id.textView_cg_value);
        textViewIG = (TextView) view.findViewById(R.id.textView_ig_value);
        textViewProteina = (TextView) view.findViewById(R.id.textView_proteina_value);
        textViewHydratos = (TextView) view.findViewById(R.id.textView_hydratos_value);
        textViewKCal = (TextView) view.findViewById(R.id.textView_kcal_value);
        textViewCurrentDate = (TextView) view.findViewById(R.id.textView_date);
        imageViewPrevious = (ImageView) view.findViewById(R.id.imageView_previous_date);
        imageViewNext = (ImageView) view.findViewById(R.id.imageView_next_date);
        imageView_number = (ImageView) view.findViewById(R.id.imageView_number);
        mainLayout = (RelativeLayout) view.findViewById(R.id.root);

        // Opens the database inspection activity directly from the plate screen.
        Button buttonCall = (Button) view.findViewById(R.id.dbcall);
        buttonCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent dbmanager = new Intent(getActivity(), AndroidDatabaseManager.class);
                startActivity(dbmanager);
            }
        });

        listView = (ListView) view.findViewById(R.id.listView);
        linearLayoutAddElement = (LinearLayout) view.findViewById(R.id.linearLayout_add);
        buttonNavigateToControlDiary = (MaterialButton) view.findViewById(R.id.button_navigate_to_control_diary);
        buttonRecipeSave = (MaterialButton) view.findViewById(R.id.button_add);
        editext_name = (EditText) view.findViewById(R.id.editext_name);
        editNumber = (EditText) view.findViewById(R.id.edit_question);

        linearLayoutAddElement.setOnClickListener(this);
        buttonNavigateToControlDiary.setOnClickListener(this);
        // Saving runs only after ValidateRecipe passes; a failed check opens a dialog or shows a
        // toast instead, and the user must press save again.
        buttonRecipeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ValidateRecipe()) {
                    SaveRecipe();
                }
            }
        });

        // Any change in scroll state hides the soft keyboard, so typing in the name or people
        // fields does not cover the list.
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
     * setData must run first because the background task totals whatever listDiet holds at the
     * moment it runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
        new AsyncTaskCalculateAndUpdateView().execute();
    }

    /**
     * Chooses which diet rows form the current plate and attaches them to the list adapter.
     * Without a recipe, the plate is today's calculatePlates rows not bound to a recipe
     * (fkRecipeId 0 or -1). When pkRecipeId is set, the plate is all rows of that recipe plus
     * today's rows with fkRecipeId -1. The name and people fields are cleared and then refilled
     * from Preferences when editing.
     */
    public void setData() {
        String CurrentDate = DateOprations.getCurrentDate("MMddyyyy");
        editext_name.setText("");
        editNumber.setText("");
        String whereClause;

        pkRecipeId = Preferences.getRecipeId(getActivity());
        boolean isRecipeInEditMode = Preferences.getIsRecipeInEditMode(getActivity());
        System.out.println("diet pkRecipeId "+pkRecipeId+ " IsRecipeInEditMode "+isRecipeInEditMode);
        listDiet.clear();
        whereClause = "dateColumn= '"
                + CurrentDate + "' and typeColumn= 'calculatePlates' and (fkRecipeId=0 or fkRecipeId=-1)";

        // On first entry into edit mode, today's unbound plate rows are deleted so they do not mix
        // with the recipe's rows. The edit-mode flag is then set, so later resumes keep the items
        // added while editing.
        if (pkRecipeId != 0) {
            if (!isRecipeInEditMode) {
                DeleteExistingCalculateTuPlatesItems(whereClause);
            }
            Preferences.setIsRecipeInEditMode(getActivity(), true);
            editext_name.setText(Preferences.getRecipeName(getActivity()));
            editNumber.setText(Preferences.getRecipeNoOfPerson(getActivity()));
            whereClause = "(dateColumn= '" + CurrentDate + "' " +
                    "and typeColumn= 'calculatePlates' and fkRecipeId=-1) OR fkRecipeId=" + pkRecipeId;
        }

        db_diet.open();
        listDiet = db_diet.getListOfDiet(whereClause);
        // The old-to-new conversion runs only when Utils reports the plate list as not yet parsed
        // and rows exist.
        if (!Utils.isCalculatePlateListParsed(getActivity()) && listDiet.size() > 0) {
            Utils.parseOldDietToNewest(getActivity(), listDiet);
        }

        //Use to identify is parsing operation update list correctly if values is empty
        //List is not parsed again
        try {
            InternalStorage.writeObject(getActivity().getApplicationContext(), "false", Boolean.toString(true));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The list is read again after the conversion step, so the adapter receives the rows as
        // they are stored afterwards rather than the earlier copy.
        listDiet = db_diet.getListOfDiet(whereClause);
        // Rows deleted while editing a recipe stay in the table, flagged isDeleted, until the save.
        for (int i = listDiet.size() - 1; i >= 0; i--) {
            // Walking from the end lets remove(i) shift only elements that have already been
            // checked, so no row is skipped.
            if (listDiet.get(i).getIsDeleted() == 1) {
                listDiet.remove(i);
            }
        }
        System.out.println("diet list "+ whereClause);
        db_diet.close();
        CalculaTuPlatosAdapter calculaTuPlatosAdapter = new CalculaTuPlatosAdapter(getActivity(), listDiet, this.techniqueChangeCallback, true);
        listView.setAdapter(calculaTuPlatosAdapter);
    }

    /**
     * Plate mode hides the date navigation and shows the recipe name, people count and save
     * controls.
     */
    public void ActiveButtonInCalcilatoPlato() {
        textViewCurrentDate.setVisibility(View.GONE);
        imageViewPrevious.setVisibility(View.GONE);
        imageViewNext.setVisibility(View.GONE);
        imageView_number.setVisibility(View.VISIBLE);
        buttonRecipeSave.setVisibility(View.VISIBLE);
        editNumber.setVisibility(View.VISIBLE);
        editext_name.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the recipe edit state so the next setData loads the unbound plate rather than a
     * recipe.
     */
    public void ResetRecipePreference() {
        Preferences.setRecipeId(getActivity(), 0);
        Preferences.setIsRecipeInEditMode(getActivity(), false);
        Preferences.setRecipeName(getActivity(), "");
        Preferences.setRecipeNoOfPerson(getActivity(), "");
    }

    public void DeleteExistingCalculateTuPlatesItems(String whereClause) {
        db_diet.open();
        db_diet.delete(whereClause);
        db_diet.close();
    }

    /**
     * Checks fields in a fixed order and stops at the first gap: name, then number of people, then
     * a non-empty food list. The people field is rejected when it is blank or exactly "0" after
     * trimming, so " 0 " fails while "00" passes. For a missing field, a dialog opens to fill it
     * in, and the method returns false.
     */
    public boolean ValidateRecipe() {
        boolean returnValue = false;
        if (editext_name.getText().toString().trim().equals("")) {
            validateRecipeInfo(R.layout.name_calculatu_dialog, R.id.editText_name, editext_name);
        } else if (editNumber.getText().toString().trim().equals("") || editNumber.getText().toString().trim().equals("0")) {
            validateRecipeInfo(R.layout.number_calculatu_dialog, R.id.editText_number, editNumber);
        } else if (listDiet.size() == 0) {
            Toast.makeText(getActivity(), R.string.pleaseaddfoodfirst, Toast.LENGTH_SHORT).show();
        } else {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * An existing recipe is updated in place only when the typed name still matches the stored
     * name. A new name, or no recipe at all, inserts a new recipe row and uses its returned id.
     * The merged item list is then attached to that id: a new plate has its rows updated in place,
     * while an edited recipe first loses its rows flagged isDeleted.
     */
    public void SaveRecipe() {
        setIsNotNecessaryParseRecipesByEmptyList();
        System.out.println("Recipe open");
        int recipeId = 0;
        if (pkRecipeId != 0 && editext_name.getText().toString().trim().equals(Preferences.getRecipeName(getActivity()))) {
            Recipe oRecipeModel = new Recipe(getActivity());
            oRecipeModel.setRecipeNumberOfPerson(editNumber.getText().toString().trim());
            oRecipeModel.setRecipeName(editext_name.getText().toString().trim());
            oRecipeModel.setPkRecipeId("" + pkRecipeId);
            oRecipeModel.open();
            oRecipeModel.update(oRecipeModel);
            oRecipeModel.close();
            recipeId = pkRecipeId;
        } else {
            Recipe oRecipeModel = new Recipe(getActivity());
            oRecipeModel.setRecipeName(editext_name.getText().toString().trim());
            oRecipeModel.setRecipeNumberOfPerson(editNumber.getText().toString().trim());
            oRecipeModel.open();
            recipeId = (int) oRecipeModel.insert(oRecipeModel);
            oRecipeModel.close();
        }
        System.out.println("Recipe pkRecipeId" + recipeId);
        db_diet.open();
        ArrayList<Diet> result = db_diet.getMergeFinalLIst(listDiet, getActivity());
        if (pkRecipeId == 0) {
            for (Diet oDiet : result) {
                oDiet.setFkRecipeId(recipeId);
                oDiet.setType("calculatePlates");
                db_diet.update(oDiet);
            }
        } else {
            String deleteFinalRecipeWhereClause = "  isDeleted=1 and fkRecipeId=" + pkRecipeId;
            db_diet.delete(deleteFinalRecipeWhereClause);
            // With the name unchanged, all of the recipe's rows are removed first. Rows still
            // marked -1 are updated to point at the recipe, and the remaining rows are written
            // back as new inserts with fresh keys.
            if (editext_name.getText().toString().trim().equals(Preferences.getRecipeName(getActivity()))) {
                db_diet.delete("fkRecipeId=" + pkRecipeId);
                for (Diet oDiet : result) {
                    if (oDiet.getFkRecipeId() == -1) {
                        oDiet.setFkRecipeId(pkRecipeId);
                        db_diet.update(oDiet);
                    } else {
                        // New primary keys are the current time to the millisecond, 17 digits in
                        // yyyyMMddHHmmssSSS form, plus the row's index, so rows written within the
                        // same millisecond get distinct keys.
                        oDiet.setPkDietId(DateOprations.getCurrentDate("yyyyMMddHHmmssSSS") + result.indexOf(oDiet));
                        oDiet.setFkRecipeId(pkRecipeId);
                        oDiet.setType("calculatePlates");
                        db_diet.insert(oDiet);
                    }
                }
            } else {
                // A renamed recipe receives copies of every merged row under the new recipe id.
                // The old recipe's other rows are not deleted here.
                for (Diet oDiet : result) {
                    oDiet.setPkDietId(DateOprations.getCurrentDate("yyyyMMddHHmmssSSS") + result.indexOf(oDiet));
                    oDiet.setFkRecipeId(recipeId);
                    oDiet.setType("calculatePlates");
                    db_diet.insert(oDiet);
                }
            }
        }
        db_diet.close();
        // After saving, the edit state and fields are cleared and tab 3 is shown.
        ResetRecipePreference();
        editext_name.setText("");
        editNumber.setText("");
        host.setCurrentTab(3);
    }

    /**
     * Reads the stored recipes and, when there are none, writes the same internal-storage entry
     * that setData writes. Any exception is caught and printed, so the save that calls this still
     * proceeds.
     */
    private void setIsNotNecessaryParseRecipesByEmptyList() {
        try {
            Recipe oRecipeModel = new Recipe(getActivity());
            oRecipeModel.open();

            final ArrayList<Recipe> recipeList = oRecipeModel.getListOfRecipe("");
            oRecipeModel.close();
            if (recipeList.size() == 0) {
                try {
                    InternalStorage.writeObject(getActivity().getApplicationContext(), "false", Boolean.toString(true));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            recipeList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the uri to the interaction listener only when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onClick(View v) {
        // The add area switches to tab 0. The control-diary button needs at least one food; it
        // moves the plate with updateDiet, clears the recipe state, logs an analytics event and
        // switches to tab 4.
        switch (v.getId()) {
            case R.id.linearLayout_add:
                host.setCurrentTab(0);
                break;
            case R.id.button_navigate_to_control_diary:
                if (listDiet.size() == 0) {
                    Toast.makeText(getActivity(), R.string.pleaseaddfoodfirst, Toast.LENGTH_SHORT).show();
                    return;
                }
                updateDiet();
                ResetRecipePreference();
                Toast.makeText(getActivity(), R.string.foodlistmovedtocontrolddiary, Toast.LENGTH_SHORT).show();
                // Build and send an Event.
                mTracker.trackEvent("ui_action",
                        "button_press",
                        this.getResources().getString(R.string.Añadir_A_Control_Diario));
                host.setCurrentTab(4);
                break;
        }
    }

    /**
     * Converts the plate into control-diary entries and divides each row's grams by the people
     * count when that count is non-zero; for example, 300 grams for 3 people is logged as 100.
     * Text in the people field must parse as an integer, or Integer.parseInt throws
     * NumberFormatException.
     */
    private void updateDiet() {
        int noOfPeople = 0;
        if (!editNumber.getText().toString().trim().equals("")) {
            noOfPeople = Integer.parseInt(editNumber.getText().toString().trim());
        }
        db_diet.open();
        ArrayList<Diet> result = db_diet.getMergeFinalLIst(listDiet, getActivity());
        // For a saved recipe, its rows are copied as new diary rows with fresh keys, no recipe
        // link and today's date, so the recipe keeps its own rows. The pending -1 plate rows are
        // then deleted.
        if (pkRecipeId > 0) {
            db_diet.delete("isDeleted=1 and fkRecipeId=" + pkRecipeId);
            for (Diet oDiet : result) {
                oDiet.setPkDietId(DateOprations.getCurrentDate("yyyyMMddHHmmssSSS") + result.indexOf(oDiet));
                oDiet.setType("controlDiary");
                if (noOfPeople != 0)
                    oDiet.setGram(oDiet.getGram() / noOfPeople);
                oDiet.setFkRecipeId(0);
                oDiet.setDate(DateOprations.getCurrentDate("MMddyyyy"));
                db_diet.insert(oDiet);
            }
            db_diet.delete("typeColumn='calculatePlates' AND fkRecipeId=-1");
        } else {
            for (Diet oDiet : result) {
                oDiet.setType("controlDiary");
                if (noOfPeople != 0)
                    oDiet.setGram(oDiet.getGram() / noOfPeople);
                db_diet.update(oDiet);
            }
        }
        db_diet.close();
    }

    /**
     * Expects the view's background to be a GradientDrawable, otherwise the cast throws
     * ClassCastException. The drawable is recoloured in place and set back with the
     * API-appropriate call.
     */
    private void changeCircleColor(View view, int color) {
        GradientDrawable shape = (GradientDrawable) view.getBackground();
        shape.setColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(shape);
        else
            view.setBackgroundDrawable(shape);
    }

    /**
     * Runs on the AsyncTask's background thread and fills the total fields from listDiet, then
     * posts all view changes to the UI thread. Phosphorus, potassium, sodium, water, protein,
     * carbohydrates and kcal are summed. Ratio, CG and IG keep the largest value seen, and ratio
     * and IG count only foods whose category passes the matching Utils check. For example,
     * qualifying ratios 12.5 and 8 give 12.5, and none gives -1.
     */
    public void getTotalOfKPIsAndUpdateView() {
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
        for (int i = 0; i < listDiet.size(); i++) {
            fosforoTotal = fosforoTotal + listDiet.get(i).getPhosphorus();
            potasioTotal = potasioTotal + listDiet.get(i).getPotasium();
            sodioTotal = sodioTotal + listDiet.get(i).getSodium();
            aguaTotal = aguaTotal + listDiet.get(i).getWater();
            String elementSubcategory = listDiet.get(i).getElement();
            // The category lookup uses the English element name when the system language is
            // English, so the lookup text matches the language of the category data.
            if(CheckSystemLanguage.isSystemLanguageEnglish()) elementSubcategory = listDiet.get(i).getElementEnglish();
            String foodCategory = Utils.getCategoryForFamilyFood(getContext(), elementSubcategory);

            if (Utils.checkCategoriesForRatioProtein(foodCategory)
                && listDiet.get(i).getRatioppro() > ratioPProTotal)
                ratioPProTotal = listDiet.get(i).getRatioppro();
            if ( listDiet.get(i).getCg() > cgTotal)
                cgTotal = listDiet.get(i).getCg();
            if (Utils.checkCategoriesForIG(foodCategory)
                    && listDiet.get(i).getIg() > igTotal)
                igTotal = listDiet.get(i).getIg();
            proteinaTotal = proteinaTotal + listDiet.get(i).getProtein();
            hydratosTotal = hydratosTotal + listDiet.get(i).getHydrates();
            kCalTotal = kCalTotal + listDiet.get(i).getKcal();
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the user again on the UI thread, because the circle colours depend on the
                // user's limits and diabetic flag.
                User oUser = new User(getActivity());
                oUser.open();
                User currentUser = oUser.getUserInfoById(Preferences.getUserId(getActivity()));
                currentUser.close();
                textViewFosforo.setText(String.format("%.1f", fosforoTotal));
                textViewPotasio.setText(String.format("%.1f", potasioTotal));
                textViewSodio.setText(String.format("%.1f", sodioTotal));
                textViewAgua.setText(String.format("%.1f", aguaTotal));

                if (ratioPProTotal == -1)
                    textViewPPro.setText("-");
                else
                    textViewPPro.setText(String.format("%.1f", ratioPProTotal));

                // For a user not marked "No", the CG text shows "-" and cgTotal is set to 0 before
                // that circle is coloured. IG always shows "-" and is coloured from 0.
                if (!currentUser.getDiabitic().equals("No")) {
                    textViewCG.setText("-");
                    cgTotal = 0;
                }
                textViewIG.setText("-"); igTotal = 0;
                textViewProteina.setText(String.format("%.1f", proteinaTotal));
                textViewHydratos.setText(String.format("%.1f", hydratosTotal));
                textViewKCal.setText(String.format("%.1f", kCalTotal));

                changeCircleColor(viewCircleFosforo,
                        GetColor.getTotalIndicatorLimitColor("phosphorus", fosforoTotal, getActivity(), currentUser));
                changeCircleColor(viewCirclePotasio,
                        GetColor.getTotalIndicatorLimitColor("potassium", potasioTotal, getActivity(), currentUser));
                changeCircleColor(viewCircleSodio,
                        GetColor.getTotalIndicatorLimitColor("sodium", sodioTotal, getActivity(), currentUser));
                changeCircleColor(viewCircleProteina,
                        GetColor.getTotalIndicatorLimitColor("protein", proteinaTotal, getActivity(), currentUser));
                changeCircleColor(viewCirclePPro,
                        GetColor.getTotalIndicatorLimitColor("ratio-phosphorus-proteins", ratioPProTotal, getActivity(), currentUser));
                if (!currentUser.getDiabitic().equals("No"))
                    changeCircleColor(viewCircleCG,
                            GetColor.getTotalIndicatorLimitColor("gc", cgTotal, getActivity(), currentUser));
                changeCircleColor(viewCircleIG,
                        GetColor.getTotalIndicatorLimitColor("ig", igTotal, getActivity(), currentUser));
                changeCircleColor(viewCircleKCal,
                        GetColor.getTotalIndicatorLimitColor("energy", kCalTotal, getActivity(), currentUser));

                // When any total differs from its starting value, the carbohydrate circle gets the
                // default colour. Only when every total is at its start is it coloured from the
                // protein limit at 0.
                if (!checkIfNoValues()) {
                    changeCircleColor(viewCircleHydratos,
                            ContextCompat.getColor(CalculaTuPlatoFragment.this.getActivity(), R.color.defaultCircleColor));
                }
                else {
                    changeCircleColor(viewCircleHydratos,
                            GetColor.getTotalIndicatorLimitColor("protein", 0, getActivity(), currentUser));
                }
                // Water compares against the user's consumption limit stored as text. An empty or
                // "0" limit, or a zero total, gives the default colour. Otherwise, a total at or
                // under the limit is green and a total above it is red; for example, limit "1500"
                // with a total of 1600 is red.
                String water = currentUser.getConsumo();
                if (!water.equals("") && !water.equals("0")) {
                    if (aguaTotal == 0 && aguaTotal == 0) {
                        changeCircleColor(viewCircleAgua,
                                ContextCompat.getColor(CalculaTuPlatoFragment.this.getActivity(), R.color.defaultCircleColor));
                    } else {
                        if (Double.parseDouble(water) >= aguaTotal) {
                            changeCircleColor(viewCircleAgua,
                                    ContextCompat.getColor(CalculaTuPlatoFragment.this.getActivity(), R.color.green));
                        } else {
                            changeCircleColor(viewCircleAgua,
                                    ContextCompat.getColor(CalculaTuPlatoFragment.this.getActivity(), R.color.red));
                        }
                    }
                } else {
                    changeCircleColor(viewCircleAgua,
                            ContextCompat.getColor(CalculaTuPlatoFragment.this.getActivity(), R.color.defaultCircleColor));
                }
            }
        });
    }

    /**
     * True only when every total still holds its starting value: 0 for the sums, -1 for ratio and
     * IG, and 0 for CG.
     */
    private boolean checkIfNoValues() {
        if (fosforoTotal == 0 && potasioTotal == 0 && sodioTotal == 0 && aguaTotal == 0 &&
                ratioPProTotal == -1 && cgTotal == 0 && igTotal == -1 &&
                proteinaTotal == 0 && hydratosTotal == 0 && kCalTotal == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a full-width, centred dialog with the given layout. OK copies the dialog text,
     * trimmed, into the screen field passed in, without saving; the user presses save again to
     * continue. dialogEdit holds only the latest dialog.
     */
    public void validateRecipeInfo(int layoutDialog, int editTextViewId, EditText editText) {
        dialogEdit = new Dialog(getActivity());
        dialogEdit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEdit.setContentView(layoutDialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogEdit.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogEdit.getWindow().setAttributes(lp);
        final EditText txtDialogControl = (EditText) dialogEdit.findViewById(editTextViewId);
        MaterialButton tv_dialogButtonOk = (MaterialButton) dialogEdit.findViewById(R.id.tv_dialogButtonOk);
        tv_dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText txScreenControl = editText;
                txScreenControl.setText(txtDialogControl.getText().toString().trim());
                dialogEdit.dismiss();
            }
        });

        dialogEdit.show();
    }

    /**
     * Uses the fragment's own view token, so it needs the view to exist.
     */
    public void hidekeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows a non-cancelable progress dialog on the UI thread, computes totals in the background,
     * and dismisses the dialog afterwards. The dialog lives in the shared pd field, so each run
     * replaces the reference to the previous one.
     */
    private class AsyncTaskCalculateAndUpdateView extends AsyncTask<Void, String, String> {
        private String resp = "";
        private String loading = "Cargando...";

        @Override
        protected String doInBackground(Void... params) {

            // The loading text switches to English when the system language is English; the
            // Spanish text is the default.
            if (CheckSystemLanguage.isSystemLanguageEnglish()) loading = "Loading...";
            publishProgress(loading); //Calls onProgressUpdate()
            getTotalOfKPIsAndUpdateView();
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            if (CheckSystemLanguage.isSystemLanguageEnglish()) loading = "Loading...";
            pd.setMessage(loading);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }
}
