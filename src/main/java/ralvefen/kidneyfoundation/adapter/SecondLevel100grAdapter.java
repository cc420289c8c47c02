/*
 * Shows one food as a single expandable group whose children are its serving types, each labelled
 * with its gram amount, and turns a tap on a child's calculator or control icon into a saved diet
 * entry. getChildView binds each row and wires both icons to saveDiet. saveDiet scales the food's
 * per-reference nutrient values by the serving's grams, fills the shared Diet record and inserts
 * it, and the click handler then switches the FragmentTabHost to tab 2 or 3. The header string is
 * the key into both _listDataChild and foodLList, so both maps must hold it.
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

import java.util.HashMap;
import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;
import ralvefen.kidneyfoundation.models.ServingTypeL;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.Constants;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.Preferences;

public class SecondLevel100grAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private String _listDataHeader; // header title
    // serving types keyed by header title
    private HashMap<String, List<ServingTypeL>> _listDataChild;
    private ImageView imageViewGroupIndicator;
    TextView lblListHeader, lblCount;
    ExpandableListView expandableListView;
    FragmentTabHost host;
    HashMap<String, FoodL> foodLList;
    FoodL objFoodL;
    /**
     * Created once in the full constructor and reused for every insert, so saveDiet sets each
     * field again before every insert.
     */
    Diet objDiet;
    IndicatorsL objIndicatorsL;
    /**
     * Hold the values from the latest saveDiet call; each call overwrites all three.
     */
    public Double cg = 0.0;
    public Double objhydrates = 0.0;
    public Double ratioPPro = 0.0;

    /**
     * Sets only the context; the header, maps, tab host and Diet stay null, so the list methods
     * and saveDiet need the full constructor.
     */
    public SecondLevel100grAdapter(Context context) {
        this._context = context;
    }

    public SecondLevel100grAdapter(Context context, String listDataHeader,
                                   HashMap<String, List<ServingTypeL>> listChildData, FragmentTabHost host,
                                   HashMap<String, FoodL> foodLList) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.host = host;
        this.foodLList = foodLList;
        this.objDiet = new Diet(context);
    }

    public void setPostion() {
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
            return this._listDataChild.get(this._listDataHeader).get(childPosititon).getEnglish();
        }
        return this._listDataChild.get(this._listDataHeader).get(childPosititon).getName();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // Inflates only when there is no recycled row; the code below rebinds every view and
        // listener, so a recycled row never keeps another serving's data.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_list_child, null);

        }

        ImageView imageViewCalcula = (ImageView) convertView.findViewById(R.id.imageView_calcula);
        ImageView imageViewControl = (ImageView) convertView.findViewById(R.id.imageView_control);
        imageViewCalcula.setTag(groupPosition);
        imageViewControl.setTag(groupPosition);

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        TextView textViewGrams = (TextView) convertView.findViewById(R.id.textView_grams);

        txtListChild.setText(childText);
        // The cast to int truncates the serving value, so 37.8 shows as "37gr".
        textViewGrams.setText((int) this._listDataChild.get(this._listDataHeader).get(childPosition).getValue() + "gr");

        // Each bind attaches a new listener that captures this childPosition, replacing the one
        // from the row's previous use.
        imageViewCalcula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();
                // Saves this serving's grams against the food keyed by the header, then moves to
                // tab 2.
                saveDiet("calculatePlates",_listDataChild.get(_listDataHeader).get(childPosition).getValue(), foodLList.get(_listDataHeader));
                host.setCurrentTab(2);
            }
        });

        imageViewControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();
                // Same save as the calculator icon, but typed controlDiary and followed by a move
                // to tab 3.
                saveDiet("controlDiary",_listDataChild.get(_listDataHeader).get(childPosition).getValue(), foodLList.get(_listDataHeader));

                host.setCurrentTab(3);

            }
        });

        // Even rows get the highlight colour and odd rows transparent; both branches set a colour
        // because a recycled row keeps its last background.
        if ((childPosition % 2) == 0)
            convertView.setBackgroundColor(ContextCompat.getColor(_context, R.color.rowHighlightColor));
        else
            convertView.setBackgroundColor(ContextCompat.getColor(_context, R.color.transparent));



        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader;
    }

    @Override
    public int getGroupCount() {
        // Always one group, the header, so group positions passed to the other methods are
        // ignored.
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
        lblCount.setVisibility(View.GONE);

        lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);



        // status of a group is expanded or not.
        if (isExpanded) {
            // Only the indicator icon differs between expanded and collapsed; the text colour is
            // the same in both states.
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
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so the actions come only from the two icon listeners set in
        // getChildView.
        return false;
    }

    /**
     * Fills one diet row from the food's indicators: each scaled value is indicator * gram /
     * KEY_DEFAULT_GRAM, while the Master fields keep the unscaled indicators. The row is stored
     * with isSave 0, today's date and the given type.
     */
    private void saveDiet(String type, double gram, FoodL objFoodL) {

        objIndicatorsL = objFoodL.getIndicators100();

        // A zero protein value sets the ratio to 0 instead of dividing; for example, phosphorus
        // 200 and protein 10 give 20.
        if (objIndicatorsL.getProteins() == 0.0 || objIndicatorsL.getProteins() == 0.0) {
            ratioPPro = 0.0;
        } else {
            ratioPPro = objIndicatorsL.getPhosphorus() / objIndicatorsL.getProteins();
        }

        objhydrates = (objIndicatorsL.getHydrates() * gram) / Constants.KEY_DEFAULT_GRAM;

        // The primary key is the current time to the millisecond, while the date field keeps only
        // month, day and year.
        String creationDate = DateOprations.getCurrentDate("yyyyMMddHHmmssSSS");
        String currentDate = DateOprations.getCurrentDate("MMddyyyy");

        objDiet.setPkDietId(creationDate);
        objDiet.setElementEnglish(objFoodL.getEnglish());
        objDiet.setElement(objFoodL.getName());
        objDiet.setTechnique("Crudo");
        objDiet.setGram(gram);
        objDiet.setPotasium((objIndicatorsL.getPotassium() * gram) / Constants.KEY_DEFAULT_GRAM);
        objDiet.setPhosphorus((objIndicatorsL.getPhosphorus() * gram) / Constants.KEY_DEFAULT_GRAM);
        objDiet.setSodium((objIndicatorsL.getSodium() * gram) / Constants.KEY_DEFAULT_GRAM);
        objDiet.setIg(objIndicatorsL.getIg());
        objDiet.setHydrates(objhydrates);
        // Example: Ig 50 and hydrates 20 give 50*20/100 = 10 per reference amount, which is then
        // scaled by gram / KEY_DEFAULT_GRAM like the other values.
        cg = ((objIndicatorsL.getIg() * objIndicatorsL.getHydrates()) / 100.0) * gram / Constants.KEY_DEFAULT_GRAM;
        objDiet.setCg(cg);
        objDiet.setWater((objIndicatorsL.getWater() * gram) / Constants.KEY_DEFAULT_GRAM);
        objDiet.setProtein((objIndicatorsL.getProteins() * gram) / Constants.KEY_DEFAULT_GRAM);
        objDiet.setKcal((objIndicatorsL.getKcalories() * gram) / Constants.KEY_DEFAULT_GRAM);
        objDiet.setRatioppro(ratioPPro);
        objDiet.setIsSave(0);
        objDiet.setDate(currentDate);
        objDiet.setType(type);
        objDiet.setPotasioMaster(objIndicatorsL.getPotassium());
        objDiet.setPhosphoroMaster(objIndicatorsL.getPhosphorus());
        objDiet.setSodioMaster(objIndicatorsL.getSodium());
        objDiet.setWaterMaster(objIndicatorsL.getWater());
        objDiet.setRatioPProMaster(ratioPPro);
        // Reads back the cg just stored, so the master cg is the scaled value, unlike the other
        // master fields.
        objDiet.setCgMaster(objDiet.getCg());
        objDiet.setIgMaster(objIndicatorsL.getIg());
        objDiet.setProteinMaster(objIndicatorsL.getProteins());
        objDiet.setHydratosMaster(objIndicatorsL.getHydrates());
        objDiet.setkCalMaster(objIndicatorsL.getKcalories());
        objDiet.setPortion(objIndicatorsL.getPortion());

        // Recipe edit mode marks the entry with recipe id -1; otherwise it gets 0.
        if (Preferences.getIsRecipeInEditMode(_context)){
            objDiet.setFkRecipeId(-1);
        } else{
            objDiet.setFkRecipeId(0);
        }

        // The database is opened only for this insert and closed right after it.
        objDiet.open();
        objDiet.insert(objDiet);
        objDiet.close();
    }
}
