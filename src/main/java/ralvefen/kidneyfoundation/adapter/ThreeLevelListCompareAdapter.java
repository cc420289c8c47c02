/*
 * Drives a three-level expandable list: each top-level header groups food families, and each
 * family row embeds its own nested list of that family's foods. Tapping a food passes it to a
 * registered callback; the adapter opens nothing itself. The constructor precomputes the display
 * names of the families under each header. getGroupView draws a header row with its child count
 * and an open or close icon. getChildView rebuilds the food maps for one family through
 * prepareListData and hands them to a fresh SecondLevelAdapter inside a new
 * SecondLevelExpandableListView. setAdapterCallback must run before any food is tapped.
 */
package ralvefen.kidneyfoundation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.models.FoodFamilyL;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;
import ralvefen.kidneyfoundation.models.ServingTypeL;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.SecondLevelExpandableListView;
import ralvefen.kidneyfoundation.utils.Utils;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

public class ThreeLevelListCompareAdapter extends BaseExpandableListAdapter {

    private Context context;
    List<String> parentHeaders;
    /**
     * Maps each header string in parentHeaders to its food families; a header with no entry shows
     * as an empty group rather than failing.
     */
    HashMap<String, List<FoodFamilyL>> data;
    /**
     * Family display names per header, built once in the constructor in the same order as the
     * lists in data, so that a child position indexes both alike.
     */
    HashMap<String, ArrayList<String>> secondLevel;
    ThreeLevelListViewListener mThreeLevelListViewListener;
    FragmentTabHost host;
    /**
     * Shared with getChildView: prepareListData replaces both maps on every child render, so each
     * SecondLevelAdapter keeps references to the maps made for its own family.
     */
    private LinkedHashMap<String, FoodL> foodList;
    private LinkedHashMap<String, List<ServingTypeL>> hashServingTypeL;
    private ExpandableListView expandableListView;
    private ImageView imageViewGroupIndicator;
    TextView lblCount;
    TextView lblListHeader;
    private IndicatorsL objIndicatorsL;

    public Double cg=0.0,objhydrates=0.0,ratioPPro=0.0;
    private AdapterCallback mAdaptercallback;

    /**
     * Must be called before a food row is tapped, because addFoodToTable calls this callback
     * without checking for null.
     */
    public void setAdapterCallback(AdapterCallback callback) {
        mAdaptercallback = callback;
    }
    public interface AdapterCallback {

        public void MethodCallbackgo(FoodL fooddalData,String familyname);
    }


    /**
     * Walks every header entry of data and records each family's English or local name, depending
     * on the system language at construction time; getChild checks the language again on every
     * call.
     */
    public ThreeLevelListCompareAdapter(Context context, List<String> parentHeaders, HashMap<String,
            List<FoodFamilyL>> data, ThreeLevelListViewListener mThreeLevelListViewListener,FragmentTabHost host) {
        this.context = context;
        this.parentHeaders = parentHeaders;
        this.data = data;
        secondLevel = new HashMap<>();
        Iterator it = data.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            String parentCategory = (String) pair.getKey();

            List<FoodFamilyL> foodFamilyList = (List<FoodFamilyL>) pair.getValue();
            ArrayList<String> familyNames = new ArrayList<>();
            for (FoodFamilyL ff : foodFamilyList) {
                if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                    familyNames.add(ff.getEnglish());
                } else {
                    familyNames.add(ff.getName());
                }

            }
            secondLevel.put(parentCategory, familyNames);
        }
        this.mThreeLevelListViewListener = mThreeLevelListViewListener;
        this.host = host;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Group and child ids are plain positions, so they stay stable only while the header list and
     * family lists are not reordered.
     */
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

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header missing from data counts as zero children; getGroupView uses this zero to hide
        // the expand icon.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Keeps the hosting list in a field; the parent passed here is assumed to be an
        // ExpandableListView, and the cast fails otherwise.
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
        // The icon is hidden but keeps its space (INVISIBLE, not GONE), so header text stays
        // aligned whether or not a group has families.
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
        return convertView;
    }

    /**
     * Ignores convertView and builds a new nested list view and adapter for every family row, so
     * the nested list never shows stale data from a recycled row.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        final SecondLevelExpandableListView secondLevelELV = new SecondLevelExpandableListView(context);
        String familyHeader = parentHeaders.get(groupPosition);
        String foodFamilyHeader = this.secondLevel.get(familyHeader).get(childPosition);
        prepareListData(data.get(familyHeader).get(childPosition));
        SecondLevelAdapter secondLevelAdapter = new SecondLevelAdapter(context, foodFamilyHeader, familyHeader, hashServingTypeL, host,foodList);
        secondLevelELV.setAdapter(secondLevelAdapter);

        secondLevelELV.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Keeps at most one nested group open: for example, expanding group 2 and then group 5
            // collapses group 2.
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
                                        int childPosition, long id) {
                SecondLevelAdapter eliAdapter = (SecondLevelAdapter) parent.getExpandableListAdapter();
                // Looks up the tapped food by its position in the adapter's ordered food map,
                // which relies on the LinkedHashMap from prepareListData keeping foods in list
                // order.
                Map.Entry<String, FoodL> fooddalAtchildPosition = Utils.getEntry(eliAdapter.foodLList, childPosition);
                FoodL fooddalData = fooddalAtchildPosition.getValue();
                String familyname = eliAdapter._familyGroupHeader;

                addFoodToTable(fooddalData,familyname);


                return true;
            }
        });
        secondLevelELV.setTag(groupPosition);
        return secondLevelELV;
    }
    /**
     * Forwards the food and its family header to the registered callback.
     */
    private void addFoodToTable( FoodL fooddalData, String familyname) {

        mAdaptercallback.MethodCallbackgo(fooddalData,familyname);

    }




    /**
     * Fills hashServingTypeL and foodList with the family's foods, keyed by English or local name.
     * Both maps keep the foods' order.
     */
    private void prepareListData(FoodFamilyL familyFoodModel) {
        hashServingTypeL = new LinkedHashMap<String, List<ServingTypeL>>();
        foodList= new LinkedHashMap<>();
        try {
            ArrayList<String> foodNameList = new ArrayList<>();
            ArrayList<String> ListchildItems = new ArrayList<>();
            String familyName = familyFoodModel.getName();
            if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                familyName = familyFoodModel.getEnglish();
            }

            List<FoodL> foodModelList = familyFoodModel.getFoods();
            for (FoodL foodL : foodModelList) {
                String foodName = foodL.getName();
                if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                    foodName = foodL.getEnglish();
                }

                foodNameList.add(foodName);
                hashServingTypeL.put(foodName, foodL.getServingTypes());
                // Two foods with the same display name share one key, so the later food replaces
                // the earlier one and the list shows one row fewer.
                foodList.put(foodName,foodL);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    public interface ThreeLevelListViewListener {
        void onFinalChildClick(int groupPosition, int childPosition, int position);
        void onFinalItemClick(String groupHeaderFirstTitleData, String caloriesTitle, String xmlVal);
    }
    /**
     * Returns the first non-null fragment that reports itself visible in the activity's fragment
     * manager, or null if none does. This requires the context to be a HomeActivity.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager =
                ((HomeActivity) context).getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

}
