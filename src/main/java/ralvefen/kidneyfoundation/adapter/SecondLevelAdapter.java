/*
 * Shows a food family as one expandable group whose children are food names, with a badge on the
 * header giving the child count. getChild takes each label from foodLList by child position and
 * system language, while getChildrenCount uses the size of _listDataChild, so the two maps need
 * matching entries in the same order. Rows are recycled through a ViewHolderItem kept in the row's
 * tag, and child clicks are left to whatever listens on the list.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTabHost;

import java.util.LinkedHashMap;
import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;
import ralvefen.kidneyfoundation.models.ServingTypeL;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.Utils;

public class SecondLevelAdapter extends BaseExpandableListAdapter {
    private Context _context;
    public String _familyHeader, _familyGroupHeader;
    private LinkedHashMap<String, List<ServingTypeL>> _listDataChild;
    private ImageView imageViewGroupIndicator;
    TextView lblListHeader, lblCount;
    ExpandableListView expandableListView;
    FragmentTabHost host;
    /**
     * LinkedHashMap keeps insertion order, which the position-based lookup in getChild relies on
     * to map a row to the same food each time.
     */
    public LinkedHashMap<String, FoodL> foodLList;
    FoodL objFoodL;
    Diet objDiet;
    IndicatorsL objIndicatorsL;
    public Double cg = 0.0;
    public Double objhydrates = 0.0;
    public Double ratioPPro = 0.0;

    /**
     * Sets only the context; the other fields stay null, so the list methods need the full
     * constructor.
     */
    public SecondLevelAdapter(Context context) {
        this._context = context;
    }

    public SecondLevelAdapter(Context context, String familyHeader,
                              String familyGroupHeader, LinkedHashMap<String, List<ServingTypeL>> listChildData, FragmentTabHost host,
                              LinkedHashMap<String, FoodL> foodLList) {
        this._context = context;
        this._familyHeader = familyHeader;
        this._familyGroupHeader = familyGroupHeader;
        this._listDataChild = listChildData;
        this.host = host;
        this. foodLList=foodLList;
        this.objDiet = new Diet(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Returns the English or default name of the food entry that Utils.getEntry gives for
        // childPosititon; groupPosition is ignored because there is only one group.
        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
            return Utils.getEntry(foodLList,childPosititon).getValue().getEnglish();
        }
        return Utils.getEntry(foodLList,childPosititon).getValue().getName();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;

        final String childText = (String) getChild(groupPosition, childPosition);

        // A new row is inflated and its label cached in a ViewHolderItem stored as the row's tag;
        // a recycled row reuses that holder and skips the lookup.
        if (convertView == null) {

            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_child_por100gr, null);

            viewHolder = new ViewHolderItem();
            viewHolder.textViewItem = (TextView) convertView.findViewById(R.id.lblListItem);
            viewHolder.itemView = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        viewHolder.textViewItem.setText(childText);
        //highlight alternate row color
        if ((childPosition % 2) == 0) {
            // Even positions such as 0 and 2 get the highlight, and the else branch resets
            // recycled rows to white.
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(_context, R.color.rowHighlightColor));
        } else {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(_context, android.R.color.white));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the entries of _listDataChild, not foodLList, and ignores groupPosition.
        return this._listDataChild.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._familyHeader;
    }

    @Override
    public int getGroupCount() {
        // A single group headed by _familyHeader.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        expandableListView = (ExpandableListView) parent;
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_group_por100gr, null);
        }

        imageViewGroupIndicator = (ImageView) convertView.findViewById(R.id.imageView_indicator);
        lblCount = (TextView) convertView
                .findViewById(R.id.lblCount);
        // The badge shows the child count, for example "12" when _listDataChild holds 12 entries.
        lblCount.setText(String.valueOf(getChildrenCount(groupPosition)));
        lblCount.setBackgroundDrawable(ContextCompat.getDrawable(_context, R.drawable.por100gr_count_bg_circle_blue));

        lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);


        // status of a group is expanded or not.
        if (isExpanded) {
            // Only the indicator icon changes with expansion; the header colour is the same in
            // both states.
            lblListHeader.setTextColor(ContextCompat.getColor(_context, R.color.PorRacionListChildColor));
            imageViewGroupIndicator.setImageResource(R.drawable.btn_close_blue);

        } else {
            lblListHeader.setTextColor(ContextCompat.getColor(_context, R.color.PorRacionListChildColor));
            imageViewGroupIndicator.setImageResource(R.drawable.btn_open_blue);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are only positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so the list can deliver child clicks to its listener.
        return true;
    }

    /**
     * Caches the label view and the row itself so a recycled row can be rebound without
     * findViewById.
     */
    class ViewHolderItem {
        TextView textViewItem;
        View itemView;

    }
}
