/*
 * Lets the user build a comparison table of foods that all come from one category, and computes
 * nutrient totals for a list of diet entries. The food catalogue is read from internal storage
 * under "categoryList". It becomes a category tree inside a popup dialog and a lowercase list of
 * food names that feeds the search suggestions. Foods reach the table through the tree adapter's
 * callback or an exact search match, and both paths go through addFoodToTable, which enforces the
 * one-category rule and rejects repeats by name. The table list is handed to the application
 * object when the view is destroyed, and GetData restores it from there. When the technique
 * callback fires, a background task recomputes the totals and then updates the views on the UI
 * thread, colouring them against the user's limits.
 */
package ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ralvefen.kidneyfoundation.AnalyticsTrackers;
import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.adapter.ThreeLevelListCompareAdapter;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.models.CategoryL;
import ralvefen.kidneyfoundation.models.FoodFamilyL;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.sdk.FundacionRenalApplication;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.GetColor;
import ralvefen.kidneyfoundation.utils.InternalStorage;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.utils.TechniqueChangeCallback;
import ralvefen.kidneyfoundation.utils.Utils;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

/**
 * Serves as the click listener for the add button and the popup's close controls, and as a
 * child-click listener for a food tree. listFood and currentFamily together describe the table:
 * currentFamily stays empty until a food sets it, and after that it holds the category that every
 * further food must match.
 */
