/*
 * Drives a three-level expandable list of food families under headers. Each family row embeds a
 * nested list of that family's foods and their serving types, and tapping a food opens its detail
 * fragment in the tab content area. getChildView rebuilds the per-family maps through
 * prepareListData, which keeps only foods with at least one serving type, and gives them to a
 * fresh PorRacionTipoExpandableListAdapter. A position and a flag passed to the constructor make
 * the header at that position, and a nested group inside it, expand automatically whenever they
 * are drawn while the flag equals 1. The maps are shared fields that each getChildView call
 * replaces.
 */
package ralvefen.kidneyfoundation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.models.FoodFamilyL;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;
import ralvefen.kidneyfoundation.models.ServingTypeL;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.ReplaceFragment;
import ralvefen.kidneyfoundation.utils.SecondLevelExpandableListView;
import ralvefen.kidneyfoundation.utils.Utils;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.ElementDetailFragment;

public class ThreeLevelListRacionTipoAdapter extends BaseExpandableListAdapter {

    private Context context;
    List<String> parentHeaders;


    /**
     * Maps each header string to its food families; a header with no entry yields zero children
     * instead of an error.
     */
    HashMap<String, List<FoodFamilyL>> data;

    HashMap<String, ArrayList<String>> secondLevel;
    ThreeLevelListViewListener mThreeLevelListViewListener;
    FragmentTabHost host;
    private LinkedHashMap<String, FoodL> foodList;
    private ExpandableListView expandableListView;
    private ImageView imageViewGroupIndicator;
    TextView lblCount;
    TextView lblListHeader;
    private IndicatorsL objIndicatorsL;
    public Double cg = 0.0, objhydrates = 0.0, ratioPPro = 0.0;
    /**
     * Serving types per listed food name, in food order; only foods with a non-empty serving list
     * get an entry.
     */
    private LinkedHashMap<String, List<ServingTypeL>> listDataChild;
    /**
     * Maps the family's display name to its listed food names; the family has no entry when none
     * of its foods have serving types.
     */
    private HashMap<String, ArrayList<String>> listDataHeader;
    private PorRacionTipoExpandableListAdapter listAdapter;
    /**
     * Lowercased names of every food in the family, including foods left out of the list for
     * having no serving types.
     */
    List<String> MainlistFilterData;
    List<String> listDataRoot;

    /**
     * Header position to auto-expand; it takes effect only while nosearchdata equals 1.
     */
    private final int MatchedPosition;
    private final int nosearchdata;


    /**
     * Stores its arguments without precomputing anything; the family names are derived later, per
     * child, inside prepareListData.
     */
    public ThreeLevelListRacionTipoAdapter(Context context, List<String> parentHeaders, HashMap<String,
            List<FoodFamilyL>> data, ThreeLevelListViewListener mThreeLevelListViewListener,
                                           FragmentTabHost host,int MainArrayListSplitPosition,int nosearchdataa) {
        this.context = context;
        this.parentHeaders = parentHeaders;
        this.MatchedPosition=MainArrayListSplitPosition;
        this.nosearchdata=nosearchdataa;
        this.data = data;

        this.mThreeLevelListViewListener = mThreeLevelListViewListener;
        this.host = host;
    }

    @Override
    public long getChildId(int parentPos, int childPos) {
        return childPos;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return parentHeaders.size();
    }

