/*
 * Builds the top level of a three-level expandable list for the serving tab: each group is a key
 * from rootHeaderList, its children are the food names stored under that key in _listDataHeader,
 * and each child row is a new SecondLevelExpandableListView run by a SecondLevelRacionTipoAdapter
 * for that one food. When a search matched a group (MatchedPosition, with nosearchdata equal to
 * 1), the nested lists of that group are expanded when they are built. openedFoods records which
 * foods the user has opened, so that a nested list rebuilt on a later bind reopens them.
 */
package ralvefen.kidneyfoundation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;
import ralvefen.kidneyfoundation.models.ServingTypeL;
import ralvefen.kidneyfoundation.utils.SecondLevelExpandableListView;

/**
 * This adapter is used to display group of serving types for serving type in Serving tab.
 */

public class PorRacionTipoExpandableListAdapter extends BaseExpandableListAdapter {
	FoodL objFoodL;
	Diet objDiet;
	IndicatorsL objIndicatorsL;
	public  Double cg=0.0, objhydrates=0.0, ratioPPro =0.0;
	/**
	 * Both start at 0 and are always overwritten by the constructor.
	 */
	int MatchedPosition=0, nosearchdata=0;
	ExpandableListView expandableListView;
	private Context _context;
	/**
	 * Maps each root header to its ordered food names; a HashMap keeps no order, so rootHeaderList
	 * alone fixes the group order and positions.
	 */
	private HashMap<String, ArrayList<String>> _listDataHeader;
	private HashMap<String, List<ServingTypeL>> _listDataChild;
	FragmentTabHost host;
	HashMap<String, FoodL> foodLList;
	private List<String> rootHeaderList;
	/**
	 * Keyed by food name, not by position, so the same food name under two groups shares one open
	 * state.
	 */
	private HashSet<String> openedFoods = new HashSet<>();

	TextView lblCount,lblListHeader;
	private ImageView imageViewGroupIndicator;

	public PorRacionTipoExpandableListAdapter(Context context, HashMap<String, ArrayList<String>> listDataHeader,
											  HashMap<String, List<ServingTypeL>> listChildData, FragmentTabHost host, HashMap<String, FoodL> foodLList, List<String> rootHeaderList, int MatchedPosition, int nosearchdata) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.host = host;
		this.foodLList = foodLList;
		this.rootHeaderList = rootHeaderList;
		this.MatchedPosition = MatchedPosition;
		this.nosearchdata = nosearchdata;
		objDiet = new Diet(_context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) { // getting headers child
		// Children are food name Strings, reached by turning the group position into its root
		// header first.
		return this._listDataHeader.get(rootHeaderList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}



	@Override
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {


		SecondLevelExpandableListView childList=  new SecondLevelExpandableListView(_context);
		// The nested adapter gets only this child's food name, plus the full serving and food maps
		// to look its data up in.
		SecondLevelRacionTipoAdapter childAdapter = new SecondLevelRacionTipoAdapter(_context,_listDataHeader.get(rootHeaderList.get(groupPosition)).get(childPosition),_listDataChild,host,foodLList);
		childList.setAdapter(childAdapter);
		Log.d("Adapter For family "+rootHeaderList.get(groupPosition), " list of foods is "+_listDataHeader.get(rootHeaderList.get(groupPosition)).size());
		childList.setGroupIndicator(null);
		Log.d("groupPosition" +groupPosition, " MatchedPosition "+MatchedPosition);
		// Search expansion only applies when nosearchdata is 1, and only to children of the
		// matched group. It runs before the listeners are set, so it is never stored in
		// openedFoods.
		if (groupPosition==MatchedPosition && nosearchdata==1) {
			childList.expandGroup(childPosition);
		}
		// A new nested list is built on every bind, also when this list measures its height, so
		// a food opened by a tap is opened again here, or its servings are cut off.
		final String food = _listDataHeader.get(rootHeaderList.get(groupPosition)).get(childPosition);
		// Index 0 is the first group of the nested list, the row of this food.
		if (openedFoods.contains(food)) {
			childList.expandGroup(0);
		}
		// The listeners are set after the expansions above, so only the user's own opening and
		// closing change openedFoods.
		childList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int position) {
				openedFoods.add(food);
			}
		});
		childList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int position) {
				openedFoods.remove(food);
			}
		});
		return childList;

	}

	@Override
	public int getChildrenCount(int groupPosition) { // counting the number of children
		// A root header with no entry in the map counts as 0 children, which hides the indicator
		// in getGroupView.
		if( this._listDataHeader.get(rootHeaderList.get(groupPosition)) !=null)
			return this._listDataHeader.get(rootHeaderList.get(groupPosition)).size();
		else
			return 0;

	}

	@Override
	public Object getGroup(int groupPosition) { // headers title
		return this.rootHeaderList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.rootHeaderList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		expandableListView = (ExpandableListView) parent;
		String headerTitle = (String)getGroup(groupPosition);
		// Rows are reused when Android passes one back, so every field below must be set on each
		// call.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.row_group_por100gr, null);

		}
		imageViewGroupIndicator = (ImageView) convertView.findViewById(
				R.id.imageView_indicator);
		lblCount = (TextView) convertView
				.findViewById(R.id.lblCount);
		String childCount = String.valueOf(this.getChildrenCount(groupPosition));
		lblCount.setText(childCount);
		// The count badge always uses the blue circle background here.
		lblCount.setBackgroundDrawable(ContextCompat.getDrawable(_context,R.drawable.por100gr_count_bg_circle_blue));
		lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);

		lblListHeader.setText(headerTitle);
		// The header colour stays the same whether the group is open or closed; only the indicator
		// image changes.
		lblListHeader.setTextColor(ContextCompat.getColor(_context,R.color.PorRacionListChildColor));
		if(getChildrenCount(groupPosition) == 0) {
			imageViewGroupIndicator.setVisibility(View.INVISIBLE);
		}
		else {
			imageViewGroupIndicator.setVisibility(View.VISIBLE);
		}
		if (isExpanded){
			imageViewGroupIndicator.setImageResource(R.drawable.btn_close_green);

		}
		else{
			imageViewGroupIndicator.setImageResource(R.drawable.btn_open_green);

		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable once the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable here; taps inside them go to the nested list.
		return false;
	}








}