public class ComparativaFragment extends Fragment implements ExpandableListView.OnChildClickListener, View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Diet diet;
    /**
     * getTotalOfKPIsAndUpdateView reads listDietFinal and listDiet in parallel by index, so
     * listDiet must hold at least as many entries as listDietFinal.
     */
    ArrayList<Diet> listDietFinal = new ArrayList<>();
    ArrayList<Diet> listDiet = new ArrayList<>();
    double fosforoTotal = 0.0;
    double potasioTotal = 0.0;
    double sodioTotal = 0.0;
    double aguaTotal = 0.0;
    /**
     * These three hold a maximum rather than a sum. -1 means no qualifying entry has been seen
     * yet, and the display turns that into "-" for the phosphorus-protein ratio.
     */
    double ratioPProTotal=-1;
    double cgTotal=-1;
    double igTotal=-1;
    double proteinaTotal = 0.0;
    double hydratosTotal = 0.0;
    double kCalTotal = 0.0;
    FragmentTabHost host;
    /**
     * getTotalOfKPIsAndUpdateView fills these text views and recolours the circles. Each circle's
     * background must be a GradientDrawable, because changeCircleColor casts it.
     */
    TextView textViewIG, textViewCG, textViewPPro, textViewFosforo, textViewPotasio, textViewSodio, textViewAgua, textViewProteina, textViewHydratos, textViewKCal;
    View viewCircleIG, viewCircleCG, viewCirclePPro, viewCircleFosforo, viewCirclePotasio, viewCircleSodio, viewCircleAgua, viewCircleProteina, viewCircleHydratos, viewCircleKCal;

    private ComparatorTableAdapter adapter;
    private LinearLayout buttonAddNewFood;
    private String mParam1;
    private String mParam2;
    private View view;
    ListView listView;
    private ThreeLevelListCompareAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * listCategoryDataHeader and listCategoryDataChild feed the tree adapter and are keyed by
     * category name in the display language. listDataHeader and listDataChild are the family-level
     * equivalents, read by onChildClick and rebuilt by setItemClickListData.
     */
    List<String> listCategoryDataHeader;
    List<String> listDataHeader;
    /**
     * MainlistFilterData holds every food's lowercase display name. listFilterData holds the
     * capitalised suggestions for the current query.
     */
    List<String> MainlistFilterData;
    List<String> listFilterData;
    /**
     * Keyed by the non-English family name, with a list of the non-English food names in that
     * family.
     */
    HashMap<String, ArrayList<String>> hashDataHeader;
    HashMap<String, List<FoodL>> listDataChild;
    HashMap<String, List<FoodFamilyL>> listCategoryDataChild;
    AutoCompleteTextView editext_search;
    private OnFragmentInteractionListener mListener;

    /**
     * The popup view is inflated once per onCreateView. alertDialog is created lazily on the first
     * add click and reused after that.
     */
    private View popUpAddFoodView;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog alertDialog;

    /**
     * The foods in the comparison table. ComparatorTableAdapter is given this list, so every
     * change is followed by notifyDataSetChanged. It stays null until GetData first runs.
     */
    private ArrayList<FoodL> listFood;
    AnalyticsTrackers mTracker;
    /**
     * The progress dialog of the recalculation task; each run assigns a new one here.
     */
    ProgressDialog pd;

    /**
     * Puts both strings in the arguments bundle, which the framework keeps across recreation, so
     * onCreate can read them back.
     */
    public static ComparativaFragment newInstance(String param1, String param2) {
        ComparativaFragment fragment = new ComparativaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs one analytics event every time the fragment is created, labelled with the localized
        // comparator title.
        mTracker = AnalyticsTrackers.getInstance();
        mTracker.trackEvent("ui_action", "button_press", getResources().getString(R.string.Comparador));

        // The arguments are absent when the fragment was created without newInstance, and both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((Toolbar) getActivity().findViewById(R.id.toolbar_actionbar)).setTitle(R.string.Comparador);
        // The toolbar and the logo both belong to the host activity; the logo is reached through
        // HomeActivity's static field.
        HomeActivity.imageViewLogo.setVisibility(View.GONE);
        view = inflater.inflate(R.layout.fragment_comparador_alimentos, container, false);
        dialogBuilder = new AlertDialog.Builder(getActivity());
        // The popup content is inflated with no parent because the dialog window takes it over.
        // The close button and the surrounding layout both dismiss the dialog through onClick.
        popUpAddFoodView = inflater.inflate(R.layout.popup_add_new_food, null);
        dialogBuilder.setView(popUpAddFoodView);

        ImageButton imageButtonClose = popUpAddFoodView.findViewById(R.id.btn_close_popup_add);
        imageButtonClose.setOnClickListener(this);

        RelativeLayout relativeLayout = popUpAddFoodView.findViewById(R.id.rlt_close_popup);
        relativeLayout.setOnClickListener(this);

        expListView = popUpAddFoodView.findViewById(R.id.expandableLVFood);
        editext_search = popUpAddFoodView.findViewById(R.id.editext_search_add);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Limits the suggestion dropdown to roughly a third of the screen height. For a 1920-pixel
        // display, 1920 / 2.9 = 662.07, which is truncated to 662.
        editext_search.setDropDownHeight((int) ((getResources().getDisplayMetrics().heightPixels) / 2.9));

        editext_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println("onTextChanged");
                // An empty query shows the tree again and rebuilds the family lists with an empty
                // search, which keeps every food.
                if (editext_search.getText().toString().trim().equals("")) {
                    expListView.setVisibility(View.VISIBLE);
                    setItemClickListData(editext_search.getText().toString().trim());
                } else {
                    // A non-empty query hides the tree and installs a fresh suggestion adapter.
                    // Threshold 1 lets the dropdown appear from the first typed character.
                    expListView.setVisibility(View.INVISIBLE);
                    filterListData(editext_search.getText().toString().trim());
                    ArrayAdapter dropdownAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listFilterData);
                    editext_search.setAdapter(dropdownAdapter);
                    editext_search.setThreshold(1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editext_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a suggestion puts its text in the field. The exact-match pass then adds
                // the matching food to the table, and because the comparison ignores case, the
                // capitalised suggestion still matches.
                expListView.setVisibility(View.VISIBLE);
                setItemClickListData(editext_search.getText().toString().trim());
            }
        });
        editext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Pressing Done runs the same exact-match pass on whatever was typed. Returning
                // false leaves the event unconsumed.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    expListView.setVisibility(View.VISIBLE);
                    setItemClickListData(editext_search.getText().toString().trim());
                }
                return false;
            }
        });

        // preparing list data
        prepareListData();
        // The tree is built at the category level. A food tapped in it comes back through the
        // callback together with a category string, which addFoodToTable uses for the one-category
        // rule.
        listAdapter = new ThreeLevelListCompareAdapter(getActivity(), listCategoryDataHeader, listCategoryDataChild, null, host);
        listAdapter.setAdapterCallback(new ThreeLevelListCompareAdapter.AdapterCallback() {
            @Override
            public void MethodCallbackgo(FoodL fodd, String category) {
                addFoodToTable(fodd, category);
            }

        });
        // setting list adapter
        expListView.setAdapter(listAdapter);
        // init must run before GetData, because GetData attaches the table adapter to the list
        // view that init looks up.
        init(view);
        GetData();
        // The tab host is taken from the parent fragment's view, so this fragment has to be nested
        // inside one whose layout contains android.R.id.tabhost.
        host = getParentFragment().getView().findViewById(android.R.id.tabhost);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Passes the table list to the application object so that GetData can restore it,
        // including in a new fragment instance whose listFood starts out null.
        if(listFood!=null) {
            ((FundacionRenalApplication) getActivity().getApplicationContext()).setGlobalArrayList(listFood);
        }
        super.onDestroyView();
    }

    /**
     * Rebuilds listDataHeader and listDataChild from the stored catalogue, with one entry per food
     * family. With an empty search every food is kept, since contains("") is always true.
     * Otherwise only foods whose display-language name equals the search, ignoring case, are kept,
     * and each of those is also added to the table. For example, the search "Apple" matches a food
     * whose display name is "apple".
     */
    private void setItemClickListData(String search) {
        listDataChild.clear();
        listDataHeader.clear();

        // Any failure here, including a missing catalogue, is only printed, and the lists keep
        // whatever was added before it.
        try {
            List<CategoryL> categoryList = (List<CategoryL>) InternalStorage.readObject(getActivity(), "categoryList");

            for (CategoryL categoryL : categoryList) {
                List<FoodFamilyL> foodfamilyList = categoryL.getFoodFamilies();

                for (FoodFamilyL foodfamilyL : foodfamilyList) {

                    // Both are rebuilt in the system language, as prepareListData builds them.
                    listDataHeader.add(CheckSystemLanguage.isSystemLanguageEnglish() ? foodfamilyL.getEnglish() : foodfamilyL.getName());

                    List<FoodL> list = new ArrayList();
                    List<FoodL> listold = foodfamilyL.getFoods();

                    for (FoodL foodL : listold) {
                        if(search.equals("")) {
                            String foodName = foodL.getName();
                            if(CheckSystemLanguage.isSystemLanguageEnglish()) {
                                foodName = foodL.getEnglish();
                            }
                            if(foodName.contains(search)){
                                list.add(foodL);
                            }
                        }else{
                            String foodName = foodL.getName();
                            if(CheckSystemLanguage.isSystemLanguageEnglish()) {
                                foodName = foodL.getEnglish();
                            }
                            if (foodName.equalsIgnoreCase(search)) {
                                list.add(foodL);
                                // The category goes in the display language, as the tree's
                                // headers pass it.
                                addFoodToTable(foodL,CheckSystemLanguage.isSystemLanguageEnglish() ? categoryL.getEnglish() : categoryL.getName());
                                // When the food was added, addFoodToTable has already cleared the
                                // search field. That runs the text watcher's empty-query branch
                                // synchronously, which calls this method again with an empty
                                // search while this loop is still running.
                                hideKeyboardFrom();
                            }
                        }
                    }
                    // The family's list is stored even when it is empty, so every family keeps a
                    // key in listDataChild.
                    listDataChild.put(CheckSystemLanguage.isSystemLanguageEnglish() ? foodfamilyL.getEnglish() : foodfamilyL.getName(), list);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    /**
     * The category of the foods now in the table. The empty string means none is set yet, so any
     * category is accepted, and it is reset to empty whenever the table becomes empty.
     */
    private String currentFamily="";
    /**
     * Checks three cases in order. If the category differs from a non-empty currentFamily, a
     * warning is shown and nothing is added. Otherwise a food whose name is not yet in the table
     * is added, and its category becomes currentFamily. Any remaining case shows an already-added
     * warning.
     */
    private void addFoodToTable(FoodL fodd, String category) {
        if(currentFamily!=""&&!currentFamily.equals(category)){
            AlertDialog alert =  new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme)
                    .setTitle(R.string.aviso)
                    .setMessage(R.string.diferent_family_fodd)
                    .setPositiveButton(R.string.aceptar, null).show();
            // getButton returns the button only after the dialog has been shown, so the styling
            // has to come after show().
            Button btn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            btn.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
            btn.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        } else if(!isFoodAdded(fodd)){
            listFood.add(fodd);
            currentFamily=category;
            adapter.notifyDataSetChanged();
            // Clearing the field fires the text watcher, which makes the full tree visible again.
            editext_search.setText("");
            Toast.makeText(getActivity(),R.string.fodd_added,Toast.LENGTH_SHORT).show();
        }else{
            AlertDialog alert =  new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme)
                    .setTitle(R.string.aviso)
                    .setMessage(R.string.fodd_already_added)
                    .setPositiveButton(R.string.aceptar, null).show();
            Button btn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            btn.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
            btn.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Scans the table linearly and compares getName values, so two foods count as the same
     * whenever those names match, whatever the display language. A null table counts as empty.
     */
    private boolean isFoodAdded(FoodL fodd){
        if(listFood!=null){
            for(int i=0;i<listFood.size();i++){
                if(listFood.get(i).getName().equals(fodd.getName())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the host activity's current focus, unlike hidekeyboard, which uses this fragment's root
     * view.
     */
    public void hideKeyboardFrom() {
        // Only hide the keyboard if a view has focus
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds listFilterData from MainlistFilterData. It keeps the names that contain the
     * lowercased search and capitalises their first letter. For a search of "Ric", the stored
     * "rice pudding" contains "ric" and is offered as "Rice pudding". If the catalogue failed to
     * load, the list stays empty.
     */
    private void filterListData(String search) {
        listFilterData = new ArrayList<>();
        if (MainlistFilterData != null) {
            if (MainlistFilterData.size() > 0) {
                for (int i = 0; i < MainlistFilterData.size(); i++) {
                    String suggestion = MainlistFilterData.get(i).toString();//lowerCaseString
                    if (MainlistFilterData.get(i).toString().contains(search.toLowerCase())) {
                        suggestion = MainlistFilterData.get(i).toString();
                        suggestion = suggestion.substring(0, 1).toUpperCase() + suggestion.substring(1);
                        listFilterData.add(suggestion);
                    }

                }
            }
        }

    }


    /**
     * Creates every lookup structure afresh and fills them all from the stored catalogue in one
     * pass. Categories with their families go to the tree, families with their foods go to
     * listDataHeader and listDataChild, and each food's lowercase display name goes to the
     * suggestions. Category and family keys use the English names when the system language is
     * English and getName otherwise.
     */
    private void prepareListData() {
        hashDataHeader = new HashMap<String, ArrayList<String>>();
        listCategoryDataHeader = new ArrayList<String>();
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<FoodL>>();
        listCategoryDataChild = new HashMap<String, List<FoodFamilyL>>();
        MainlistFilterData = new ArrayList<>();
        try {
            List<CategoryL> categoryList = (List<CategoryL>) InternalStorage.readObject(getActivity(), "categoryList");
            for (CategoryL categoryL : categoryList) {
                List<FoodFamilyL> foodfamilyList = new ArrayList<>();
                foodfamilyList = categoryL.getFoodFamilies();
                String categoryName = categoryL.getName();
                if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                    categoryName = categoryL.getEnglish();
                    listCategoryDataHeader.add(categoryName);
                    listCategoryDataChild.put(categoryName, categoryL.getFoodFamilies());
                } else {
                    listCategoryDataHeader.add(categoryName);
                    listCategoryDataChild.put(categoryName, categoryL.getFoodFamilies());
                }
                for (FoodFamilyL foodfamilyL : foodfamilyList) {
                    ArrayList<String> list = new ArrayList();
                    String familyName = foodfamilyL.getName();
                    if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                        listDataHeader.add(foodfamilyL.getEnglish());
                        listDataChild.put(foodfamilyL.getEnglish(), foodfamilyL.getFoods());

                    } else {
                        listDataHeader.add(foodfamilyL.getName());
                        listDataChild.put(foodfamilyL.getName(), foodfamilyL.getFoods());
                    }
                    List<FoodL> listold = foodfamilyL.getFoods();
                    for (FoodL foodL : listold) {
                        list.add(foodL.getName());
                        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                            MainlistFilterData.add(foodL.getEnglish().toLowerCase());
                        } else {
                            MainlistFilterData.add(foodL.getName().toLowerCase());
                        }
                        // The same list object is put again for every food in the family, so the
                        // map ends up holding the complete list. A family with no foods gets no
                        // entry.
                        hashDataHeader.put(familyName, list);
                    }
                }

                System.out.println("Food and famillies " + foodfamilyList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void init(View view) {
        listView = view.findViewById(R.id.list_alimentos);
        buttonAddNewFood = view.findViewById(R.id.btn_add_alimento);
        buttonAddNewFood.setOnClickListener(this);
    }


    /**
     * Creates listFood only on the first call for this instance, copying the application's saved
     * list into a new list; later calls keep the current contents. Every call builds a fresh table
     * adapter over listFood and attaches it, so the list view must already be set by init.
     */
    public void GetData() {
        if(listFood==null) {
            listFood = new ArrayList<>();
            List<FoodL> list =((FundacionRenalApplication) getActivity().getApplicationContext()).getGlobalArrayList();
            if(list!=null&&list.size()>0){
                for(FoodL fodd : list){
                    listFood.add(fodd);
                }
                // The restored table keeps its category for the one-category rule.
                currentFamily = Utils.getCategoryForFamilyFood(getActivity(), CheckSystemLanguage.isSystemLanguageEnglish() ? list.get(0).getEnglish() : list.get(0).getName());
            }
        }
        adapter = new ComparatorTableAdapter(getActivity(), listFood);
        // Removal requests from the table rows are routed back to removeElementFromList.
        adapter.setAdapterCallback(new ComparatorTableAdapter.AdapterTableCallback() {
            @Override
            public void RemoveElement(FoodL fodd) {
                removeElementFromList(fodd);
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * removeAll with a one-element list drops every entry that FoodL.equals treats as equal to
     * foodL, not only the first. Emptying the table clears currentFamily, so the next food may
     * come from any category. Any exception is reported with a toast instead of propagating.
     */
    private void removeElementFromList(FoodL foodL){
        try {
            List<FoodL> listToRemove=new ArrayList<>();
            listToRemove.add(foodL);
            listFood.removeAll(listToRemove);
            adapter.notifyDataSetChanged();
            if(listFood.size()==0){
                currentFamily="";
            }
        }catch(Exception err){
            Toast.makeText(getActivity(),R.string.removing_error,Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Does nothing unless a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // Looks the child up through the family header at groupPosition and passes that same
        // header to addFoodToTable as the group name. Returning false leaves the click unconsumed.
        addFoodToTable(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition),listDataHeader.get(groupPosition));
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_alimento:
                // The dialog is created once and reused, so the popup keeps its field contents and
                // tree state between openings.
                if (alertDialog == null) {
                    alertDialog = dialogBuilder.create();
                }
                alertDialog.show();
                // The window is sized after show(). A visible frame of 1080 by 1920 pixels gives a
                // dialog of 972 by 1536.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                Rect displayRectangle = new Rect();
                Window window = getActivity().getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                alertDialog.getWindow().setLayout((int) (displayRectangle.width() * 0.9f), (int) (displayRectangle.height() * 0.8f));
                break;

            case R.id.btn_close_popup_add:
                if (alertDialog != null) {
                    alertDialog.dismiss();

                }
                break;

            case R.id.rlt_close_popup:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                break;
        }

    }

    /**
     * Recolours the view's existing GradientDrawable in place, so the background must be a
     * GradientDrawable or the cast throws. setBackground is used from API 16 and
     * setBackgroundDrawable on older versions.
     */
    private void changeCircleColor(View view, int color) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    //method for recalculate total values and replace them in tab view
    public void getTotalOfKPIsAndUpdateView() {
        //calculate total values
        fosforoTotal = 0.0;
        potasioTotal = 0.0;
        sodioTotal = 0.0;
        aguaTotal = 0.0;
        // The maximum-type totals restart at -1 so that any real value above -1 replaces them.
        ratioPProTotal=-1;
        cgTotal=-1;
        igTotal=-1;
        proteinaTotal = 0.0;
        hydratosTotal = 0.0;
        kCalTotal = 0.0;
        System.out.println("dietlist Contolr " + listDietFinal.size());
        // Sums and CG come from listDietFinal, while the category, ratio and IG come from listDiet
        // at the same index.
        for (int i = 0; i < listDietFinal.size(); i++) {

            fosforoTotal += listDietFinal.get(i).getPhosphorus();
            potasioTotal += listDietFinal.get(i).getPotasium();
            sodioTotal += listDietFinal.get(i).getSodium();
            aguaTotal += listDietFinal.get(i).getWater();
            String familyFood = listDiet.get(i).getElement();
            if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                familyFood = listDiet.get(i).getElementEnglish();
            }
            // The category is derived from the entry's family name in the display language and
            // decides which maximums count. The ratio counts only where
            // checkCategoriesForRatioProtein accepts the category, and CG and IG only where
            // checkCategoriesForIG does. For example, two accepted entries with ratios 8.2 and
            // 12.5 leave ratioPProTotal at 12.5.
            String category = Utils.getCategoryForFamilyFood(getContext(), familyFood);
            if (Utils.checkCategoriesForRatioProtein(category) && listDiet.get(i).getRatioppro() > ratioPProTotal) {
                ratioPProTotal = listDiet.get(i).getRatioppro();
            }
            if (Utils.checkCategoriesForIG(category) && listDietFinal.get(i).getCg() > cgTotal) {
                cgTotal = listDietFinal.get(i).getCg();
            }
            if (Utils.checkCategoriesForIG(category) && listDiet.get(i).getIg() > igTotal) {
                igTotal = listDiet.get(i).getIg();
            }
            proteinaTotal += listDietFinal.get(i).getProtein();
            hydratosTotal += listDietFinal.get(i).getHydrates();
            kCalTotal += listDietFinal.get(i).getKcal();
        }

        // The view updates are posted to the UI thread because this method runs inside
        // doInBackground of the recalculation task.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                //get user data from local db
                User user = new User(getActivity());
                user.open();
                // Loads the current user by the id stored in preferences. The diabetic flag and
                // the water limit come from this record, and GetColor receives it along with each
                // total.
                User obj = user.getUserInfoById(Preferences.getUserId(getActivity()));
                obj.close();

                // %.1f follows the default locale, so the decimal separator may be a comma. A
                // total of 4.26 shows as 4.3 with a point separator.
                textViewFosforo.setText(String.format("%.1f", fosforoTotal));
                textViewPotasio.setText(String.format("%.1f", potasioTotal));
                textViewSodio.setText(String.format("%.1f", sodioTotal));
                textViewAgua.setText(String.format("%.1f", aguaTotal));

                // -1 means no entry qualified, so a dash is shown.
                if (ratioPProTotal ==-1) {
                    textViewPPro.setText( "-");
                }else
                    textViewPPro.setText(String.format("%.1f", ratioPProTotal));

                // For any diabetic value other than "No", CG is shown as "-" and its total is
                // forced to 0.0 before colouring. With "No", the CG text and circle are not
                // touched here.
                if (!obj.getDiabitic().equals("No")) {
                    textViewCG.setText("-");
                    cgTotal=0.0;
                }

                // IG is always shown as "-" and its total is forced to 0.0, so its circle is
                // coloured for zero whatever the entries held.
                textViewIG.setText("-");
                igTotal = 0.0;

                textViewProteina.setText(String.format("%.1f", proteinaTotal));
                textViewHydratos.setText(String.format("%.1f", hydratosTotal));
                textViewKCal.setText(String.format("%.1f", kCalTotal));

                changeCircleColor(viewCircleFosforo, GetColor.getTotalIndicatorLimitColor("phosphorus", fosforoTotal, getActivity(), obj));
                changeCircleColor(viewCirclePotasio, GetColor.getTotalIndicatorLimitColor("potassium", potasioTotal, getActivity(), obj));
                changeCircleColor(viewCircleSodio, GetColor.getTotalIndicatorLimitColor("sodium", sodioTotal, getActivity(), obj));
                changeCircleColor(viewCircleProteina, GetColor.getTotalIndicatorLimitColor("protein", proteinaTotal, getActivity(), obj));
                changeCircleColor(viewCirclePPro, GetColor.getTotalIndicatorLimitColor("ratio-phosphorus-proteins", ratioPProTotal, getActivity(), obj));
                if (!obj.getDiabitic().equals("No")) {
                    changeCircleColor(viewCircleCG, GetColor.getTotalIndicatorLimitColor("gc", cgTotal, getActivity(), obj));
                }
                changeCircleColor(viewCircleIG, GetColor.getTotalIndicatorLimitColor("ig", igTotal, getActivity(), obj));

                changeCircleColor(viewCircleKCal, GetColor.getTotalIndicatorLimitColor("energy", kCalTotal, getActivity(), obj));

                if(!checkIfNoValues()) {
                    // hydrates circle keeps the default color unless nothing has been added
                    changeCircleColor(viewCircleHydratos, ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
                }else{
                    changeCircleColor(viewCircleHydratos, GetColor.getTotalIndicatorLimitColor("protein", 0.0, getActivity(), obj));
                }
                // compare the water total against the user's consumption limit
                String userConsume = obj.getConsumo();
                // An empty or "0" limit, or a zero water total, leaves the default colour.
                // Otherwise the circle turns green when the limit is at least the total, so a
                // limit of "1500" gives green for 1200 and red for 1800. A non-numeric limit makes
                // parseDouble throw.
                if (userConsume.equals("") || userConsume.equals("0")) {
                    changeCircleColor(viewCircleAgua, ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
                } else if (aguaTotal == 0 || aguaTotal == 0) {
                    changeCircleColor(viewCircleAgua, ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
                } else {
                    if (Double.parseDouble(userConsume) >= aguaTotal) {
                        changeCircleColor(viewCircleAgua, ContextCompat.getColor(getActivity(), R.color.green));
                    } else {
                        changeCircleColor(viewCircleAgua, ContextCompat.getColor(getActivity(), R.color.red));
                    }

                }
            }
        });

    }

    private boolean checkIfNoValues(){
        // This returns true only when every total still holds its reset value, except that cgTotal
        // and igTotal must be 0.0 rather than -1, the values the update runnable forces them to.
        if(fosforoTotal==0.0&&potasioTotal==0.0&&sodioTotal==0.0&&aguaTotal==0.0&&ratioPProTotal==-1.0&&cgTotal==0.0&&igTotal==0.0&&proteinaTotal==0.0&&hydratosTotal==0.0&&kCalTotal==0.0){
            return true;
        }else{
            return false;
        }
    }

    //get the day before a MMddyyyy date
    public Date getPreviousDate(String date) {
        // Steps back one day with Calendar, so a month or year boundary rolls over. It then
        // formats and reparses the result to return midnight of that day in the default time zone.
        // Text that does not parse gives null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy", Locale.getDefault());
        Date dateObj = null;
        try {
            dateObj = dateFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateObj);
            cal.add(Calendar.DATE, -1);
            dateObj = dateFormat.parse(dateFormat.format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            dateObj = null;
        }
        return dateObj;
    }

    /**
     * Works like getPreviousDate but moves one day forward, so the last day of a month yields the
     * first of the next. Text that does not parse gives null.
     */
    public Date getNextDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy", Locale.getDefault());
        Date dateObj = null;
        try {
            dateObj = dateFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateObj);
            cal.add(Calendar.DATE, 1);
            dateObj = dateFormat.parse(dateFormat.format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            dateObj = null;
        }
        return dateObj;

    }
    /**
     * Every technique change starts a new recalculation task.
     */
    TechniqueChangeCallback techniqueChangeCallback = new TechniqueChangeCallback() {
        @Override
        public void onTechniqueChange() {
            new AsyncTaskCalculateAndUpdateView().execute();
        }
    };


    /**
     * Host activities implement this to receive the Uri that onButtonPressed forwards.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Uses the fragment's root view token, so it needs the view to exist; getView() is null before
     * onCreateView and after onDestroyView.
     */
    public void hidekeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Shows a blocking progress dialog on the UI thread, computes the totals on a background
     * thread, and dismisses the dialog in onPostExecute. The returned string is always empty, and
     * onProgressUpdate ignores the published text.
     */
    private class AsyncTaskCalculateAndUpdateView extends AsyncTask<Void, String, String> {
        private String resp = "";
        /**
         * Defaults to the Spanish text and is switched to English when the system language is
         * English. onPreExecute runs first and sets it for the dialog; doInBackground's assignment
         * only feeds publishProgress.
         */
        private String loading="Cargando...";

        @Override
        protected String doInBackground(Void... voids) {
            if(CheckSystemLanguage.isSystemLanguageEnglish()){
                loading ="Loading...";
            }
            publishProgress(loading);
            getTotalOfKPIsAndUpdateView();
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // isShowing is checked so that a dialog that is already gone is not dismissed again.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            if(CheckSystemLanguage.isSystemLanguageEnglish()){
                loading ="Loading...";
            }
            pd.setMessage(loading);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }
}
