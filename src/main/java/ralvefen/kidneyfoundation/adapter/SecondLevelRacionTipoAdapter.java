/*
 * Shows one food as a single expandable group whose children are its serving types, each row
 * giving a serving name and its grams. Each row has two buttons, and both pass through saveDiet:
 * it scales the food's per-portion nutrient values to that serving's grams, inserts one diet
 * record, and then moves the tab host to another tab. The header string is the key into both the
 * serving-type map and the food map. A single Diet object, created by the five-argument
 * constructor, is refilled for every insert.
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
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.Preferences;

public class SecondLevelRacionTipoAdapter extends BaseExpandableListAdapter {

    private ImageView imageViewGroupIndicator;

    private Context _context;
    // header titles
    private String _listDataHeader;

    FragmentTabHost host;

    // child data in format of header title, serving types
    private HashMap<String, List<ServingTypeL>> _listDataChild;
    ExpandableListView expandableListView;

    /**
     * Keyed by header; saveDiet reads the food stored under _listDataHeader, so this map must hold
     * that key.
     */
    HashMap<String,FoodL> foodLList;

    TextView lblListHeader,lblCount;

    /**
     * Created only in the five-argument constructor; the one-argument constructor leaves it null,
     * and saveDiet then has no object to write into.
     */
    Diet objDiet;
    IndicatorsL objIndicatorsL;
    FoodL objFoodL;

    /**
     * These three public values are overwritten by each saveDiet call, so they hold the figures of
     * the most recently recorded entry.
     */
    public Double cg = 0.0;
    public Double objhydrates = 0.0;
    public Double ratioPPro = 0.0;
    public SecondLevelRacionTipoAdapter(Context context) {
        this._context = context;
    }

    public SecondLevelRacionTipoAdapter(Context context, String listDataHeader,
                                        HashMap<String, List<ServingTypeL>> listChildData,
                                        FragmentTabHost host, HashMap<String,FoodL> foodLList) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.host = host;
        this.foodLList = foodLList;
        objDiet = new Diet(_context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        Object name;
        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
            name = this._listDataChild.get(this._listDataHeader).get(childPosititon).getEnglish();
        }else{
            name = this._listDataChild.get(this._listDataHeader).get(childPosititon).getName();
        }
        return name;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain child positions, and hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_list_child, null);
        }

        ImageView calcula = (ImageView) convertView.findViewById(R.id.imageView_calcula);
        ImageView control = (ImageView) convertView.findViewById(R.id.imageView_control);
        // Both buttons are tagged with the group position, which each click listener reads back.
        calcula.setTag(groupPosition);
        control.setTag(groupPosition);

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        TextView txtgr = (TextView) convertView
                .findViewById(R.id.textView_grams);
        txtListChild.setText(childText);
        // The cast to int drops the fraction, so a 12.7 g serving is shown as "12gr".
        txtgr.setText((int)_listDataChild.get(_listDataHeader).get(childPosition).getValue()+"gr");

        // Listeners are set again on every bind, so a recycled row always acts on the
        // childPosition it currently shows.
        calcula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int group = (int) v.getTag();

                String type = "calculatePlates";
                Double gram = _listDataChild.get(_listDataHeader).get(childPosition).getValue();
                saveDiet(type,gram,foodLList.get(_listDataHeader));
                // The record is stored before the switch, so the target tab can read it; the
                // control button goes to tab 4 instead.
                host.setCurrentTab(2);
            }
        });

        control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int group = (int) v.getTag();

                String type = "controlDiary";
                Double gram = _listDataChild.get(_listDataHeader).get(childPosition).getValue();
                saveDiet(type,gram,foodLList.get(_listDataHeader));
                host.setCurrentTab(4);
            }
        });

        /* change the row color based on position */
        if (childPosition % 2 == 0) {
            // Both branches set a colour, because a recycled row would otherwise keep the colour
            // of its previous position.
            convertView.setBackgroundColor(ContextCompat.getColor(_context, R.color.rowHighlightColor));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(_context, R.color.transparent));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the serving types under the single header, whatever group is asked for.
        return this._listDataChild.get(this._listDataHeader).size()  ;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        expandableListView = (ExpandableListView) parent;
        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_group_por100gr, null);

        }
        imageViewGroupIndicator = (ImageView) convertView.findViewById(R.id.imageView_indicator);
        lblCount = (TextView) convertView.findViewById(R.id.lblCount);
        // The count label of the shared group layout is hidden in this single-food view.
        lblCount.setVisibility(View.GONE);
        lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        // Initialize the ImageView.
        if(isExpanded) {
            // The text colour is the same in both states, and only the open or close icon changes.
            lblListHeader.setTextColor(ContextCompat.getColor(_context, R.color.PorRacionListChildColor));
            imageViewGroupIndicator.setImageResource(R.drawable.btn_close_blue);
        }
        else {
            lblListHeader.setTextColor(ContextCompat.getColor(_context, R.color.PorRacionListChildColor));
            imageViewGroupIndicator.setImageResource(R.drawable.btn_open_blue);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    public void setPostion(){
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected; all actions go through the two image buttons.
        return false;
    }

    /**
     * Each scaled value is value * gram / portion; for example, potassium 300 per 100 g portion
     * with gram 50 gives 300 * 50 / 100 = 150.
     */
    private void saveDiet(String type, double gram,FoodL foodL){
        objIndicatorsL = foodL.getIndicators100();
        // Phosphorus per gram of protein, or 0 when protein is 0; phosphorus 200 and protein 10
        // give 20.
        if(objIndicatorsL.getProteins()!=0 && objIndicatorsL.getProteins()!=0){
            ratioPPro = objIndicatorsL.getPhosphorus()/objIndicatorsL.getProteins();
        }else{
            ratioPPro = 0.0;
        }
        objhydrates = objIndicatorsL.getHydrates()*gram/objIndicatorsL.getPortion();

        // The id is built from the current time down to the millisecond, while the date is kept
        // only to the day, in month-day-year order.
        String timestamp = DateOprations.getCurrentDate("yyyyMMddHHmmssSSS");
        String date = DateOprations.getCurrentDate("MMddyyyy");
        objDiet.setPkDietId(timestamp);
        objDiet.setElementEnglish(foodL.getEnglish());
        objDiet.setElement(foodL.getName());
        objDiet.setTechnique("Crudo");
        objDiet.setGram(gram);
        objDiet.setPotasium(objIndicatorsL.getPotassium()*gram/objIndicatorsL.getPortion());
        objDiet.setPhosphorus(objIndicatorsL.getPhosphorus()*gram/objIndicatorsL.getPortion());
        objDiet.setSodium(objIndicatorsL.getSodium()*gram/objIndicatorsL.getPortion());
        objDiet.setIg(objIndicatorsL.getIg());
        objDiet.setHydrates(objhydrates);
        // The index is first applied to hydrates per portion and then scaled to grams; ig 50,
        // hydrates 20, portion 100 and gram 50 give 50 * 20 / 100 = 10, then 10 * 50 / 100 = 5.
        cg = (objIndicatorsL.getIg()*objIndicatorsL.getHydrates()/objIndicatorsL.getPortion())*gram/objIndicatorsL.getPortion();
        objDiet.setCg(cg);
        objDiet.setWater(objIndicatorsL.getWater()*gram/objIndicatorsL.getPortion());
        objDiet.setProtein(objIndicatorsL.getProteins()*gram/objIndicatorsL.getPortion());
        objDiet.setKcal(objIndicatorsL.getKcalories()*gram/objIndicatorsL.getPortion());
        objDiet.setRatioppro(ratioPPro);
        objDiet.setIsSave(0);
        objDiet.setDate(date);
        objDiet.setType(type);
        // The Master fields store the unscaled per-portion values next to the scaled ones, except
        // that cgMaster copies the gram-scaled cg.
        objDiet.setPotasioMaster(objIndicatorsL.getPotassium());
        objDiet.setPhosphoroMaster(objIndicatorsL.getPhosphorus());
        objDiet.setSodioMaster(objIndicatorsL.getSodium());
        objDiet.setWaterMaster(objIndicatorsL.getWater());
        objDiet.setRatioPProMaster(ratioPPro);
        objDiet.setCgMaster(objDiet.getCg());
        objDiet.setIgMaster(objIndicatorsL.getIg());
        objDiet.setProteinMaster(objIndicatorsL.getProteins());
        objDiet.setHydratosMaster(objIndicatorsL.getHydrates());
        objDiet.setkCalMaster(objIndicatorsL.getKcalories());

        objDiet.setPortion(objIndicatorsL.getPortion());

        // A recipe foreign key of -1 marks entries made while a recipe is in edit mode; 0 marks
        // all others.
        if (Preferences.getIsRecipeInEditMode(_context)) {
            objDiet.setFkRecipeId(-1);
        } else {
            objDiet.setFkRecipeId(0);
        }

        // The database is opened just for this insert and closed right after.
        objDiet.open();
        objDiet.insert(objDiet);
        objDiet.close();

    }

}
