/*
 * Shows a food search screen: a three-level expandable tree of categories, food families and foods
 * loaded from the stored "categoryList", plus an autocomplete box over every food name. Each time
 * the fragment resumes, getDataAsyncTask builds the lists off the main thread through
 * prepareListData. It then attaches the adapter and the click, expand, text and editor listeners
 * on the main thread. Typing narrows the suggestions through filterListData, while picking a
 * suggestion, pressing Done or clearing the box runs setItemClickListData, which refills the
 * family lists and opens the detail screen through switch2ElementDetail on an exact match. Every
 * label is chosen by whether the system language is English, and the list fields are shared
 * between the background build and these handlers.
 */
package ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralvefen.kidneyfoundation.AnalyticsTrackers;
import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.adapter.ThreeLevelListAdapter;
import ralvefen.kidneyfoundation.models.CategoryL;
import ralvefen.kidneyfoundation.models.FoodFamilyL;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.InternalStorage;
import ralvefen.kidneyfoundation.utils.ReplaceFragment;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

public class Por100GrDeAlimentoFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Family display names in tree order; child clicks use a group position as an index into this
     * list, and setItemClickListData clears and refills it.
     */
    java.util.List<String> listDataHeader;
    AnalyticsTrackers mTracker;
    /**
     * Keyed by each family's getName value whatever the language, holding the getName values of
     * that family's foods.
     */
    HashMap<String, ArrayList<String>> hashDataHeader;

    /**
     * Category display names; these and listCategoryDataChild are the only lists handed to the
     * tree adapter.
     */
    List<String> listCategoryDataHeader;
    HashMap<String, List<FoodFamilyL>> listCategoryDataChild;
    /**
     * Current suggestions, replaced by a new list on each call of filterListData.
     */
    java.util.List<String> listFilterData;
    /**
     * Every food's display name in lower case, the pool the autocomplete searches; it stays null
     * until prepareListData first runs, which filterListData checks for.
     */
    java.util.List<String> MainlistFilterData;
    /**
     * Family display name to its foods; a later family with the same display name replaces the
     * earlier entry while listDataHeader keeps both names.
     */
    HashMap<String, List<FoodL>> listDataChild;
    private FragmentTabHost host;
    ExpandableListView expListView;
    ThreeLevelListAdapter listAdapter;
    AutoCompleteTextView editext_search;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public Por100GrDeAlimentoFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments travel in the Bundle, and onCreate copies them back into mParam1 and mParam2
     * only when arguments are present.
     */
    public static Por100GrDeAlimentoFragment newInstance(String param1, String param2) {
        Por100GrDeAlimentoFragment fragment = new Por100GrDeAlimentoFragment();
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

        // Logs one analytics event per creation, labelled with the localized screen title.
        mTracker.trackEvent("ui_action", "button_press", getResources().getString(R.string.Por_100gr_de_alimento));
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // host stays null here and is passed as null to the adapter in doInBackground.
        host = null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Buscador_por_100gr_de_alimento);
        // Hides the activity's static logo view while this screen shows; nothing in this class
        // shows it again.
        HomeActivity.imageViewLogo.setVisibility(View.GONE);

        View view = inflater.inflate(R.layout.fragment_por_racion_tipo, container,
                false);
        expListView = view.findViewById(R.id.expandableListView);
        editext_search = view.findViewById(R.id.editext_search);
        expListView.setVisibility(View.VISIBLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = getResources().getDisplayMetrics().heightPixels;
        // Gives the suggestions dropdown about a third of the screen height: on a 1920-pixel-high
        // display, 1920 / 2.90 is 662.07, cast down to 662 pixels.
        editext_search.setDropDownHeight((int) (height / 2.90));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the lists are read from storage again and
        // the listeners are set up again each time the fragment returns to the front.
        new getDataAsyncTask().execute();
    }

    // Preparing the list data
    private void prepareListData() {
        // Each run starts from new, empty collections, so the lists reflect only what is stored
        // now.
        hashDataHeader = new HashMap<String, ArrayList<String>>();
        listCategoryDataHeader = new ArrayList<String>();
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<FoodL>>();
        listCategoryDataChild = new HashMap<String, List<FoodFamilyL>>();
        MainlistFilterData = new ArrayList<String>();

        try {
            // IOException and ClassNotFoundException are printed and caught here, leaving the
            // lists with whatever was added before the failure.
            List<CategoryL> info = (List<CategoryL>) InternalStorage.readObject(getActivity(), "categoryList");

            for (CategoryL category : info) {
                List<FoodFamilyL> foodFamilyList = new ArrayList<FoodFamilyL>();
                if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                    listCategoryDataHeader.add(category.getEnglish());
                    listCategoryDataChild.put(category.getEnglish(), category.getFoodFamilies());
                } else {
                    listCategoryDataHeader.add(category.getName());
                    listCategoryDataChild.put(category.getName(), category.getFoodFamilies());
                }

                foodFamilyList = category.getFoodFamilies();
                for (FoodFamilyL foodFamilies : foodFamilyList) {

                    ArrayList<String> foodL = new ArrayList<String>();
                    String name = foodFamilies.getName();
                    if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                        listDataHeader.add(foodFamilies.getEnglish());
                        listDataChild.put(foodFamilies.getEnglish(), foodFamilies.getFoods());
                    } else {
                        listDataHeader.add(foodFamilies.getName());
                        listDataChild.put(foodFamilies.getName(), foodFamilies.getFoods());
                    }

                    for (FoodL foods : foodFamilies.getFoods()) {
                        foodL.add(foods.getName());
                        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                            // Storing lower case lets filterListData match case-insensitively by
                            // lowercasing only the query.
                            MainlistFilterData.add(foods.getEnglish().toLowerCase());
                        } else {
                            MainlistFilterData.add(foods.getName().toLowerCase());
                        }
                        // Runs once per food with the same list object, so the entry ends up
                        // holding all of the family's food names; a family with no foods gets no
                        // entry.
                        hashDataHeader.put(name, foodL);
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
     * Keeps each stored name containing the lowercased query and capitalizes its first letter for
     * display: the query "Lech" becomes "lech", matches "leche entera" and yields "Leche entera".
     */
    private void filterListData(String SearchString) {
        listFilterData = new ArrayList<String>();
        // Before the first load, the list is null and the suggestions are left empty.
        if (MainlistFilterData != null) {
            if (MainlistFilterData.size() > 0) {
                for (int i = 0; i < MainlistFilterData.size(); i++) {

                    if (MainlistFilterData.get(i).toString().contains(SearchString.toLowerCase())) {
                        String item = MainlistFilterData.get(i).toString().substring(0, 1).toUpperCase() + MainlistFilterData.get(i).toString().substring(1);
                        listFilterData.add(item);

                    }
                }
            }
        }
    }

    /**
     * Rebuilds the family headers and food lists from storage for one query. An empty query keeps
     * every food, since any name contains the empty string, which restores the full tree after the
     * box is cleared. Any other query keeps only foods whose display name equals it ignoring case,
     * so the suggestion "Leche entera" still matches "leche entera", and each match opens its
     * detail screen.
     */
    private void setItemClickListData(String SearchItem) {

        // Clearing keeps the same list objects, so the child click listener sees the refilled
        // contents.
        listDataChild.clear();
        listDataHeader.clear();
        try {
            List<CategoryL> info = (List<CategoryL>) InternalStorage.readObject(getActivity(), "categoryList");
            for (CategoryL category : info) {
                List<FoodFamilyL> foodFamilyList = new ArrayList<FoodFamilyL>();
                foodFamilyList = category.getFoodFamilies();

                for (FoodFamilyL foodfamilies : foodFamilyList) {

                    listDataHeader.add(CheckSystemLanguage.isSystemLanguageEnglish() ? foodfamilies.getEnglish() : foodfamilies.getName());

                    List<FoodL> foodsL = new ArrayList<FoodL>();
                    for (FoodL foods : foodfamilies.getFoods()) {
                        if (SearchItem.equals("")) {
                            String name = foods.getName();
                            if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                                name = foods.getEnglish();
                            }
                            if (name.contains(SearchItem)) {
                                foodsL.add(foods);
                            }

                        } else {
                            String name = foods.getName();
                            if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                                name = foods.getEnglish();
                            }
                            if (name.equalsIgnoreCase(SearchItem)) {
                                foodsL.add(foods);
                                // Runs once per matching food, so two foods with the same name
                                // each replace the tab content in turn.
                                switch2ElementDetail(foods);
                                hideKeyboardFrom();
                            }
                        }

                    }
                    // The rebuilt list is keyed by the family's name in the system language, as
                    // prepareListData keys it and lists the headers.
                    listDataChild.put(CheckSystemLanguage.isSystemLanguageEnglish() ? foodfamilies.getEnglish() : foodfamilies.getName(), foodsL);
                }
                // Sits inside the category loop, so the adapter is notified once per category
                // during one rebuild.
                listAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no view has focus, because the keyboard is hidden through the focused
     * view's window token.
     */
    public void hideKeyboardFrom() {
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Forwards the Uri only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Passes the chosen food to the detail fragment as a serializable argument under the key
     * "food".
     */
    public void switch2ElementDetail(FoodL food) {
        ElementDetailFragment fragment = new ElementDetailFragment();

        Bundle extras = new Bundle();
        extras.putSerializable("food", food);
        fragment.setArguments(extras);

        // The detail goes over the tab content through the activity's manager, as the tree's
        // adapter puts it, so this tab's own fragment stays under it.
        ReplaceFragment.replaceFragment(fragment, getActivity().getSupportFragmentManager(), android.R.id.tabcontent);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The task is created and run in onResume, once per resume.
     */
    public class getDataAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created along with the task, so the dialog is tied to the activity present in onResume.
         */
        private final ProgressDialog dialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Cargando...");
            // Without cancel, the dialog blocks the screen until the end of onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Runs on a background thread; the fields it fills are read on the main thread in
                // onPostExecute, which AsyncTask runs after this returns.
                prepareListData();
                listAdapter = new ThreeLevelListAdapter(getActivity(), listCategoryDataHeader, listCategoryDataChild, null, host);
            } catch (Exception e) {
                // A failure here leaves listAdapter at its earlier value, which onPostExecute sets
                // on the tree anyway.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            expListView.setAdapter(listAdapter);

            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, final int groupPosition, final int childPosition, long l) {
                    // Uses the group position as an index into the family header list and the
                    // child position as an index into that family's foods.
                    FoodL food = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                    switch2ElementDetail(food);
                    return true;
                }
            });

            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                // Keeps one group open: expanding group 3 while group 1 is open collapses group 1
                // and records 3.
                int previousGroup = -1;

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (groupPosition != previousGroup)
                        expListView.collapseGroup(previousGroup);
                    previousGroup = groupPosition;
                }
            });


            editext_search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    System.out.println("onTextChanged");
                    // Blank or whitespace-only text shows the tree and restores every food through
                    // an empty query; other text hides the tree and offers suggestions instead.
                    if (editext_search.getText().toString().trim().equals("")) {
                        expListView.setVisibility(View.VISIBLE);
                        setItemClickListData(editext_search.getText().toString().trim());
                    } else {
                        expListView.setVisibility(View.INVISIBLE);
                        filterListData(editext_search.getText().toString().trim());
                        // Builds a new adapter over the fresh suggestion list on each change;
                        // threshold 1 lets the dropdown open after one typed character.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_list_item_1, listFilterData);

                        editext_search.setAdapter(adapter);
                        editext_search.setThreshold(1);

                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            });

            editext_search
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            expListView.setVisibility(View.VISIBLE);
                            // By now the box holds the picked suggestion's capitalized text, which
                            // setItemClickListData matches ignoring case.
                            setItemClickListData(editext_search
                                    .getText().toString().trim());

                        }
                    });

            editext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action runs the search; returning false leaves the event to
                    // the default handling as well.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        expListView.setVisibility(View.VISIBLE);
                        setItemClickListData(editext_search
                                .getText().toString().trim());

                    }
                    return false;
                }
            });

            // Dismisses only a dialog still showing, after every listener is in place.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }
}
