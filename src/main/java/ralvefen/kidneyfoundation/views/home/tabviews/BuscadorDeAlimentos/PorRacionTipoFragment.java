/*
 * Shows the stored food categories as a three-level expandable list (category, food family, food)
 * and lets the user narrow it with an autocomplete search box. onCreate logs an analytics event
 * and finds the parent fragment's tab host. onCreateView calls prepareListData, which reads the
 * stored category list, fills the category maps for the adapter and collects the lowercase food
 * names used for suggestions. While the user types, filterListData builds the suggestions; when
 * the box is cleared, the full list is rebuilt. Picking a suggestion or pressing Done calls
 * setItemClickListData, which rereads storage and keeps only the food whose display name matches.
 * The display language of each item is chosen by CheckSystemLanguage.
 */
package ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import ralvefen.kidneyfoundation.AnalyticsTrackers;
import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.adapter.ThreeLevelListRacionTipoAdapter;
import ralvefen.kidneyfoundation.models.CategoryL;
import ralvefen.kidneyfoundation.models.FoodFamilyL;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.InternalStorage;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

public class PorRacionTipoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    ExpandableListView expListView;
    /**
     * Maps a food family's getName value, in either language, to the names of its foods; it is
     * only written by prepareListData.
     */
    HashMap<String, ArrayList<String>> hashDataHeader;
    List<FoodFamilyL> listFoodFamily = null;
    List<String> listCategoryDataHeader;
    /**
     * Keyed by the category's display name and handed to every adapter built here;
     * setItemClickListData clears it and fills it again in place.
     */
    HashMap<String, List<FoodFamilyL>> listCategoryDataChild;
    List<String> listDataRoot;
    HashMap<String, List<FoodL>> listDataChild;
    LinkedHashMap<String, FoodL> foodList;
    private ThreeLevelListRacionTipoAdapter listAdapter;
    /**
     * Lowercase display names of every stored food, in storage order with duplicates kept; this is
     * the only source for suggestions.
     */
    List<String> MainlistFilterData;
    /**
     * Replaced on each text change by filterListData and passed to a new ArrayAdapter.
     */
    List<String> listFilterData;
    AutoCompleteTextView editext_search;
    AnalyticsTrackers mTracker;
    FragmentTabHost host;

    public PorRacionTipoFragment() {
        // Required empty public constructor
    }
    /**
     * Stores both strings as arguments so onCreate can read them back.
     */
    public static PorRacionTipoFragment newInstance(String param1, String param2) {
        PorRacionTipoFragment fragment = new PorRacionTipoFragment();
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
        mTracker.trackEvent("ui_action", "button_press", getResources().getString(R.string.Buscador_por_ración_tipo));
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Needs a parent fragment whose view already exists and holds android.R.id.tabhost; the
        // host is passed to every adapter built here.
        host = (FragmentTabHost) getParentFragment().getView().findViewById(android.R.id.tabhost);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Buscador_por_ración_tipo);
        // HomeActivity.imageViewLogo is a static field, so the logo is hidden through the class
        // rather than through the activity instance.
        HomeActivity.imageViewLogo.setVisibility(View.GONE);
        View view = inflater.inflate(R.layout.fragment_por_racion_tipo, container, false);
        expListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        editext_search = (AutoCompleteTextView) view.findViewById(R.id.editext_search);
        expListView.setVisibility(View.VISIBLE);
        // preparing list data
        prepareListData();
        // The first load passes -1, -1, while setItemClickListData later passes 0 and 0 or 1.
        listAdapter = new ThreeLevelListRacionTipoAdapter(getActivity(), listCategoryDataHeader
                , listCategoryDataChild, null, host, -1, -1);
        // setting list adapter
        expListView.setAdapter(listAdapter);
        /* Dropdown list for food items takes a fraction of the screen height */
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dropdown takes heightPixels / 2.9, truncated; for example, a 1920 px screen gives
        // 662 px.
        editext_search.setDropDownHeight((int) (getResources().getDisplayMetrics().heightPixels / 2.9));

        editext_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text after trimming brings back the full category list in place of
                // suggestions.
                if (editext_search.getText().toString().trim().equals("")) {
                    expListView.setVisibility(View.VISIBLE);
                    setItemClickListData(editext_search.getText().toString().trim());
                } else {
                    expListView.setVisibility(View.INVISIBLE);
                    // This must run before the adapter is built, because it replaces
                    // listFilterData with the new matches.
                    filterListData(editext_search.getText().toString().trim());
                    ArrayAdapter<String> adapter =
                            new ArrayAdapter<String>(
                                    getActivity(), // Provide activity's context
                                    android.R.layout.simple_list_item_1, // Provide layout of the TextView to be used to populate each suggestion
                                    listFilterData); // Provide the List of strings to be used as suggestions/list items

                    editext_search.setAdapter(adapter);
                    // A threshold of 1 makes the dropdown open after a single character.
                    editext_search.setThreshold(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Suggestion click listener
        editext_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expListView.setVisibility(View.VISIBLE);
                // The text now holds the picked suggestion, and setItemClickListData matches it
                // with equalsIgnoreCase against the food's display name.
                setItemClickListData(editext_search.getText().toString().trim());
                hidekeyboard();
            }
        });


        editext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    expListView.setVisibility(View.VISIBLE);
                    setItemClickListData(editext_search.getText().toString().trim());
                }
                // Returning false leaves the default Done handling in place.
                return false;
            }
        });

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
    * Preparing the list data
     * Obtaining category from local storage
     * Corresponding category => foodFamily
     * Corresponding foodFamilies => food items
    */

    private void prepareListData() {
        // Every collection is created anew, so a repeat call drops any data gathered before.
        hashDataHeader = new HashMap<>();
        listCategoryDataHeader = new ArrayList<>();
        listCategoryDataChild = new HashMap<>();
        listDataRoot = new ArrayList<>();
        listDataChild = new HashMap<>();
        MainlistFilterData = new ArrayList<>();
        List<CategoryL> categoryList;
        try {
            // An unchecked cast of the stored object. On IOException or ClassNotFoundException the
            // error is only logged, and the lists keep whatever was added before the failure,
            // possibly nothing.
            categoryList = (List<CategoryL>) InternalStorage.readObject(getActivity(), "categoryList");
            for (CategoryL category : categoryList) {
                List<String> listChild = new ArrayList<>();
                String title = category.getName();
            /*   Category*/
                if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                    listCategoryDataHeader.add(category.getEnglish());
                    listCategoryDataChild.put(category.getEnglish(), category.getFoodFamilies());
                } else {
                    listCategoryDataHeader.add(category.getName());
                    listCategoryDataChild.put(category.getName(), category.getFoodFamilies());
                }

                // foodFamilies
                List<FoodFamilyL> foodFamilyList = category.getFoodFamilies();
                for (FoodFamilyL foodFamily : foodFamilyList) {
                    // Holds one list per family, filled with the Spanish names (getName) whatever
                    // the display language.
                    ArrayList<String> foodItemList = new ArrayList<>();
                    String title1 = foodFamily.getName();
                    /* Food family */


                    if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                        listDataRoot.add(foodFamily.getEnglish());
                        listDataChild.put(foodFamily.getEnglish(), foodFamily.getFoods());
                    } else {
                        listDataRoot.add(foodFamily.getName());
                        listDataChild.put(foodFamily.getName(), foodFamily.getFoods());
                    }


                    // Food
                    List<FoodL> food = foodFamily.getFoods();
                    for (FoodL foodL : food) {
                        foodItemList.add(foodL.getName());
                        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                            // The names are stored in lowercase so that filterListData's contains
                            // check ignores case.
                            MainlistFilterData.add(foodL.getEnglish().toLowerCase());
                        } else {
                            MainlistFilterData.add(foodL.getName().toLowerCase());
                        }
                        // The family's getName value is always the key, even when the list shows
                        // English.
                        hashDataHeader.put(title1, foodItemList);
                    }
                }
                System.out.println("Food and famillies " + foodFamilyList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps each stored name that contains the lowercased query and capitalizes its first letter.
     * For example, "Arr" becomes "arr", which matches "arroz blanco" and yields "Arroz blanco".
     * Duplicate names stay duplicated.
     */
    private void filterListData(String filterText) {
        listFilterData = new ArrayList<>();
        if (MainlistFilterData != null && MainlistFilterData.size() > 0) {
            for (int i = 0; i < MainlistFilterData.size(); i++) {
                if (MainlistFilterData.get(i).toString().contains(filterText.toLowerCase())) {
                    String name = MainlistFilterData.get(i).toString().substring(0, 1).toUpperCase() + MainlistFilterData.get(i).toString().substring(1);
                    listFilterData.add(name);
                }

            }
        }
    }

    /**
     * on item click listener
  * @param filterText
     */
    private void setItemClickListData(String filterText) {
        // The shared header list and map are emptied first; a new adapter is attached only after
        // both are refilled.
        listCategoryDataChild.clear();
        listCategoryDataHeader.clear();
        List<CategoryL> categoryList;
        try {
            categoryList = (List<CategoryL>) InternalStorage.readObject(getActivity(), "categoryList");
            for (CategoryL category : categoryList) {
                // An empty filter lists every category with all of its families, as on first load.
                if (filterText.equals("")) {
                    if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                        listCategoryDataHeader.add(category.getEnglish());
                        listCategoryDataChild.put(category.getEnglish(), category.getFoodFamilies());
                    } else {
                        listCategoryDataHeader.add(category.getName());
                        listCategoryDataChild.put(category.getName(), category.getFoodFamilies());
                    }
                } else {
                    List<FoodFamilyL> listFoodFamilyObj = category.getFoodFamilies();
                    for (FoodFamilyL foodFamilyL : listFoodFamilyObj) {
                        List<FoodL> foodObj = foodFamilyL.getFoods();
                        for (FoodL foodL : foodObj) {
                            // Foods that have no serving types can never be matched.
                            if (foodL.getServingTypes().size() > 0) {
                                String foodName = foodL.getName();
                                if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                                    foodName = foodL.getEnglish();
                                }
                                // The query must equal the display name, ignoring case but not
                                // accents.
                                if (foodName.equalsIgnoreCase(filterText)) {
                                    List<FoodFamilyL> listFoodFamily = new ArrayList<>();
                                    List<FoodL> listFoodl = new ArrayList<>();
                                    listFoodl.add(foodL);
                                    // Replaces the family's food list with only the matched food,
                                    // on the family object read during this call.
                                    foodFamilyL.setFoods(listFoodl);
                                    listFoodFamily.add(foodFamilyL);
                                    if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                                        // A category's first match adds its header; a later match
                                        // in another family joins the families already listed.
                                        if (listCategoryDataChild.containsKey(category.getEnglish())) {
                                            // Families found earlier in this category are placed
                                            // before the new one, so the storage order is kept.
                                            listFoodFamily.addAll(0, listCategoryDataChild.get(category.getEnglish()));
                                        } else {
                                            listCategoryDataHeader.add(category.getEnglish());
                                        }
                                        listCategoryDataChild.put(category.getEnglish(), listFoodFamily);

                                    } else {
                                        if (listCategoryDataChild.containsKey(category.getName())) {
                                            listFoodFamily.addAll(0, listCategoryDataChild.get(category.getName()));
                                        } else {
                                            listCategoryDataHeader.add(category.getName());
                                        }
                                        listCategoryDataChild.put(category.getName(), listFoodFamily);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The default message is not shown when the fragment loads
            boolean showDefaultMsg=false;
            // Set to true only for a non-empty search, and passed to the adapter as 1; otherwise 0
            // is passed.
            if(!filterText.equals(""))
                showDefaultMsg=true;

            // The toast appears when nothing matched or when storage yielded no categories.
            if (listCategoryDataChild.size() == 0){
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.nodatafoundpor100), Toast.LENGTH_LONG).show();}
            // Adding child data
            listAdapter = new ThreeLevelListRacionTipoAdapter(getActivity(), listCategoryDataHeader
                    , listCategoryDataChild, null, host, 0, showDefaultMsg ? 1:0);
            // setting list adapter
            expListView.setAdapter(listAdapter);
            Collections.sort(listDataRoot);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hidekeyboard();
        // Clearing the text fires the text watcher with an empty value, which rebuilds the full
        // list each time the fragment resumes.
        editext_search.setText("");
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /*
     *@use Hide keyboard
     */
    public void hidekeyboard() {

        // Focuses the search box and finally hides the soft keyboard for this fragment's window.
        // getView() must not be null, so this works only after onCreateView.
        editext_search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editext_search, InputMethodManager.SHOW_IMPLICIT);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