    /**
     * A header absent from data reports zero children, and getGroupView then hides the expand
     * icon.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (data.get(parentHeaders.get(groupPosition)) != null) {
            return data.get(parentHeaders.get(groupPosition)).size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentHeaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
            return data.get(parentHeaders.get(groupPosition)).get(childPosition).getEnglish();
        } else {
            return data.get(parentHeaders.get(groupPosition)).get(childPosition).getName();
        }

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Keeps the hosting list in a field so the matched group can be expanded from inside the
        // draw; the parent must be an ExpandableListView.
        expandableListView = (ExpandableListView) parent;
        String headerFirstTitle = parentHeaders.get(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_group_por100gr, null);
        }
        imageViewGroupIndicator = (ImageView) convertView.findViewById(R.id.imageView_indicator);
        lblCount = (TextView) convertView.findViewById(R.id.lblCount);
        lblCount.setText(String.valueOf(getChildrenCount(groupPosition)));
        lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerFirstTitle);
        if (getChildrenCount(groupPosition) == 0) {
            imageViewGroupIndicator.setVisibility(View.INVISIBLE);
        } else {
            imageViewGroupIndicator.setVisibility(View.VISIBLE);
        }

        if (isExpanded) {
            imageViewGroupIndicator.setImageResource(R.drawable.btn_close_green);
        } else {
            imageViewGroupIndicator.setImageResource(R.drawable.btn_open_green);
        }
        // Expands the matched header each time its row is drawn. For example, with MatchedPosition
        // 3 and nosearchdata 1, group 3 is opened whenever it is rendered.
        if (groupPosition == MatchedPosition&& nosearchdata ==1) {
            expandableListView.expandGroup(groupPosition);
        }

        return convertView;
    }

    /**
     * Resets all five shared collections and then fills them for one family, choosing English or
     * local names by the current system language.
     */
    private void prepareListData(FoodFamilyL familyFoodModel) {


        listDataRoot = new ArrayList<>();
        listDataHeader = new HashMap<>();
        listDataChild = new LinkedHashMap<String, List<ServingTypeL>>();
        MainlistFilterData = new ArrayList<>();
        foodList = new LinkedHashMap<>();

        try {
            ArrayList<String> foodNameList = new ArrayList<>();
            String familyName = familyFoodModel.getName();
            if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                familyName = familyFoodModel.getEnglish();
            }
            // The root list holds only this family's name, so the nested list has one top group.
            listDataRoot.add(familyName);

            List<FoodL> foodModelList = familyFoodModel.getFoods();

            for (FoodL foodL : foodModelList) {
                String foodName = foodL.getName();
                if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                    foodName = foodL.getEnglish();
                }
                // lowercase names kept for search filtering
                if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                    MainlistFilterData.add(foodL.getEnglish().toLowerCase());
                } else {
                    MainlistFilterData.add(foodL.getName().toLowerCase());
                }
                // only foods that have serving types are listed
                List<ServingTypeL> servingTypeLlist = foodL.getServingTypes();
                // Foods with an empty serving-type list are skipped. Adding the same foodNameList
                // object under familyName on each match leaves the header map with one entry
                // holding all listed foods.
                if (servingTypeLlist.size() > 0) {
                    foodNameList.add(foodName);
                    listDataChild.put(foodName, foodL.getServingTypes());
                    foodList.put(foodName, foodL);
                    listDataHeader.put(familyName, foodNameList);
                }


            }
            Collections.sort(listDataRoot);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new nested list and adapter are built for every family row, and convertView is never
        // reused.
        final SecondLevelExpandableListView secondLevelELV = new SecondLevelExpandableListView(context);
        String familyHeader = parentHeaders.get(groupPosition);
        prepareListData(data.get(familyHeader).get(childPosition));


        listAdapter = new PorRacionTipoExpandableListAdapter(context, listDataHeader, listDataChild, host, foodList,listDataRoot,MatchedPosition,nosearchdata);
        secondLevelELV.setAdapter(listAdapter);

        secondLevelELV.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Allows only one open nested group at a time. Opening group 1 after group 0 collapses
            // group 0.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    secondLevelELV.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });
        secondLevelELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPositioniii, long id) {

                SecondLevelAdapter eliAdapter = (SecondLevelAdapter) parent.getExpandableListAdapter();

                // Picks the food by the tapped row's position in the adapter's ordered food map,
                // so rows and map entries must stay in the same order.
                Map.Entry<String, FoodL> fooddalAtchildPosition = Utils.getEntry(eliAdapter.foodLList, childPositioniii);
                FoodL fooddalData = fooddalAtchildPosition.getValue();
                switch2ElementDetail(fooddalData);

                return true;
            }
        });

        secondLevelELV.setTag(groupPosition);

        // For the matched header, also expands the nested group whose index equals this family's
        // child position.
        if (groupPosition == MatchedPosition && nosearchdata == 1) {
            secondLevelELV.expandGroup(childPosition);
        }
        return secondLevelELV;
    }


    public interface ThreeLevelListViewListener {
        void onFinalChildClick(int groupPosition, int childPosition, int position);

        void onFinalItemClick(String groupHeaderFirstTitleData, String caloriesTitle, String xmlVal);
    }

    /**
     * Wraps the food as a Serializable argument under the key "food" and shows an
     * ElementDetailFragment in android.R.id.tabcontent. The context must be a FragmentActivity for
     * the cast to succeed.
     */
    public void switch2ElementDetail(FoodL foodDetail) {
        ElementDetailFragment fragment = new ElementDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("food", foodDetail);
        fragment.setArguments(bundle);
        FragmentActivity activity = (FragmentActivity) context;
        ReplaceFragment.replaceFragment(fragment, activity.getSupportFragmentManager(), android.R.id.tabcontent);
    }
}
