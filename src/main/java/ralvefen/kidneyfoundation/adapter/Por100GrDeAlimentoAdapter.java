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

import java.util.HashMap;
import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.models.FoodFamilyL;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.SecondLevelExpandableListView;

/**
 * This adapter is used for Three layer of expandable ListView for Food by 100gr tab
 */

/*Caution: Before we understand System ListView we should understand AdapterView . Basically, 
 *ListView extends from AdapterView which is the container that displays a list of items whose contents 
 *are defined using an Adapter objects, that's why we know that the ListView will display a list of items and also we already know that 
 *the content of these items should define using an Adapter here we reach our ExpandableListView which is 
 *to display a two,three or more levels of list of items with the same manner as the ListView Activity.*/

/* In code it's a little more complex because The adapter contract for BaseExpandableListAdapter has defined differently, 
 * because of the need to know about hierarchy, etc.
 *  Before proceeding we should pay attention to the following code which distinguishes ExpandableListAdapter from the BaseAdapter.*/

public class Por100GrDeAlimentoAdapter extends BaseExpandableListAdapter {

	    private Context _context;
	    private List<String> _listDataHeader; // header titles
	    // Caution: we should pay attention here that the child data is storing in a HashMap similarly to ListAdapter
	    private HashMap<String, List<FoodFamilyL>> _listDataChild;
	    ExpandableListView expandableListView; //super class from ListView used to display a list of items
	    private ImageView imageViewGroupIndicator;
	    private int lastExpandedPosition = -1; //Variable used to save the position of last expanded GroupView
        private int lastCollapseddPosition = -1; //Variable used to save the position of last collabsed GroupView
        /**
         * Together with nosearchdata, this picks the group whose nested child opens already
         * expanded; see getChildView.
         */
        private final int MatchedPosition;
        private final int nosearchdata;
		private final FragmentTabHost host;
	    TextView lblCount,lblListHeader; //to share the textViews 
	    
	    //Constructor
	    public Por100GrDeAlimentoAdapter(Context context, List<String> listDataHeader, //Header ListData represents each group view title
	                 HashMap<String, List<FoodFamilyL>> listChildData, int matchedPosition, int nosearchdata, FragmentTabHost host) {
			this._context = context;
			this._listDataHeader = listDataHeader;
			this._listDataChild = listChildData;
			this.MatchedPosition = matchedPosition;
			this.nosearchdata = nosearchdata;
			this.host = host;
        }

	  /*caution: Child will have a child view as well, so you have to handle that if the adapter is created 
	   * then make a reference accordingly. This is to follow by your given nesting hierarchy.
	   * */
	    
	    @Override
	    public Object getChild(int groupPosition, int childPosition) //to retrieve the child data
	    {

			// Returns the display name as a String, not the FoodFamilyL. It is the English name
			// when the system language is English and the local name otherwise. It needs a child
			// list stored for this header; getChildrenCount allows a missing one, but this method
			// does not.
			if(CheckSystemLanguage.isSystemLanguageEnglish())
				return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition).getEnglish();
			else
			return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition).getName();
	    }
       
	    @Override
	    public long getChildId(int groupPosition, int childPosition) {
	        // Ids are just positions, which matches hasStableIds() returning false.
	        return childPosition;
	    }
     
                  

	    @Override
	    public View getChildView(int groupPosition, final int childPosition,
									boolean isLastChild, View convertView, ViewGroup parent) {
		  //caution: the ThreeLevelListAdapter created here to list the child items
		  SecondLevelExpandableListView childList=  new SecondLevelExpandableListView(_context);
		  // A new nested list and adapter are built on every call, and convertView is ignored. The
		  // nested adapter gets the full header list and child map, not only this group's part.
		  ThreeLevelListAdapter childAdapter = new ThreeLevelListAdapter(_context, _listDataHeader,_listDataChild, null,host);
		  childList.setAdapter(childAdapter);
		  childList.setGroupIndicator(null);

		  Log.d("groupPosition" + groupPosition, " MatchedPosition " + MatchedPosition);
		  // The child opens expanded only when it belongs to the matched group and nosearchdata is
		  // 1. childPosition is used as the group index inside the nested list.
		  if(groupPosition == MatchedPosition && nosearchdata == 1) {
			  childList.expandGroup(childPosition);

		  }

		  return childList;
	    }

	    /**
	     * A header with no entry in the map counts as 0 children, so its badge shows 0 and its
	     * indicator is hidden.
	     */
	    @Override
	    public int getChildrenCount(int groupPosition) { /*This code is responsible to show a specific number (counts of child items) for the 
	     													collapsed group view parents*/
	    	if( this._listDataChild.get(this._listDataHeader.get(groupPosition)) !=null)
	    	 return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	    	else
	    	return 0;
	    }
	    //The two methods below are responsible to get and deliver the title for each group view and each header
	    @Override
	    public Object getGroup(int groupPosition) { // Responsible to get the headers titles
	        return this._listDataHeader.get(groupPosition);
	    }
       
	    @Override
	    public int getGroupCount() {  // Responsible to get the headers counts
	        return this._listDataHeader.size();
	    }
      
	    @Override
	    public long getGroupId(int groupPosition) {
	        return groupPosition;
	    }

	    @Override
	    public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) { // responsible to show the group view with the values built in the constructor
	    	 // This cast assumes the adapter is attached to an ExpandableListView.
	    	 expandableListView = (ExpandableListView) parent;
	    	 String headerTitle = (String) getGroup(groupPosition);
	         if (convertView == null) { // inflate the group row when there is no view to reuse
	            LayoutInflater infalInflater = (LayoutInflater) this._context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = infalInflater.inflate(
	            	R.layout.row_group_por100gr, null);
                    
            }
            // Views are looked up on every bind. The shared fields only ever hold the views of the
            // row bound last.
            imageViewGroupIndicator = (ImageView) convertView.findViewById(
                    R.id.imageView_indicator);
            lblListHeader = (TextView) convertView
                    .findViewById(R.id.lblListHeader);
            lblListHeader.setTypeface(null, Typeface.BOLD);
            lblListHeader.setText(headerTitle);
            lblCount = (TextView) convertView
                    .findViewById(R.id.lblCount);
            String childCount = String.valueOf(this.getChildrenCount(groupPosition));
            lblCount.setText(childCount);
            // INVISIBLE keeps the icon's space, so headers with and without children stay aligned.
            if(getChildrenCount(groupPosition) == 0) {
                imageViewGroupIndicator.setVisibility(View.INVISIBLE);
            }
            else {
                imageViewGroupIndicator.setVisibility(View.VISIBLE);
            }
            // Both branches set the colour and the icon, so a recycled row never keeps the state
            // of the row it showed before.
            if (isExpanded){ //while it is expanded, we will show it with a specific IMG
                Log.v("Expanded", "Expanded");
                lblListHeader.setTextColor(ContextCompat.getColor(_context,R.color.PorRacionListChildColor));
                imageViewGroupIndicator.setImageResource(R.drawable.btn_close_blue);

            }else{  			// while it is collabsed, we will show it with another IMG
                Log.v("Collapsed", "Collapsed");
                lblListHeader.setTextColor(ContextCompat.getColor(_context,R.color.PorRacionListGroupColor));
                imageViewGroupIndicator.setImageResource(R.drawable.btn_open_green);

            }
            return convertView;
	    }

	    @Override
	    public boolean hasStableIds() {
	        return false;
	    }
         
	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true; // Returns true if I want that the child is selectable
	    }
	 
	    
	    class ViewHolderItem {
			View itemView;
			TextView textViewItem;
		}

		
	}
