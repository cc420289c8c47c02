/*
 * Drives a three-level food browser: top headers map to lists of food families, and each family
 * row expands into a nested expandable list of that family's foods and their serving types. The
 * constructor builds the display names for the families once, choosing the language at that time.
 * For each family row, getChildView first calls prepareListData, which rebuilds the shared food
 * and serving-type maps, and then hands those maps to a new SecondLevelAdapter. Clicking a food in
 * a nested list opens ElementDetailFragment for that food in the tab content area.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;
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
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos.ElementDetailFragment;

public class ThreeLevelListAdapter extends BaseExpandableListAdapter {

    private ImageView imageViewGroupIndicator;
    private IndicatorsL objIndicatorsL;
    private Context context;

    TextView lblListHeader,lblCount;

    List<String> parentHeaders;
    // Header 2 - > Elemento
    HashMap<String, List<FoodFamilyL>> data;
    /**
     * For each header, this holds the family names in the same order as the lists in data, so the
     * same position works in both.
     */
    HashMap<String, ArrayList<String>> secondLevel;
    private ExpandableListView expandableListView;
    /**
     * Both maps are replaced by prepareListData for each family row, and insertion order keeps
     * entries in food order; two foods with the same display name leave only the later one.
     */
    private LinkedHashMap<String,List<ServingTypeL>> hashServingTypeL;
    private LinkedHashMap<String,FoodL> foodList;

    public Double cg = 0.0;
    public Double objhydrates = 0.0;
    public Double ratioPPro = 0.0;


    ThreeLevelListViewListener mThreeLevelListViewListener;


    FragmentTabHost host;

    public ThreeLevelListAdapter(Context context, List<String> parentHeaders, HashMap<String, List<FoodFamilyL>> data, ThreeLevelListViewListener mThreeLevelListViewListener, FragmentTabHost host) {
        this.context = context;

        this.parentHeaders = parentHeaders;
        this.data = data;

        // Section to Get Subcategorias
        secondLevel = new HashMap<String, ArrayList<String>>();
        // Every key in data is processed, including keys that never appear in parentHeaders.
        for (Map.Entry<String, List<FoodFamilyL>> mapEntry : data.entrySet()) {
            String key = mapEntry.getKey();
            List<FoodFamilyL> valueList = mapEntry.getValue();
            ArrayList<String> childList = new ArrayList<>();
            for (FoodFamilyL value : valueList) {
                if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                    childList.add(value.getEnglish());
                } else {
                    childList.add(value.getName());
                }
            }
            secondLevel.put(key,childList);
        }
        this.mThreeLevelListViewListener = mThreeLevelListViewListener;
        this.host = host;
    }

    @Override
    public int getGroupCount() {
        return parentHeaders.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A header with no entry in data counts as an empty group.
        if (data.get(parentHeaders.get(i)) != null) {
            return data.get(parentHeaders.get(i)).size();
        }

        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return parentHeaders.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
            return data.get(parentHeaders.get(i)).get(i1).getEnglish();
        }else{
            return data.get(parentHeaders.get(i)).get(i1).getName();
        }

    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and they are reported as stable.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        expandableListView = (ExpandableListView) parent;
        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_group_por100gr, null);

        }
        imageViewGroupIndicator = (ImageView) convertView.findViewById(R.id.imageView_indicator);
        // Below, this label shows the number of families in the group.
        lblCount = (TextView) convertView.findViewById(R.id.lblCount);
        // Populate Number of Food Found in Each Group


        lblCount.setText(String.valueOf(getChildrenCount(groupPosition)));
        lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        // INVISIBLE rather than GONE keeps the icon's space, so header text lines up for empty and
        // non-empty groups.
        if (getChildrenCount(groupPosition) == 0) {
            imageViewGroupIndicator.setVisibility(View.INVISIBLE);
        } else {
            imageViewGroupIndicator.setVisibility(View.VISIBLE);
        }


        // Initialize the ImageView.
        if(isExpanded) {
            imageViewGroupIndicator.setImageResource(R.drawable.btn_close_green);
        }
        else {
            imageViewGroupIndicator.setImageResource(R.drawable.btn_open_green);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is never reused, so a new nested list and adapter are built each time the
        // row is bound.
        final SecondLevelExpandableListView secondLevelELV = new SecondLevelExpandableListView(this.context);

        final String parentHeader  = parentHeaders.get(groupPosition);
        final String secondLevelHeader = secondLevel.get(parentHeader).get(childPosition);

        // This must run before the adapter is built, because the adapter is handed the maps this
        // call has just rebuilt.
        prepareListData(data.get(parentHeader).get(childPosition));

        secondLevelELV.setAdapter(new SecondLevelAdapter(this.context,secondLevelHeader,parentHeader,hashServingTypeL,host,foodList));

        // keep only one second-level group expanded at a time
        secondLevelELV.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Each nested list keeps its own last-expanded group; at -1 the first expand has
            // nothing open to collapse.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if(groupPosition != previousGroup)
                    secondLevelELV.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        secondLevelELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View v, int groupPos, int childPos, long l) {
                // The nested adapter's food map, filled in food order by prepareListData, is
                // looked up at the clicked child position through Utils.getEntry.
                SecondLevelAdapter adapter = (SecondLevelAdapter) expandableListView.getExpandableListAdapter();
                FoodL mfoodL = Utils.getEntry(adapter.foodLList, childPos).getValue();

                switch2ElementDetail(mfoodL);
                // Returning true marks the click as handled.
                return true;
            }
        });


        secondLevelELV.setTag(groupPosition);
        return secondLevelELV;
    }
    public interface ThreeLevelListViewListener{

        void onFinalItemClick(String pH, String sH, String item);

        void onFinalChildClick(int gP, int gC, int cC);
    }

    /**
     * The food travels as a Serializable under the key "food", and the context must be a
     * FragmentActivity for the cast to hold.
     */
    public void switch2ElementDetail(FoodL objFoodL) {
        Fragment fragment = new ElementDetailFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("food", objFoodL);
        fragment.setArguments(extras);
        ReplaceFragment.replaceFragment(fragment, ((FragmentActivity) context).getSupportFragmentManager(), android.R.id.tabcontent);

    }
    private void prepareListData(FoodFamilyL objFoodFamilyL) {
        // New maps are made on each call, so adapters built earlier keep their own maps.
        hashServingTypeL = new LinkedHashMap<String, List<ServingTypeL>>();
        foodList = new LinkedHashMap<String, FoodL>();
        try {
            // Preparing Temporal Master List
            List<String> nextLevelTmp = new ArrayList<>();
            List<FoodFamilyL> listDataHeaderTmp = new ArrayList<FoodFamilyL>();
            String name = objFoodFamilyL.getName();
            if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                name = objFoodFamilyL.getEnglish();
            }

            for (FoodL objFoodL : objFoodFamilyL.getFoods()) {
                String elementName = objFoodL.getName();
                if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                    elementName = objFoodL.getEnglish();
                }
                nextLevelTmp.add(elementName);
                hashServingTypeL.put(elementName,objFoodL.getServingTypes());
                foodList.put(elementName,objFoodL);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Assumes the context is a HomeActivity, and returns the first fragment that is visible, or
     * null when none is.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = ((HomeActivity)context)
                .getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }
    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children must be selectable so that family rows receive touches and their nested lists
        // can be used.
        return true;
    }
}
